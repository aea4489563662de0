/*
 * Base activity whose onSearchRequested returns false, so pressing search starts no search.
 */
package com.cn21.vgo.camcorder.ui;

import com.cn21.vgo.ui.base.BaseActivity;

	/**
	 * 阻止键盘调起搜索框
	 *
	 */
	public class NoSearchActivity extends BaseActivity {
		/**
		 * 禁止搜索
		 */
		@Override
		public boolean onSearchRequested() {
			return false;
		}
	}
