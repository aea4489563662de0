/*
 * Shows the private-letter conversation with one contact and sends new letters. onCreate reads the
 * contact's name, id and type from the intent extras and builds the list and input views. It then
 * starts LoadLettersTask for the first 20 letters, whose result is added to lettersAdapter on the
 * UI thread. Sending adds the letter to the adapter at once and posts it through SendLettersTask.
 * The load task is cancelled in onDestroy, and a cancelled task's result is dropped.
 */
package com.cn21.vgo.ui.found;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.cn21.vgo.adapter.PersonalLetterAdapter;
import com.cn21.vgo.bean.req.LettersListReq;
import com.cn21.vgo.bean.req.SendLettersReq;
import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.message.SendLettersTask;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.StringUtils;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class SendLetterActivity extends BaseActivity implements View.OnClickListener {

	PersonalLetterAdapter lettersAdapter = null;
	private PublicTitlebar titlebar;

	private View inputContainer, detailsInputLayout;
	/**
	 * Package-private so HideKeyboardOnTouchListener can restore its focusability.
	 */
	EditText inputEditText;
	private Button sendButton;
	private LettersListReq lettersReq;
	private LoadLettersTask lettersTask;
	private int letterType;
	/**
	 * Must parse as a long, because loadLetters passes it through Long.valueOf, which throws
	 * otherwise.
	 */
	private String contactId;
	private String contactName;
	private ListView listView;
	private SharedPreferences prefs;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_letter);
		// Extras are read before the title bar is built, because the title shows contactName.
		if (getIntent() != null) {
			contactName = getIntent().getExtras().getString("name");
			contactId = getIntent().getExtras().getString("id");
			letterType = getIntent().getExtras().getInt("type");
			Logger.warn(className, "name : " + contactName + ", id:" + contactId + ", type: " + letterType);
		}
		// Must run first: it sets up listView and prefs, which initInputViews and loadLetters use.
		cancelAll();
		initTitlebar();
		initInputViews();
		loadLetters();
	}

	private void cancelAll() {
		listView = (ListView) findViewById(R.id.plv_flow);
		listView.setVerticalScrollBarEnabled(true);
		prefs = AppPrefs.getPrefs();
		lettersAdapter = new PersonalLetterAdapter(this);
		listView.setAdapter(lettersAdapter);
	}

	private void initInputViews() {
		inputContainer = findViewById(R.id.ll_input);
		detailsInputLayout = inputContainer.findViewById(R.id.ll_details_input);
		inputEditText = (EditText) inputContainer.findViewById(R.id.et_details_input);
		sendButton = (Button) inputContainer.findViewById(R.id.bt_details_send_out);

		sendButton.setOnClickListener(this);

		detailsInputLayout.setVisibility(View.VISIBLE);
		inputEditText.setHint("说点什么吧");
		// Caps a letter at 140 characters.
		inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(140) });
		inputEditText.setFocusable(true);
		inputEditText.setFocusableInTouchMode(true);
		listView.setOnTouchListener(new HideKeyboardOnTouchListener(this));
	}

	private void initTitlebar() {
		titlebar = (PublicTitlebar) findViewById(R.id.pt_title);

		titlebar.setmImbLeft(R.drawable.ic_title_back, new FinishOnClickListener(this));
		titlebar.setmImbRight(0, null);
		titlebar.setMTvMessage(contactName, Gravity.CENTER);
	}

	private void loadLetters() {
		// Only the first page of 20 letters is requested here.
		lettersReq = new LettersListReq(prefs.getString("accessToken", ""));
		lettersReq.setPageNo(1);
		lettersReq.setPageSize(20);
		lettersReq.setUserId(Long.valueOf(contactId));
		lettersReq.setType(letterType);
		lettersTask = new LoadLettersTask();
		lettersTask.execute(new LettersListReq[] { lettersReq });
	}

	@Override
	protected void onDestroy() {
		// After cancelling, showLetters ignores a late result through its isCancelled() check.
		cancelTask(lettersTask);
		super.onDestroy();
	}

	private void sendLetter() {
		// An empty box only shows a toast, and nothing is sent.
		if (StringUtils.isEmpty(inputEditText.getText().toString())) {
			showLongToast("请输入您要发送的私信");
		} else {
			PersonalLetter.PersonalLetterDate letter = new PersonalLetter.PersonalLetterDate();
			letter.setContent(inputEditText.getText().toString());
			UserInfoTable.UserInfoData userInfo = new UserInfoTable.UserInfoData();
			userInfo.setUserIcon(prefs.getString("userIconUrl", ""));
			letter.setReceiveUserInfo(userInfo);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			letter.setCreateTime(sdf.format(new Date(System.currentTimeMillis())));
			// The letter is added to the list before the send request is built, so it shows while
			// the request is still pending.
			lettersAdapter.addLetter(letter);

			SendLettersReq sendReq = new SendLettersReq(prefs.getString("accessToken", ""));
			sendReq.setContent(inputEditText.getText().toString());
			sendReq.setUserId(contactId);
			sendReq.setType(letterType);
			// The box is cleared only after its text has been copied into sendReq.
			inputEditText.setText("");
			new SendLettersTask(this).execute(new SendLettersReq[] { sendReq });
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_details_send_out:
			sendLetter();
			break;
		}
	}

	/**
	 * Loads one page of letters off the UI thread and hands it to showLetters. Its PostTool is
	 * kept so a cancel can abort the HTTP call.
	 */
	private class LoadLettersTask extends CancelableAsyncTask {
		private PostTool request;

		@Override
		protected Object doInBackground(Object... params) {
			// The cast holds because loadLetters passes a LettersListReq[].
			PersonalLetter letters = requestLetters((LettersListReq[]) params);
			return letters;
		}
		public LoadLettersTask() {
			super();
			request = new PostTool("http://api.example/api/v1/friendship/getLetters.do?");
		}

		@Override
		protected void onPostExecute(Object result) {
			showLetters((PersonalLetter) result);
		}

		/**
		 * 向服务器请求数据
		 * @param params
		 * @return
		 */
		protected PersonalLetter requestLetters(LettersListReq... params) {
			// Returns null for missing params, a non-200 status or any exception. With no network
			// it returns a PersonalLetter whose result is -1000.
			PersonalLetter letters = null;
			if (params == null) {
				return letters;
			}
			if (params.length < 1) {
				return letters;
			}

			try {
				if (!NetworkUtils.isNetworkAvailable(SendLetterActivity.this)) {
					letters = new PersonalLetter();
					// -1000 is a local marker that showLetters turns into the network toast.
					letters.setResult(-1000);
					return letters;
				}
				HttpResponse response = request.postForm(params[0]);
				if (HttpURLConnection.HTTP_OK == response.getStatusLine().getStatusCode()) {
					String json = EntityUtils.toString(response.getEntity());
					Logger.verbose(className, json);
					letters = new Gson().fromJson(json, PersonalLetter.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return letters;
		}

		@Override
		protected void onCancelRequested() {
			// Aborts the in-flight post before the base class handles the cancel.
			if (request != null) request.abort();

			super.onCancelRequested();
		}

		protected void showLetters(PersonalLetter letters) {
			// Drops the result when the task was cancelled or the request failed and returned
			// null.
			if (isCancelled() || letters == null) return;
			if (loading) {

			}
			if (-1000 == letters.getResult()) {
				showToast("网络连接不可用");
				return;
			}
			// Only result 0 adds letters; other server codes add nothing but still scroll.
			if (letters.getResult() == 0) {
				lettersAdapter.addLetters(letters.getPageList());
			}
			// Scrolls to the newest letter, which is the last adapter row.
			listView.setSelection(lettersAdapter.getCount() - 1);
			super.onPostExecute(letters);
		}

	}

}
