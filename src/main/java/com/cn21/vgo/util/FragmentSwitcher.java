/*
 * Swaps fragments within one container of a FragmentActivity, using each fragment class's name as
 * its tag so that each class has a single instance that is reused. showFragment adds a new
 * instance, or detaches and reattaches an existing one so its view is rebuilt. switchFragment adds
 * an instance when needed, then shows it and hides every other visible fragment, keeping their
 * views. Each call commits its own transaction, which the manager runs asynchronously.
 */
package com.cn21.vgo.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class FragmentSwitcher {
	private FragmentManager fragmentManager;
	private int containerId;
	private FragmentActivity activity;

	private FragmentSwitcher(FragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		this.fragmentManager = this.activity.getSupportFragmentManager();
	}

	public static FragmentSwitcher create(FragmentActivity activity,
			int containerId) {
		return new FragmentSwitcher(activity, containerId);
	}

	public void showFragment(Class<? extends Fragment> fcls, Bundle bundle) {
		Fragment fragment = null;

		// A fragment added by an earlier call is found here only once that call's commit has run.
		fragment = fragmentManager.findFragmentByTag(fcls.getName());

		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (fragment == null) {
			fragment = Fragment.instantiate(activity, fcls.getName(), bundle);
			ft.add(containerId, fragment, fcls.getName());
		} else {
			if (!fragment.isDetached()) {
				/*
				 * 如果有onCreateView()方法,则onDestroyView会被调用;
				 */
				ft.detach(fragment);
			}
			ft.attach(fragment);
		}

		ft.commit();
	}

	/**
	 * 可以保存fragment之前的状态,如果有保存状态则不会生成新的Fragment实例
	 * 
	 * @param fcls
	 *            目标fragment
	 */
	public void switchFragment(Class<? extends Fragment> fcls, Bundle bundle) {
		Fragment fragment = null;
		fragment = fragmentManager.findFragmentByTag(fcls.getName());

		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (fragment == null) {
			// 不要使用 new Fragment()的方式
			fragment = Fragment.instantiate(activity, fcls.getName(), bundle);
			ft.add(containerId, fragment, fcls.getName());
		}

		List<Fragment> list = fragmentManager.getFragments();

		if (list != null) {
			for (Fragment f : list) {
				// This walks every fragment the manager holds, not just those in containerId, so
				// fragments in other containers are hidden too.
				if (f == fragment && f.isHidden()) {
					ft.show(f);
				} else if (f != fragment && !f.isHidden())
					ft.hide(f);
			}
		}

		ft.commit();
	}
}
