/*
 * Shows the signed-in user's phone contacts in three lists: joined users with relationship flag -1
 * or 2, contacts who have not joined, and joined users with flag 1 or 3. On create, a background
 * task checks the local contact table for this user's rows. If there are none, it reads the device
 * contacts, stores the valid numbers, gzips them as one comma-separated string and posts it to a
 * relationship-check endpoint, then marks matching rows as joined and copies in their profile
 * data. Both paths end in queryContacts, which puts the three lists on the shared contactTable,
 * and showResult hands them to the adapters. promptMessage is rewritten before each stage, so a
 * failure shows the text of the last stage reached.
 */
package com.cn21.vgo.ui.user;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn21.vgo.adapter.ContactInviteAdapter;
import com.cn21.vgo.adapter.FansAttentionAdapter;
import com.cn21.vgo.bean.req.CheckRelationReq;
import com.cn21.vgo.db.table.TableContact;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.found.SelectedDetailedActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.GzipUtils;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgo.widget.SlideListView;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

/**
 * 好友列表Activity
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener{

	private SlideListView joinList;								// 已加入VGO的用户列表
	private SlideListView contactList;							// 非vgo用户列表
	private SlideListView attentionList;						// 关注的用户列表
	EditText nameSearchInput;							// 过滤联系人
	TextView joinTipView,contactTipView,attentionTipView;
	
	
	List<TableContact.Contact> contactsGroupTwo;
	List<TableContact.Contact> joinedFriends;

	List<TableContact.Contact> contactsGroupFour;
	List<TableContact.Contact> relatedFriends;
	
	
	List<TableContact.Contact> contactsGroupSix;
	List<TableContact.Contact> localContacts;
	
	private SharedPreferences prefs;
	
	private PublicTitlebar titleBar;
	ContactInviteAdapter contactAdapter;
	
	private View emptyView;
	private TextView promptView;
	
	String tipText;
	
	private String[] projection = null;							// 查询所有字段
	/**
	 * promptMessage is written on the background thread before each step and read by
	 * showEmptyState on the UI thread.
	 */
	private String whereClause,promptMessage;					// 数据库查询时，查询条件
	private String[] selectionArgs = null;						// 数据库查询时，查询参数
	private ContentValues contentValues;						// 数据库插入时，插入内容
	
	FansAttentionAdapter joinAdapter = null;							// 已加入VGO用户适配器
	FansAttentionAdapter attentionAdapter = null;							// 好友列表适配器
	
	/**
	 * Assigned at the start of doInBackground and then shared by queryContacts and showEmptyState.
	 */
	private TableContact contactTable = null;					// 联系人对象
	
	/**
	 * The task sends empty message 0 here when it hits an exception, is cancelled, or
	 * queryContacts meets a NullPointerException.
	 */
	Handler handler = new ContactUpdateHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		// Only sets up the title bar: a back button, no right image, and the title text at size
		// 17.
		cancelAll();
		
		initViews();
		
		// Views and adapters must exist before this call, because the task's result goes to the
		// adapters and the tip views.
		loadContacts();
	}

	
	
	private void cancelAll(){
		
		titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
		titleBar.setmImbLeft(R.drawable.ic_title_back, new BackClickListener(this));
		titleBar.setmImbRight(0, null);
		titleBar.setMTvMessage("通讯录好友",17);
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		
		contactAdapter = new ContactInviteAdapter(ContactActivity.this,true);
		
		joinList = (SlideListView) findViewById(R.id.plv_join);
		contactList = (SlideListView) findViewById(R.id.plv_contact);
		attentionList = (SlideListView) findViewById(R.id.plv_attention);
		
		emptyView = findViewById(R.id.ll_flow_null);
		promptView = (TextView) findViewById(R.id.tv_flow_prompt);
		nameSearchInput = (EditText) findViewById(R.id.et_contact_name);
		joinTipView = (TextView) findViewById(R.id.tv_join);
		contactTipView = (TextView) findViewById(R.id.tv_contact);
		attentionTipView = (TextView) findViewById(R.id.tv_attention);
		
		// attentionAdapter is built first because joinAdapter takes it as a constructor argument.
		attentionAdapter = new FansAttentionAdapter(this, null);
		joinAdapter = new FansAttentionAdapter(this,attentionAdapter);
		joinAdapter.setListener(new FriendCallback(this));
		attentionAdapter.init();
		joinAdapter.init();
		
		// Both adapters are the same class, so the tags "attention" and "join" tell their events
		// apart.
		attentionAdapter.setEventTag("attention");
		joinAdapter.setEventTag("join");
		joinList.setAdapter(joinAdapter);							// 设置已加入VGO用户适配器
		contactList.setAdapter(contactAdapter);					// 设置非vgo用户适配器
		attentionList.setAdapter(attentionAdapter);				// 设置好友列表适配器
		// The background task reads userId and accessToken from these prefs.
		prefs = AppPrefs.getPrefs();							// 获取用户信息信息缓存
		/* 数据库查询需要用到的字段 */
		projection = new String[]{TableContact.COLUMN_UUID,"contactId",TableContact.COLUMN_UID,"name","phone","joinVgo","relationshipFlag","verification","userIcon","userName",
		                          "_id","province","city","followNum","followerNum","intro","transmitNum","videoNum","reviewNum"};
		
		// Both lists share one click listener class, each with its own instance.
		joinList.setOnItemClickListener(new JoinItemClickListener(this));
		attentionList.setOnItemClickListener(new JoinItemClickListener(this));
		
		// Typing in the search box filters contacts through ContactSearchWatcher.
		nameSearchInput.addTextChangedListener(new ContactSearchWatcher(this));
		
	}
	
	private void loadContacts() {
		// A new task is started for each call; onCreate calls this once.
		new ContactSyncTask().execute();
	}
	
	
	/**
	 * Returns a TableContact whose result code and three lists drive showResult; null means
	 * failure, with promptMessage naming the stage that failed.
	 */
	private class ContactSyncTask extends CancelableAsyncTask<Void, Void, TableContact> {
		
		/**
		 * Posts the gzipped phone list to the relationship-check service.
		 */
		private PostTool apiClient = new PostTool("https://api.example/api/v1/friendship/checkRelationship.do");
		
		public ContactSyncTask() {
			
		}
		
		@Override
		protected TableContact doInBackground(Void... params) {
			try {
				contactTable = new TableContact();
				whereClause = TableContact.COLUMN_UID + " = ?";
				selectionArgs = new String[]{ prefs.getString("userId", "-1") };
				promptMessage = "获取本地已存数据失败\n请重新获取";
				// The limit "1" only tests whether this user already has stored rows; if any
				// exist, the device read and the server call are skipped.
				List<TableContact.Contact> contacts = contactTable.query(projection, whereClause, selectionArgs,
						null, null, "contactId desc", "1");
				if (contacts == null || contacts.size() == 0) {
					promptMessage = "获取系统联系人数据库失败\n请重新获取";
					contacts = DeviceUtils.getLocalContacts(ContactActivity.this);
					if (contacts != null&&contacts.size()>0) {
						StringBuffer sb = null;
						
						for (int i = 0; i < contacts.size(); i++) {
							// Contacts with no phone are skipped: they are neither stored nor
							// sent.
							if(StringUtils.isEmpty(contacts.get(i).getPhone())){
								continue;
							}
							
							/* 过滤非法号码 */
							String phone = contacts.get(i).getPhone().replaceAll(" ", "");
							// Spaces are removed before validation, so "138 0000 0000" becomes
							// "13800000000".
							phone = phone.trim();
			
							// Only numbers that pass isValidPhone are stored and added to the
							// request string.
							if (DeviceUtils.isValidPhone(phone)) {
								contentValues = new ContentValues();
								contentValues.put("contactId", contacts.get(i).getContactId());
								contentValues.put(TableContact.COLUMN_UID,prefs.getString("userId", ""));
								/* 姓名为空时填空字符串 */
								if (!StringUtils.isEmpty(contacts.get(i).getName())) {
									contentValues.put("name",contacts.get(i).getName());
								} else {
									contentValues.put("name","");
								}
								
								contentValues.put("phone", phone);
								contactTable.insertOrThrow3(contentValues);
								
								/* 生成手机号码字符串 */
								if (sb == null) {
									// The first valid number starts the buffer with no leading
									// comma, and later ones are appended as "," plus the number,
									// so numbers a, b, c give "a,b,c".
									sb = new StringBuffer();
									sb.append(phone);
								} else {
									sb.append("," + phone);
								}
							}
						}
						
						// sb is still null when no number was valid, which leads to the empty-data
						// message.
						if(sb!=null&&sb.length()>0){
							promptMessage = "联系人数据库加压失败\n请重新获取";
							// getBytes uses the platform default charset; the bytes are gzipped
							// before encoding.
							byte[] b = sb.toString().getBytes();
							/* 生成数据包 */
							b = GzipUtils.gzip(b);
							final CheckRelationReq req = new CheckRelationReq(prefs.getString("accessToken", ""));
							// The encoded gzip bytes go in the request's userName field, and the
							// access token is passed to the constructor.
							req.setUserName(StringUtils.encodeBytes(b, 32));
							/* 访问接口 */
							promptMessage = "获取已加入VGO的联系人失败\n请重新获取";
							// The call is synchronous, which is fine here because it runs off the
							// UI thread.
							HttpResponse response = apiClient.postMultipart(req);
							Log.v(className, "code:"+response.getStatusLine().getStatusCode());
							// Only HTTP 200 is parsed; any other status puts the code into
							// promptMessage and returns null.
							if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
								String jsonStr = EntityUtils.toString(response.getEntity());
								UserInfoTable userInfoTable = new Gson().fromJson(jsonStr, UserInfoTable.class);
								// Result 0 means success; anything else takes the else branch.
								if (userInfoTable.getResult() == 0) {
									List<UserInfoTable.UserInfoData> phoneList = userInfoTable.getPageList();
									for (int i = 0; i < phoneList.size(); i++) {
										// Each returned user sets joinVgo and verification to 1
										// and copies in the profile counters and location.
										contentValues = new ContentValues();
										/* 保存以验证的用户ID */
										contentValues.put("_id", phoneList.get(i).getId()); 			
										contentValues.put("verification", 1);
										contentValues.put("userName", phoneList.get(i).getUserNickName());
										contentValues.put("userIcon", phoneList.get(i).getUserIcon());
										contentValues.put("joinVgo", 1);
										contentValues.put("relationshipFlag", phoneList.get(i).getRelationshipFlag());
										contentValues.put("province",phoneList.get(i).getProvince());
										contentValues.put("city",phoneList.get(i).getCity());
										contentValues.put("followNum",phoneList.get(i).getFollowNum());
										contentValues.put("followerNum", phoneList.get(i).getFollowerNum());
										contentValues.put("intro", phoneList.get(i).getIntro());
										contentValues.put("transmitNum", phoneList.get(i).getTransmitNum());
										contentValues.put("videoNum", phoneList.get(i).getVideoNum());
										contentValues.put("reviewNum", phoneList.get(i).getReviewNum());
										
										String[] tempArgs = new String[]{phoneList.get(i).getAccountName()}; 
										// Rows are matched by phone against getAccountName, so a
										// returned account whose name differs from the stored,
										// space-stripped number updates nothing.
										contactTable.update3(contentValues, "phone = ?", tempArgs);
									}
									
									return queryContacts();// 查询已经同步完成的联系人
								} else {
									promptMessage = "获取已加入VGO的联系人失败\n请重新获取";
									// Clearing the table means the next launch repeats the device
									// read; the server's code and message are returned so
									// showResult shows them as a toast.
									contactTable.deleteAll();
									TableContact mTableContact = new TableContact();
									mTableContact.setResult(userInfoTable.getResult());
									mTableContact.setMsg(userInfoTable.getMsg());
									return mTableContact;
								}
							} else {
								promptMessage = "网络访问失败:"+response.getStatusLine().getStatusCode();
								return null;
							}
						}else{
							promptMessage = "您的联系人数据为空\n请先添加联系人数据";
							return null;
						}
					} else {
						promptMessage = "未查询到您的手机存在联系人\n请先添加联系人";
						return null;
					}
				} else {
					promptMessage = "获取本地已存数据失败\n请重新获取";
					whereClause = TableContact.COLUMN_UID + " = ? and joinVgo = ?";
					selectionArgs = new String[]{ prefs.getString("userId", "-1"),"0"};
					List<TableContact.Contact> allContacts = contactTable.query(projection, null, null,
							null, null, "contactId desc", null);
					if(allContacts==null)
						allContacts = new ArrayList<TableContact.Contact>();
					// The stored rows are reused, so no server call is made on this path.
					return queryContacts();// 查询已经同步完成的联系人
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After the handler message, control falls through to return null, so showResult
				// shows the empty state with the last promptMessage.
				handler.sendEmptyMessage(0);
			}
			return null;
		}
		
		@Override
		protected void onCancelRequested() {
			super.onCancelRequested();
			// Cancellation notifies the handler as well as the base class.
			handler.sendEmptyMessage(0);
		}

		@Override
		protected void onPostExecute(TableContact result) {
			showResult(result);
		}
		
		/**
		 * A cancelled task or a null result shows the empty state; a non-zero result code shows a
		 * toast; super.onPostExecute runs only for a non-null result that was not cancelled.
		 */
		protected void showResult(TableContact result) {
			if(isCancelled()){
				showEmptyState();
			}else if(result==null){
				showEmptyState();
			}else{
				if (result.getResult()==0) {
					// Each list follows the same rule: a non-empty list is added to its adapter
					// and its header is shown, otherwise the header is hidden.
					if (result.getJoinContactList() != null
							&& result.getJoinContactList().size() > 0) {
						joinAdapter.addContacts(result.getJoinContactList());					// 设置已加入VGO列表的适配器
						joinTipView.setVisibility(View.VISIBLE);
					}else{
						joinTipView.setVisibility(View.GONE);
					}
					
					if (result.getNotContactList() != null
							&& result.getNotContactList().size() > 0) {
					
						contactAdapter.addContacts(result.getNotContactList());					// 设置非vgo列表的适配器
						contactTipView.setVisibility(View.VISIBLE);
					} else {
						contactTipView.setVisibility(View.GONE);
					}
					
					if (result.getAttentionContactList() != null
							&& result.getAttentionContactList().size() > 0) {
						attentionAdapter.addContacts(result.getAttentionContactList());					// 设置关注列表的适配器
						attentionTipView.setVisibility(View.VISIBLE);
					} else {
						attentionTipView.setVisibility(View.GONE);
					}
					
					// The empty view is hidden only when the result code is 0.
					emptyView.setVisibility(View.GONE);
					
				}else{
					showToast(result.getMsg());
				}
				super.onPostExecute(result);
			}
			
		}
		
	
	}
	
	
	
	/**
	 * Runs three queries for this user, newest contactId first: joined with flag -1 or 2, not
	 * joined (joinVgo 0), and joined with flag 1 or 3. Each result is stored on contactTable, and
	 * a null query result becomes an empty list so the adapters never receive null.
	 */
	private TableContact queryContacts() {
		TableContact mTableContact;
		try {
			/*查询好友*/
			contactTable.setResult(0);					// 设置返回结果为正确
			contactTable.setMsg("查询成功");			// 设置返回消息为查询成功
			whereClause = TableContact.COLUMN_UID + " = ? and joinVgo = ? and (relationshipFlag= ? or relationshipFlag= ?) ";
			selectionArgs = new String[]{ prefs.getString("userId", "-1"),"1","-1","2"};
			joinedFriends = contactTable.query(projection, whereClause, selectionArgs,
					null, null, "contactId desc", null);
			if(joinedFriends==null)
				joinedFriends = new ArrayList<TableContact.Contact>();
			contactTable.setJoinContactList(joinedFriends);
			
			/*查询通讯录流程*/
			whereClause = TableContact.COLUMN_UID + " = ? and joinVgo = ?";
			selectionArgs = new String[]{ prefs.getString("userId", "-1"),"0"};
			localContacts = contactTable.query(projection, whereClause, selectionArgs,
					null, null, "contactId desc", null);
			if(localContacts==null)
				localContacts = new ArrayList<TableContact.Contact>();
			contactTable.setNotContactList(localContacts);
			
			/*查询关注*/
			whereClause = TableContact.COLUMN_UID + " = ? and joinVgo = ? and (relationshipFlag= ? or relationshipFlag = ?) ";
			selectionArgs = new String[]{ prefs.getString("userId", "-1"),"1","1","3"};
			relatedFriends = contactTable.query(projection, whereClause, selectionArgs,
					null, null, "contactId desc", null);
			if(relatedFriends==null)
				relatedFriends = new ArrayList<TableContact.Contact>();
			contactTable.setAttentionContactList(relatedFriends);
			mTableContact = contactTable;
		} catch (Exception e) {
			
			// A NullPointerException sets its own prompt and notifies the handler; any other
			// exception is only printed. Both return null.
			if(e instanceof NullPointerException){
				promptMessage = "数据为空，请重新获取";
				handler.sendEmptyMessage(0);
				mTableContact = null;
			}else{
				e.printStackTrace();
				mTableContact = null;
			}
		
		}
		return mTableContact;
	}
	
	/**
	 * Clearing every stored contact forces the next open to sync again from the device.
	 */
	final void showEmptyState(){
		promptView.setText(promptMessage);
		contactTable.deleteAll();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * 打开用户详细信息
	 */
	void openUserDetail(UserInfoTable.UserInfoData mUser) {
		// A null user is ignored.
		if (mUser != null) {
			String userID = prefs.getString("userId", "");
			// Tapping yourself opens PersonalActivity; any other user opens the detail screen with
			// the user passed as "extra_data".
			if (!StringUtils.isEmpty(userID) && userID.equals(mUser.getId())) {
				Intent intent = new Intent(ContactActivity.this, PersonalActivity.class);
				startActivity(intent);
			} else {
				Intent i = new Intent(ContactActivity.this,SelectedDetailedActivity.class);
				i.putExtra("extra_data", mUser);
				startActivity(i);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Adapters are released before super.onDestroy; the null checks cover an onCreate that did
		// not reach initViews.
		if(attentionAdapter!=null)
			attentionAdapter.release();
		if(joinAdapter!=null)
			joinAdapter.release();
		super.onDestroy();
	}
	
}
