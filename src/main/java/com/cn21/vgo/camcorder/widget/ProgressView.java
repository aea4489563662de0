package com.cn21.vgo.camcorder.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording progress bar, in milliseconds of recorded video. It runs with the clock while a
 * segment is recorded, marks the end of every segment, and takes segments back one at a time: the
 * first delete request highlights the last segment, the second removes it. A mark shows the
 * minimum length until it is reached; the cursor at the end is bright while recording.
 */
public class ProgressView extends View {

	private static final long TICK_MS = 30;

	private int max;
	private int minMask;
	private float progress;
	/** Where each finished segment ends, in order. */
	private final List<Float> splits = new ArrayList<Float>();
	private boolean running;
	private long segmentStartTime;
	private float segmentStartProgress;
	private boolean lastSegmentSelected;

	private ProgressListener progressListener;
	private ProgressThresholdListener thresholdListener;

	private final int backgroundColor;
	private final int progressColor;
	private final int progressBackgroundColor;
	private final int splitColor;
	private final int minMaskColor;
	private final int cursorHighlightColor;
	private final int cursorDarkColor;
	private final float splitWidth;
	private final float cursorWidth;
	private final boolean showCursor;
	private final Paint paint = new Paint();

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			float current = currentRecordingProgress();
			// The listener sees the new value before it is stored, and may stop the recording.
			if (thresholdListener != null) {
				thresholdListener.onRecordProgress(max, current);
			}
			if (running) {
				progress = current;
				invalidate();
				postDelayed(this, TICK_MS);
			}
		}
	};

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
		backgroundColor = a.getColor(R.styleable.ProgressView_backgroundColor,
				getResources().getColor(R.color.progress_view_backgroud));
		progressColor = a.getColor(R.styleable.ProgressView_progressColor,
				getResources().getColor(R.color.progress_view_progress_color));
		progressBackgroundColor = a.getColor(R.styleable.ProgressView_progressBackgroundColor, Color.DKGRAY);
		splitColor = a.getColor(R.styleable.ProgressView_splitColor, Color.BLACK);
		splitWidth = a.getDimension(R.styleable.ProgressView_splitWidth, 2 * density);
		max = a.getInt(R.styleable.ProgressView_max, 10000);
		progress = a.getInt(R.styleable.ProgressView_progress, 0);
		minMask = a.getInt(R.styleable.ProgressView_minMask, 3000);
		minMaskColor = a.getColor(R.styleable.ProgressView_minMaskColor, Color.WHITE);
		showCursor = a.getBoolean(R.styleable.ProgressView_showCursor, true);
		cursorHighlightColor = a.getColor(R.styleable.ProgressView_cursorHightlightColor, Color.WHITE);
		cursorDarkColor = a.getColor(R.styleable.ProgressView_cursorDarkColor, Color.GRAY);
		cursorWidth = a.getDimension(R.styleable.ProgressView_cursorWidth, 3 * density);
		a.recycle();
	}

	public void setProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setThresholdListener(ProgressThresholdListener listener) {
		this.thresholdListener = listener;
	}

	public int getProgress() {
		return (int) progress;
	}

	public int getMinMask() {
		return minMask;
	}

	/**
	 * Starts a segment: progress follows the clock from here until stop. A highlighted segment is
	 * no longer up for deletion.
	 */
	public void start() {
		if (running) {
			return;
		}
		lastSegmentSelected = false;
		running = true;
		segmentStartTime = SystemClock.uptimeMillis();
		segmentStartProgress = progress;
		post(ticker);
	}

	/**
	 * Ends the segment at the clock's current value, capped at max, and marks its end.
	 */
	public void stop() {
		if (!running) {
			return;
		}
		running = false;
		removeCallbacks(ticker);
		progress = currentRecordingProgress();
		splits.add(progress);
		invalidate();
	}

	/**
	 * Drops the last segment without telling the listener, for a segment that produced no video.
	 */
	public void discardLastSegment() {
		if (!splits.isEmpty()) {
			splits.remove(splits.size() - 1);
			progress = splits.isEmpty() ? 0 : splits.get(splits.size() - 1);
			lastSegmentSelected = false;
			invalidate();
		}
	}

	public boolean isLastSegmentSelected() {
		return lastSegmentSelected;
	}

	/**
	 * Highlights the last segment as the next to delete and reports onScrollStart with the value
	 * progress would go back to and the current one.
	 */
	public void selectLastSegment() {
		if (running || splits.isEmpty()) {
			return;
		}
		lastSegmentSelected = true;
		invalidate();
		if (progressListener != null) {
			progressListener.onScrollStart(previousSplit(), progress);
		}
	}

	/**
	 * Removes the highlighted segment and reports onProgressChanged with the new and the old
	 * progress.
	 */
	public void deleteLastSegment() {
		if (!lastSegmentSelected || splits.isEmpty()) {
			return;
		}
		float old = progress;
		splits.remove(splits.size() - 1);
		progress = splits.isEmpty() ? 0 : splits.get(splits.size() - 1);
		lastSegmentSelected = false;
		invalidate();
		if (progressListener != null) {
			progressListener.onProgressChanged(progress, old);
		}
	}

	private float previousSplit() {
		return splits.size() > 1 ? splits.get(splits.size() - 2) : 0;
	}

	private float currentRecordingProgress() {
		float value = segmentStartProgress + (SystemClock.uptimeMillis() - segmentStartTime);
		return value > max ? max : value;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		float scale = max > 0 ? (float) width / max : 0;
		canvas.drawColor(backgroundColor);
		paint.setColor(progressBackgroundColor);
		canvas.drawRect(progress * scale, 0, width, height, paint);
		paint.setColor(progressColor);
		canvas.drawRect(0, 0, progress * scale, height, paint);
		if (lastSegmentSelected) {
			paint.setColor(cursorHighlightColor);
			canvas.drawRect(previousSplit() * scale, 0, progress * scale, height, paint);
		}
		paint.setColor(splitColor);
		for (Float split : splits) {
			float x = split * scale;
			canvas.drawRect(x - splitWidth, 0, x, height, paint);
		}
		if (progress < minMask) {
			paint.setColor(minMaskColor);
			float x = minMask * scale;
			canvas.drawRect(x, 0, x + splitWidth, height, paint);
		}
		if (showCursor) {
			paint.setColor(running ? cursorHighlightColor : cursorDarkColor);
			float x = progress * scale;
			canvas.drawRect(x, 0, Math.min(x + cursorWidth, width), height, paint);
		}
	}

	/**
	 * Segment deletion: onScrollStart when the last segment is highlighted, onProgressChanged once
	 * it is removed. Both get the progress after the deletion first, then the one before it.
	 */
	public interface ProgressListener {
		void onScrollStart(float progress, float lastProgress);

		void onProgressChanged(float progress, float lastProgress);
	}

	/**
	 * Every tick while recording, with the maximum and the progress about to be shown.
	 */
	public interface ProgressThresholdListener {
		void onRecordProgress(float maxProgress, float currentProgress);
	}
}
