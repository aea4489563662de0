/*
 * Click listener that calls, by reflection, a method with the given name and one View parameter on
 * the activity. It ignores clicks once the activity is finishing, and prints any lookup or call
 * failure without rethrowing it.
 */
package com.cn21.vgo.ui.base;

import android.view.View;

import java.lang.reflect.Method;

class ReflectClickListener implements View.OnClickListener {
	final BaseActivity activity;
	final Class targetClass;
	final String methodName;

	ReflectClickListener(BaseActivity activity, Class targetClass,
			String methodName) {
		this.activity = activity;
		this.targetClass = targetClass;
		this.methodName = methodName;
	}

	@Override
	public void onClick(View v) {
		if (activity.isFinishing()) {
			return;
		}
		try {
			Method method = targetClass.getDeclaredMethod(methodName, View.class);
			method.setAccessible(true);
			method.invoke(activity, v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
