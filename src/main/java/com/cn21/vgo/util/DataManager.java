package com.cn21.vgo.util;

import android.app.Activity;
import android.content.Intent;

import java.util.Stack;

/**
 * Activity栈管理
 *
 */
public class DataManager {
	
	private final String tag = "ActivityManager";
	
	private static DataManager instance = null;
	
	/**
	 * Created on first use by getStack. The last element is the most recently added activity.
	 */
	private Stack<Activity> activities;
	
	private DataManager() {
	}
	
	public static DataManager getInstance() {
		if(instance == null)
			instance = new DataManager();
		return instance;
	}
	
	/**
	 * 获得activity栈
	 * @return
	 */
	private Stack<Activity> getStack() {
		if(activities == null)
			activities = new Stack<Activity>();
		return activities;
	}
	
	/**
	 * 添加一个Activity
	 */
	public void registerActivity(Activity act) {
		getStack().add(act);
	}

	/**
	 * 移除一个Activity
	 * @param act
	 */
	public void unregisterActivity(Activity act) {
		Stack<Activity> stack = getStack();
		// When the same activity was added more than once, the newest entry is removed.
		int index = stack.lastIndexOf(act);
		if(index >= 0) {
			stack.removeElementAt(index);
		}
	}
	
	/**
	 * 取得当前的activity
	 * @return
	 */
	public Activity getTopActivity() {
		// Returns null when the stack is empty.
		Activity activity = null;
		Stack<Activity> stack = getStack();
		if(!stack.empty()) 
			activity = stack.lastElement();
		return activity;
	}
	
	/**
	 * 销毁一个Activity
	 */
	public void finishActivity(Activity act) {
		if(act != null) {
			Stack<Activity> stack = getStack();
			if(!act.isFinishing()) {
				act.finish();
			}
			// Removes the first matching entry, even when the activity was already finishing.
			stack.remove(act);
		}
	}
	
	/**
	 * 清空Activity栈
	 */
	private void clearStack() {
		Stack<Activity> stack = getStack();
		for(Activity activity : stack) {
			if(activity != null) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
		stack.clear();
	}
	
	/**
	 * 清空Activity栈,保留指定的activity
	 */
	public void finishAllExcept(Class<?> clz) {
		Stack<Activity> stack = getStack();
		Activity activity = null;
		// Activities are matched by canonical class name. One that is already finishing is not
		// kept.
		for(Activity act : stack) {
			if(act != null) {
				if (!act.isFinishing() && act.getClass().getCanonicalName().equals(clz.getCanonicalName())) {
					activity = act;
					Logger.warn(tag, "found :" + activity.getClass().getCanonicalName());
					stack.remove(activity);
					// Leaving the loop right after the removal keeps the for-each iterator from
					// failing on the changed stack.
					break;
				}
			}
		}
		
		while (!stack.isEmpty()) {
			Activity popped = stack.pop();
			if (popped != null) {
				if (!popped.isFinishing()) {
					Logger.warn(tag, "finish :" + popped.getClass().getCanonicalName());
					popped.finish();
				}
			}
		}

		// The kept activity goes back as the only entry. When none was found (one just started
		// has not registered yet), the stack stays empty.
		if (activity != null) {
			stack.add(activity);
		}
	}
	
	/**
	 * 找到指定的activity
	 * @return
	 */
	public Activity findActivity(Class<?> clz) {
		Stack<Activity> stack = getStack();
		// Returns the oldest matching entry, finishing or not, or null if none matches.
		for(Activity act : stack) {
			if(act.getClass().getCanonicalName().equals(clz.getCanonicalName())) {
				return act;
			}
		}
		return null;
	}
	
	/**
	 * 退出程序时最终的销毁操作
	 */
	public void exitApp() {
		// Any exception while finishing is swallowed, so exit cleanup never throws.
		try {
			clearStack();
		} catch (Exception ignored) {

		}
	}

	/**
	 * Returns to the activity of class clz, finishing every activity above it. When none is in
	 * the stack, it is started from the top activity.
	 */
	public void jumpTo(Class<?> clz) {
		Activity target = findActivity(clz);
		Stack<Activity> stack = getStack();
		if (target == null) {
			Activity top = getTopActivity();
			if (top != null) {
				top.startActivity(new Intent(top, clz));
			}
			return;
		}
		while (!stack.isEmpty() && stack.lastElement() != target) {
			finishActivity(stack.lastElement());
		}
	}
	
	
	
}
