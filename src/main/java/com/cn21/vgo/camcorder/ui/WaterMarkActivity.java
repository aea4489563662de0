/*
 * Shows the watermark group list and lets the user pick a group. On creation it resolves the
 * watermark directory, builds the views, shows loading and starts loading groups. Group data
 * arrives in onMessage as message 10, which fills the list, and message 12 finishes the activity
 * with the chosen decoration under REQUEST_WATERMARK. Tapping the first row clears the stored
 * group and reloads, while tapping any other row stores that group's name and loads its items.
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
 * 水印列表页
 */
public class WaterMarkActivity extends BaseSelectGroupActivity implements AdapterView.OnItemClickListener, WeakHandler.MessageListener {

    public static final int REQUEST_WATERMARK  = -131;

    private String watermarkDir;
    private ListView  groupList;

    private DecorationGroupAdapter groupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        watermarkDir = PathUtils.getDirPath(this, CamcorderConstants.WATERMARK_DIR_NAME);

        setContentView(R.layout.activity_warter_mark_library);

        // The views must exist before loading starts, since the message handler sets the adapter
        // on groupList.
        initViews();

        showLoading();

        loadGroups();
    }


    private void initViews() {
        // The click method is bound by its name as a string, so renaming exit needs the same
        // change here.
        bindClickMethod(findViewById(R.id.public_title_left), "exit");

        ((TextView) findViewById(R.id.public_title_message)).setText("\u9009\u62e9\u6c34\u5370\u7c7b\u578b");

        groupList = (ListView) findViewById(R.id.warter_mark_group_list);
        groupList.setOnItemClickListener(this);
    }


    public void exit(android.view.View view) {
        finish();
    }


    @Override
    public void onMessage(Message msg) {
        if (msg.what == 10) {
            progressDialog2.dismiss();
            DecorationGroup group = (DecorationGroup) msg.obj;
            if (group == null) {
                Toast.makeText(this, "\u83b7\u53d6\u6c34\u5370\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT).show();
            } else {
                // The adapter is built only once, taking the current-group flag and arg1 as the
                // saved config count; later loads only swap in new groups.
                if (groupAdapter == null) {
                    groupAdapter = new DecorationGroupAdapter(this, 0, currentGroupEmpty, msg.arg1);
                }
                groupAdapter.setGroups(group.pageList);
                groupList.setAdapter(groupAdapter);
            }
        } else if (12 == msg.what) {
            finishWithDecoration(REQUEST_WATERMARK, (Decoration) msg.obj);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // File.list returns null when the directory is missing or unreadable, but an empty
            // array for an existing empty directory, so only the first case shows the toast.
            if (new File(watermarkDir).list() == null) {
                showToast(getString(R.string.no_download_watermark));
            } else {
                CamcorderPrefs.putString2(WaterMarkActivity.this, "wm_group", null);
                reloadGroups();
            }
            return;
        }

        // Rows after the first map straight to adapter items, and the group name is stored before
        // that group's items are loaded.
        DecorationGroupItem item = (DecorationGroupItem) parent.getAdapter().getItem(position);
        if (item != null) {
            CamcorderPrefs.putString2(WaterMarkActivity.this, "wm_group", item.name);
            loadGroupItem(item);
        }
    }
}
