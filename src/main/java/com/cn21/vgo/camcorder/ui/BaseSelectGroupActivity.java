/*
 * Base for screens that pick an effect or music group. onCreate reads the current group name and
 * the group type from the launching Intent. Subclasses then show a loading dialog and start group
 * work on AuthConfig.TASK_EXECUTOR, and handle the MSG_ codes defined here in their onMessage. A
 * chosen Decoration goes back to the caller through finishWithDecoration. progressDialog2 is
 * created only by showLoading, so showLoading must run before reloadGroups, loadGroupItem or
 * onDestroy.
 */
package com.cn21.vgo.camcorder.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationGroupItem;
import com.cn21.vgo.camcorder.AuthConfig;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgoshixin.R;

public abstract class BaseSelectGroupActivity extends BaseActivity
		implements WeakHandler.MessageListener {
	/**
	 * 内置特效
	 */
	public static final int GROUP_TYPE_BUILTIN = 11;

	/**
	 * 自定义特效
	 */
	public static final int GROUP_TYPE_CUSTOM = 13;

	/**
	 * 组下载完成
	 */
	protected final int MSG_GROUP_LOADED = 10;

	/**
	 * 选中item
	 */
	protected final int MSG_ITEM_SELECTED = 12;

	/**
	 * 当前选中的组
	 */
	protected String currentGroup;

	/**
	 * 当前选中的是否为无组
	 */
	protected boolean currentGroupEmpty = false;

	/**
	 * 选中的tab组
	 */
	protected int chooseGroup;

	/**
	 * 组存放目录
	 */
	String groupDir;

	/**
	 * 正在读取的提示框
	 */
	protected ProgressDialog progressDialog2;

	protected Handler handler = new WeakHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cancelAll();
	}

	/**
	 * A missing or empty cur_group extra becomes "" and sets currentGroupEmpty. A missing
	 * choose_group defaults to GROUP_TYPE_BUILTIN, and any value other than 11 or 13 leaves
	 * groupDir unset.
	 */
	protected final void cancelAll() {
		currentGroup = getIntent().getStringExtra("cur_group");
		if (TextUtils.isEmpty(currentGroup)) {
			currentGroup = "";
			currentGroupEmpty = true;
		}
		chooseGroup = getIntent().getIntExtra("choose_group", GROUP_TYPE_BUILTIN);

		if (chooseGroup == GROUP_TYPE_BUILTIN) {
			groupDir = PathUtils.getBuiltinGroupDir(this);
		}else if(chooseGroup == GROUP_TYPE_CUSTOM){
			groupDir = PathUtils.getCustomGroupDir(this);	
		}
	}

	/**
	 * 显示等待框
	 */
	protected final void showLoading(){
		progressDialog2 = new ProgressDialog(this);
		progressDialog2.setCanceledOnTouchOutside(false);
		progressDialog2.setMessage(this.getString(R.string.loading));
		progressDialog2.show(); 
	}

	/**
	 * 加载特效组
	 */
	protected final void loadGroups() {
		// Unlike the reload and item paths, this does not re-show the dialog, so callers show it
		// first, as MusicActivity does.
		Context context = getApplicationContext();

		AuthConfig.TASK_EXECUTOR.execute(new GroupLoadTask(this, context));
	}

	/**
	 * 重新加载特效组
	 */
	protected final void reloadGroups() {
		// Dismissing and then showing brings the dialog back whether or not an earlier message had
		// closed it.
		progressDialog2.dismiss();
		progressDialog2.show();

		Context context = getApplicationContext();
		AuthConfig.TASK_EXECUTOR.execute(new DecorationLoadRunnable(this, context));
	}

	/**
	 * 加载特效组内容
	 * 
	 * @param group
	 */
	protected final void loadGroupItem(DecorationGroupItem group) {
		progressDialog2.dismiss();
		progressDialog2.show();

		AuthConfig.TASK_EXECUTOR.execute(new GroupDownloadRunnable(this, group));
	}

	/**
	 * 带有数据跳去上个界面
	 * 
	 * @param resultCode
	 */
	protected final void finishWithDecoration(int resultCode, final Decoration decoration) {
		// With a null decoration the result carries no Intent, so the caller sees only the code.
		if(decoration != null) {
			setResult(resultCode, new Intent().putExtra("data", decoration));
		}else {
			setResult(resultCode);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		progressDialog2.dismiss();
		super.onDestroy();
	}

}
