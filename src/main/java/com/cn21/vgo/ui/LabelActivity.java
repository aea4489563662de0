/*
 * Lets the user pick or type a video tag. On creation it requests the first 20 tags of type 2 with
 * the stored access token and registers on the default EventBus. A TagListEvent answer fills a
 * grid of tag names. A typed tag is stored in the static VideoUploadActivity.selectedTag when the
 * user completes. A GetAccessTokenSuccess error retries the load. GetAccessTokenFailed clears
 * preferences, opens the login screen and asks dataManager to finish everything except
 * VgoLoginActivity.
 */
package com.cn21.vgo.ui;

import android.content.Intent;
import android.os.Bundle;
import de.greenrobot.event.EventBus;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.req.LabelReq;
import com.cn21.vgo.entity.Tag;
import com.cn21.vgo.request.GetAccessTokenFailed;
import com.cn21.vgo.request.GetAccessTokenSuccess;
import com.cn21.vgo.request.TagListRequest;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.VolleyFactory;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity implements View.OnClickListener
{
    private EditText tagEdit;
    private GridView tagGrid;

    private List<Tag.TagDate> tagDates;
    
    List<String> tagNames;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_label);
        cancelAll();
        
        EventBus.getDefault().register(this);
    }
    
    @Override
	protected void onDestroy()
	{
		// Unregistering here, before super.onDestroy, stops tag events from reaching this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
		
		super.onDestroy();
	}
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	
    	VGOApplication.showToast(this, R.string.stid_shoot_add_tags);
    }

    private void cancelAll()
    {
        TextView titleMsg = (TextView) findViewById(R.id.tv_public_title_message);
        tagEdit = (EditText) findViewById(R.id.et_details_input);
        titleMsg.setText("添加标签");
        tagGrid = (GridView) findViewById(R.id.grv_label);
        
        loadTags();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.imb_public_title_left:
            finish();
            break;
        case R.id.btn_label_complete:
            // Only the typed text sets selectedTag here; taps on the grid go to
            // LabelItemClickListener.
            if (DeviceUtils.hasText(tagEdit.getText().toString()))
            {
                VideoUploadActivity.selectedTag = tagEdit.getText().toString();
                finish();
            }
            else
            {
                showToast("请您输入标签");
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * 加载列表
     */
    private void loadTags()
    {
    	// A missing token gives an empty string, which is still sent.
    	String accessToken = AppPrefs.getPrefs().getString("accessToken", "");
    	LabelReq req = new LabelReq(accessToken);
    	req.setType(2);
    	req.setPageNo(1);
    	req.setPageSize(20);
    	
		TagListRequest request = new TagListRequest(this, req.toString());
		VolleyFactory.getRequestQueue(this).add(request);
    }
    
	public void onEventMainThread(TagListRequest.TagListEvent event)
	{
		// Events go to every subscriber, so isForReceiver drops answers to requests made by other
		// screens.
		if(!event.isForReceiver(this))
		{ // 不是本界面请求的，不予处理
			return;
		}
		if (event.error != null)
		{
			if (event.error instanceof GetAccessTokenSuccess)
			{ // 刷新Token成功
				// loadTags rereads accessToken from preferences, so the retry uses whatever token
				// is stored now.
				loadTags();
				return;
			}
			else if (event.error instanceof GetAccessTokenFailed)
			{ // 刷新Token失败,重新登录.
				showToast(R.string.relogin);
				Intent intent = new Intent(this, VgoLoginActivity.class);
				startActivitySlideLeft(intent);
				AppPrefs.getPrefs().edit().clear().commit();
				VGOApplication.getInstance().dataManager.finishAllExcept(VgoLoginActivity.class);
				return;
			}
		}

		// Other errors fall through: when no tag data came back, the generic failure toast is
		// shown.
		if (event.tag != null)
		{
			// A result of 0 is treated as success; any other value shows the server's message.
			if(event.tag.getResult() == 0)
			{
				tagDates = event.tag.getPageList(); // 更新数据
				fillTagGrid();
			}
			else
			{
				showToast(event.tag.getMsg());
			}
		}
		else
		{
			showToast("获取标签信息失败");
		}
		
	}
    
	/**
	 * 填充数据
	 */
	private void fillTagGrid()
	{
		// Rebuilt on each response in the same order as tagDates, so a grid position indexes both
		// lists.
		tagNames = new ArrayList<String>();
		for(int i = 0; i < tagDates.size(); i++)
		{
			String name = tagDates.get(i).getName();
			tagNames.add(name);
		}
		ArrayAdapter<String> tagAdapter = new ArrayAdapter<String>(this, R.layout.item_lable, R.id.tv_item_lable,tagNames);
		tagGrid.setAdapter(tagAdapter);
		tagGrid.setOnItemClickListener(new LabelItemClickListener(this));
		
	}
}
