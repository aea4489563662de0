/*
 * Binds a phone number to the logged-in account in two steps: request a verification code, then
 * submit it. Both steps run through BindRequestTask, which posts a request built with the stored
 * accessToken and hands the parsed BaseResult to handleResult. The ACTION field is set just before
 * each request so handleResult knows which step is finishing. A successful code request swaps the
 * phone-entry group for the code-entry group and starts a Timer whose CountdownTask lowers
 * countdown each second while CountdownHandler redraws the resend button. Binding is refused once
 * countdown is 0, and a successful bind saves the number as userName and closes the screen.
 */
package com.cn21.vgo.ui.home;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.bean.BaseResult;
import com.cn21.vgo.bean.req.AuthCodeReq;
import com.cn21.vgo.bean.req.BindMobileReq;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;

import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

public class BindingActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone;
	private EditText code;
	private View codeGroup;
	private View completeGroup;
	private TextView phone_in_countdown;
	/**
	 * CountdownHandler disables this button and shows the remaining seconds while the countdown
	 * runs.
	 */
	Button countdownButton;
	private PublicTitlebar publicContainer;
	
	/**
	 * Captured when the code is requested; bindPhone sends this value, not whatever the phone
	 * field holds later.
	 */
	private String phone_number;
	/**
	 * Set to 60 per code request and lowered by CountdownTask on the Timer thread; it is still 0
	 * before any request, so binding is refused until a code has been requested.
	 */
	int countdown;
	
	Timer timer;
	/**
	 * Built with the activity, so its messages run on the thread that created the activity;
	 * CountdownTask uses it to move button updates off the Timer thread.
	 */
	Handler handler=new CountdownHandler(this);
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	//判断点击获取验证和点击绑定
	private final int ACTION_NONE = 0;
	/**
	 * ACTION_NONE matches no case in handleResult, so a result arriving in that state shows no
	 * message.
	 */
	private int ACTION = ACTION_NONE;
	private final int ACTION_GET_CODE = 1;
	private final int ACTION_BIND = 2;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_binding);
		findAllItems();
		initTitleBar();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the hint reappears after returning from another screen.
		VGOApplication.showToast(this, R.string.stid_setting_bind_phone_number);
	}
	
	
	private void findAllItems() {
		// These prefs supply accessToken for every request and receive userName after a successful
		// bind.
		prefs = AppPrefs.getPrefs();
		editor = prefs.edit();
		phone = (EditText)findViewById(R.id.et_binding_phone);
		codeGroup = findViewById(R.id.ll_code_phone);
		completeGroup = findViewById(R.id.ll_binding_complete);
		phone_in_countdown = (TextView)findViewById(R.id.tv_binding_phone);
		countdownButton = (Button) findViewById(R.id.btn_binding_countdown);
		code = (EditText) findViewById(R.id.et_binding_verification);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.bt_binding_complete_next):
						
			// Only this path checks the number before requesting a code.
			if (!DeviceUtils.isValidPhoneNumber(phone.getText().toString())) {
				showToast("请输入您的手机号码");
			} else {
				requestAuthCode();
			}
			break;	
			
		case (R.id.btn_binding_countdown) :
			
			// Resend skips validation and rereads the phone field, so it sends whatever the field
			// holds now.
			requestAuthCode();									
			break;	
			
		case (R.id.bt_binding_complete_phone) :			
			
			bindPhone();									
			break;	

		}
	}	
	
	//显示标题栏，实现左右目标
	private void initTitleBar() {
		publicContainer = (PublicTitlebar) findViewById(R.id.pt_title);
		publicContainer.setmImbLeft(R.drawable.ic_title_back, new BackClickListener(this));
		publicContainer.setmImbRight(0, null);
		publicContainer.setMTvMessage("绑定手机号", Gravity.CENTER);
	}
	
	private void bindPhone() {
		if (!DeviceUtils.isValidPhoneNumber(code.getText().toString())) {
			showToast("请输入验证码");
			return;
		}
		// 验证码已过时,请再次确认
		if (countdown == 0) {
			// With countdown starting at 60 and ticks at 0, 1, ... seconds, this is reached about
			// 59 seconds after a successful code request.
			showToast("验证码已过时,请重新获取");
			return;
		}
			
		// Must be set before execute so handleResult picks the bind messages.
		ACTION = ACTION_BIND;
		showProgressDialog("",  "绑定手机号中!", true, true, null);
		// A missing accessToken falls back to an empty string instead of null.
		BindMobileReq req = new BindMobileReq(prefs.getString("accessToken", ""));
		req.setMobile(phone_number);
		req.setCaptcha(code.getText().toString());
		// 停止验证码倒计时
		timer.cancel();

		// The timer was cancelled just above, so the countdown stays frozen while binding; on
		// failure handleResult resets the resend button itself.
		BindRequestTask task = new BindRequestTask("/api/v1/user/bindMobile.do?");
		task.execute(req);
	}
	
	private void requestAuthCode() {
		showProgressDialog("", "正在请求获取验证码!",  true, true, null);
		ACTION = ACTION_GET_CODE;
		// 开始倒计时
		countdown = 60;
		// countdown was reset to 60 before this, though the Timer starts only when the server
		// answers with result 0.
		phone_number = phone.getText().toString().trim();
		AuthCodeReq req = new AuthCodeReq(prefs.getString("accessToken", ""));
		req.setMobile(phone_number);
		req.setType(1);

		BindRequestTask task = new BindRequestTask("/api/v1/user/getAuthCode.do?");
		task.execute(req);
	}
	
	/**
	 * @EXPLAIN:  向服务器发送请求的异步类
	 */
	public class BindRequestTask extends CancelableAsyncTask {
		private PostTool client = null;
		/**
		 * Exposes the outer activity so CountdownTask, which holds only this task, can reach
		 * countdown and handler.
		 */
		final BindingActivity activity = BindingActivity.this;
		
		public BindRequestTask(String api) {
			client = new PostTool("https://api.example" + api);
		}

		@Override
		protected Object doInBackground(Object... params) {
			return sendRequest(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((BaseResult) result);
		}

		protected BaseResult sendRequest(Object... params) {
			// A missing or null request object gives null, which handleResult reports as a failure
			// of the current step.
			if (params.length < 1) {
				return null;
			}
			Object params0 = params[0];
			if (params0 == null) {
				return null;
			}
			
			try {
				// No network yields a made-up result code -1000 instead of null, so handleResult
				// can show a network-specific toast.
				if (!NetworkUtils.isNetworkAvailable(BindingActivity.this)) {
					BaseResult r=new BaseResult();
					r.setResult(-1000);
					return r;
				}
				HttpResponse response = client.postForm(params0);
				// Only HTTP 200 is parsed, its UTF-8 body read as JSON into BaseResult; any other
				// status or a thrown exception gives null.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String j = EntityUtils
							.toString(response.getEntity(), "UTF-8");
					Logger.verbose(className, j);
					Gson g = new Gson();
					return g.fromJson(j, BaseResult.class);
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected void onCancelRequested() {
			// Aborts the client's request before the base cancellation runs.
			if (client != null) {
				client.abort();
			}			

			super.onCancelRequested();
		}
		
		// 根据result值进行处理
		protected void handleResult(BaseResult result) {
			// A cancelled task reports the current step as failed and ignores its result.
			if (this.isCancelled()) {
				switch (ACTION) {
				case ACTION_GET_CODE:
					onRequestFailed("获取验证码失败");
					break;
				case ACTION_BIND:
					onRequestFailed("绑定手机号失败");
					break;
				}
				return;
			}
			if (result == null) {
				switch (ACTION) {
				case ACTION_GET_CODE:
					onRequestFailed("获取验证码失败");
					break;
				case ACTION_BIND:
					onRequestFailed("绑定手机号失败");
					break;
				}
				return;
			}

			try {
				// -1000 is the code sendRequest makes up when no network is available.
				if (-1000 == result.getResult()) {
					onRequestFailed("网络连接不可用");
					return;
				}
				
				// 0 means success; any other code shows the server's msg text.
				if (result.getResult() == 0) {
					switch (ACTION) {
					case ACTION_GET_CODE:
						codeGroup.setVisibility(View.GONE);
						completeGroup.setVisibility(View.VISIBLE);
						phone_in_countdown.setText("您的手机号:"+"+86"+phone_number);
						dismissProgressDialog();
						// 开始倒计时
						timer = new Timer();
						// Delay 0 and period 1000 ms: the first tick runs at once, so from 60 the
						// button first shows (59) and hits 0 on the 60th tick.
						timer.schedule(new CountdownTask(this), 0, 1 * 1000L);						
						break;
					case ACTION_BIND:
						// commit writes synchronously, so userName is stored before the screen
						// closes.
						editor.putString("userName", phone_number);
						editor.commit();
						dismissProgressDialog();
						finish();
						break;
					}
					

				} else {
					switch (ACTION) {
					case ACTION_GET_CODE:
						onRequestFailed(result.getMsg());
						break;
					case ACTION_BIND:
						onRequestFailed(result.getMsg());
						// The timer was cancelled in bindPhone, so the resend button is re-enabled
						// by hand here and the rejected code cleared.
						countdownButton.setClickable(true);
						countdownButton.setText("重发验证码");
						code.setText("");
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
	
	/**
	 * Shared failure path that shows the message and closes the progress dialog opened by
	 * requestAuthCode or bindPhone.
	 */
	private void onRequestFailed(String alert) {
        showToast(alert);
        dismissProgressDialog();
    }
	
}
