/*
 * Lists the signed-in user's video drafts from the local draft table, up to 20, ordered by _id
 * descending, and reloads them on every onResume. When the query returns null, it shows the empty
 * view and clears the title bar's right button. The title bar is kept in a static field, and
 * onDestroy clears it only if it still points at this activity's bar. deleteDrafts deletes each
 * entry of drafts by _id, queries again and resets the list, the empty view and the title button.
 */
package com.cn21.vgo.ui.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.cn21.vgo.adapter.DraftBoxAdapter;
import com.cn21.vgo.db.table.TableVideoDraft;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.widget.DraftBoxDialog;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.opensource.pullview.PullListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱界面实现，负责草稿箱界面的布局及功能
 */
public class DraftBoxActivity extends BaseActivity {

	private PullListView draftListView; 											// 草稿箱列表
	private TableVideoDraft draftTable; 											// 草稿箱本地数据库表
	DraftBoxAdapter draftAdapter; 												// 草稿箱数据适配器
	private SharedPreferences prefs; 												// 偏好设置，保存用户信息
	DraftBoxDialog loadingDialog; 											// 弹出层

	private String[] columns; 														// 数据库填充字段
	private String whereClause; 													// 数据库查询条件
	private String[] selectionArgs; 												// 数据库条件填充字段
	private List<TableVideoDraft.VideoDraft> queriedDrafts; 										// 查询到的草稿列表
	List<TableVideoDraft.VideoDraft> drafts; 															// 草稿列表

	private View emptyView; 														// 显示空数据的试图

	/**
	 * Static, so it outlives this instance until onDestroy clears it.
	 */
	public static PublicTitlebar titleBar; 												// 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draft_box);

		// The title bar is set up before onResume, which may change its right button.
		initTitleBar(); 															// 初始化标题
		cancelAll(); 																// 初始化控件和数据
	}
	
	// 初始化控件和数据
	private void cancelAll() {
		draftListView = (PullListView) findViewById(R.id.plv_flow); 			// 草稿箱列表
		draftAdapter = new DraftBoxAdapter(this); 							// 草稿箱列表适配器

		prefs = AppPrefs.getPrefs(); 											// 获取SharedPreferences实例，用于读取用户信息
		emptyView = findViewById(R.id.ll_draft_box_null); 					// 若列表数据为空，则显示这个

		draftListView.setAdapter(draftAdapter); 								// 草稿箱列表装配适配器

		try {
			// If this throws, draftTable stays null, so onResume's query throws as well and that
			// exception is caught and printed.
			draftTable = new TableVideoDraft(); 								// 构建草稿箱数据库

			columns = new String[] { "_id", "uid", "pic_name", "video_name", "description", "fee_mode", "fee_price", "tag", "share_sina_weibo", "share_tencent_weibo", "timestamp" }; 							// 需要访问的数据库字段
			whereClause = "uid = ?"; 											// 查询语句
			selectionArgs = new String[] { prefs.getString("userId", "-1") }; 	// 查询参数

			draftListView.setOnItemClickListener(new DraftBoxItemClickListener(this)); // 列表按钮的点击监听
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The "20" limit with "_id desc" loads at most the 20 highest ids.
			queriedDrafts = draftTable.query(columns, whereClause, selectionArgs,
					null, null, "_id desc", "20");
			if (queriedDrafts == null) {
				queriedDrafts = new ArrayList<TableVideoDraft.VideoDraft>();
				draftListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				// An empty title and a null listener take away the edit button when there are no
				// drafts.
				titleBar.setBtnRight("", null);
			} else {
				draftListView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// Clearing first keeps repeated onResume calls from adding duplicate rows.
				draftAdapter.clear();
				draftAdapter.addDrafts(queriedDrafts); // 草稿箱列表装配数据列表
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Another instance may already have replaced the static bar, so it is cleared only when it
		// is still this activity's view.
		if (titleBar == findViewById(R.id.pt_title)) {
			titleBar = null;
		}
		super.onDestroy();
	}

	// 初始化标题栏
	private void initTitleBar() {
		titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
		titleBar.setmImbLeft(R.drawable.ic_title_back,new DraftBoxBackListener(this));
		titleBar.setmImbRight(0, null);
		titleBar.setBtnRight("编辑", new DraftBoxActionListener(this));
		titleBar.setMTvMessage("草稿箱",17);
	}

	// 删除草稿箱
	final void deleteDrafts() {
		try {
			showProgressDialog("", "正在删除草稿,请稍后...", true, true, null);
			for (int i = 0; i < drafts.size(); i++) {
				// One delete per selected draft, matched by its _id.
				draftTable.delete3("_id = ? ",new String[] { String.valueOf(drafts.get(i).get_id()) });
			}
			// Unlike onResume, this query has no row limit.
			queriedDrafts = draftTable.query(columns, whereClause, selectionArgs, null, null,"_id desc", null);
			if (queriedDrafts == null) {
				queriedDrafts = new ArrayList<TableVideoDraft.VideoDraft>();
				draftListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				draftAdapter.clear();
				draftAdapter.addDrafts(queriedDrafts); // 草稿箱列表装配数据列表
				titleBar.setMTvMessage("草稿箱");
				titleBar.setBtnRight("", null);
			} else {
				draftListView.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_draft_box_null).setVisibility(View.GONE);
				draftAdapter.addDrafts(queriedDrafts);
				draftAdapter.clear();
				draftAdapter.addDrafts(queriedDrafts); // 草稿箱列表装配数据列表
				titleBar.setMTvMessage("草稿箱");
				// The right button returns to the edit label when drafts remain.
				titleBar.setBtnRight("编辑");
			}
			dismissProgressDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
