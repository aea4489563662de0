/*
 * Music category screen built on BaseSelectGroupActivity: it shows the loading dialog, loads the
 * groups and lists them. Tapping row 0 reloads only when the downloaded-music folder can be
 * listed. Any other row saves its name under the music_group preference and loads that group.
 * onMessage closes the dialog on every message and finishes with RESULT_MUSIC_SELECTED once an
 * item is selected.
 */
package com.cn21.vgo.camcorder.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn21.vgo.WeakHandler;
import com.cn21.vgo.bean.resp.Decoration;
import com.cn21.vgo.bean.resp.DecorationGroup;
import com.cn21.vgo.bean.resp.DecorationGroupItem;
import com.cn21.vgo.camcorder.CamcorderConstants;
import com.cn21.vgo.camcorder.adapter.DecorationGroupAdapter;
import com.cn21.vgo.camcorder.utils.CamcorderPrefs;
import com.cn21.vgo.camcorder.utils.PathUtils;
import com.cn21.vgoshixin.R;

import java.io.File;

/**
 * 配乐界面
 * 
 */
public class MusicActivity extends BaseSelectGroupActivity
        implements AdapterView.OnItemClickListener, WeakHandler.MessageListener {
	/**
	 * Result code sent back together with the chosen Decoration.
	 */
	public static final int RESULT_MUSIC_SELECTED = -1001;

	private ListView musicGroupList;
	private DecorationGroupAdapter musicGroupAdapter;
	private String musicDir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		musicDir = PathUtils.getSubDir(this, CamcorderConstants.MUSIC_DIR);
		setContentView(R.layout.activity_music_library);		

		initViews();
		// showLoading creates progressDialog2, which onMessage and the reload paths dismiss, so it
		// must come before loadGroups.
		showLoading();
		loadGroups();
	}

	private void initViews() {
		// 选择配乐-标题
		bindClickMethod(findViewById(R.id.public_title_left), "exit");
		TextView title = (TextView) findViewById(R.id.public_title_message);
		title.setText(R.string.choose_music_category);
		
		// 音乐列表
	    musicGroupList = (ListView) findViewById(R.id.music_group_list);
		musicGroupList.setOnItemClickListener(MusicActivity.this);
	}

	public void exit(View btn) {
		finish();
	}

	@Override
	public void onMessage(Message msg) {
		// A message that arrives while finishing only closes the dialog.
		if (isFinishing()) {
			progressDialog2.dismiss();
			return;
		}

		progressDialog2.dismiss();
		switch (msg.what) {
			case MSG_GROUP_LOADED:
				DecorationGroup share = (DecorationGroup) msg.obj;
				if (share == null) {
					Toast.makeText(this, R.string.get_music_info_failed, Toast.LENGTH_SHORT).show();
				} else {
					// The adapter is built once, with arg1 from the first load. Later loads reuse
					// it and only swap the group list.
					if (musicGroupAdapter == null) {
						musicGroupAdapter = new DecorationGroupAdapter(this, 1, currentGroupEmpty, msg.arg1);
					}
					musicGroupAdapter.setGroups(share.pageList);
					musicGroupList.setAdapter(musicGroupAdapter);
				}
				break;

			case MSG_ITEM_SELECTED:
				finishWithDecoration(RESULT_MUSIC_SELECTED, (Decoration) msg.obj);
				break;
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (position == 0) {
			File downloadedFolder = new File(musicDir);
			String [] files = downloadedFolder.list();
			// File.list returns null when the folder is missing or not a directory. An empty
			// folder gives an empty array and still reloads.
			if(files == null) {
				showToast(this.getString(R.string.no_downloaded_music));
			}else {
				// A null value clears the saved group, while the other branch stores the tapped
				// group's name.
				CamcorderPrefs.putString2(this, "music_group", null);
				reloadGroups();
			}
		}else {
			DecorationGroupItem item = (DecorationGroupItem) parent.getAdapter().getItem(position);
			if (item != null) {
				CamcorderPrefs.putString2(this, "music_group", item.name);
				loadGroupItem(item);
			}
		}
	}
}
