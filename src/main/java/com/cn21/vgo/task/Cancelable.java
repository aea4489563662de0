package com.cn21.vgo.task;

/**
 * A blocking task that the screen which started it can cancel.
 */
public interface Cancelable {

	/**
	 * Marks the task cancelled; with mayInterrupt an in-flight request is aborted too.
	 */
	void cancel(boolean mayInterrupt);

	boolean isCancelled();

	void setCancelled(boolean cancelled);

	boolean isFinished();
}
