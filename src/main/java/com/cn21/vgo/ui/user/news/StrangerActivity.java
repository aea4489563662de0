/*
 * Shows the stranger private-letter list (letter type 1) in a pull-to-refresh list, twenty letters
 * per page. requestFirstPage, refresh and loadMore adjust one shared LettersListReq and the
 * refreshing flag, then start a FetchLettersTask that posts the request off the main thread and
 * parses the JSON reply with Gson. handleResult reads refreshing to choose between replacing and
 * appending rows, and on failure finishLoading rolls the page number back. Running tasks are kept
 * in tasks so that onDestroy can cancel them.
 */
package com.cn21.vgo.ui.user.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.adapter.FansLetterAdapter;
import com.cn21.vgo.bean.req.LettersListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.found.SendLetterActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.widget.PublicTitlebar;
import com.cn21.vgoshixin.R;
import com.google.gson.Gson;
import com.opensource.pullview.PullListView;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

/**
 * 陌生人私信
 */
public class StrangerActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PublicTitlebar titlebar;
	private PullListView listView;
	private TextView emptyPrompt;
	private ImageView emptyIcon;
	private View emptyView;
	private FansLetterAdapter adapter;
	private SharedPreferences prefs;
	private LettersListReq request;
	/**
	 * True for a first-page request and false for loadMore. It is read only when a reply arrives,
	 * so it reflects the latest call rather than the request that produced the reply.
	 */
	private boolean refreshing;// 是否正在刷新
	/**
	 * Holds tasks that are still running; each one removes itself in onPostExecute, and onDestroy
	 * cancels any that remain.
	 */
	private final List<FetchLettersTask> tasks = new ArrayList<FetchLettersTask>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow);

        initTitlebar();
		
		initViews();
		
		requestFirstPage();
	}
	
	private void initViews() {
		listView = (PullListView) findViewById(R.id.plv_flow);
		adapter =new FansLetterAdapter(this);
		emptyIcon = (ImageView) findViewById(R.id.iv_flow_icon);
		emptyPrompt = (TextView) findViewById(R.id.tv_flow_prompt);
		emptyIcon.setImageResource(R.drawable.ic_came_big_gray);
		emptyView = findViewById(R.id.ll_flow_null);
		emptyPrompt.setText("暂无相关结果");
		prefs = AppPrefs.getPrefs();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(new StrangerRefreshListener(this));
		listView.setOnLoadMoreListener(new StrangerLoadMoreListener(this));
	}
	
	private void requestFirstPage() {
		refreshing = true;
		listView.showRefreshing("正在加载");
		// The token is read from app preferences and falls back to an empty string when none is
		// stored.
		request = new LettersListReq(prefs.getString("accessToken", ""));
		request.setPageNo(1);
		request.setPageSize(20);
		request.setType(1);
		startFetchTask();
	}
	
	private void startFetchTask() {
		// Each call starts a new task alongside any that are still running, and all of them share
		// the same request object.
		FetchLettersTask task = new FetchLettersTask();
		tasks.add(task);
		task.execute(new LettersListReq[]{request});
	}

	@Override
	protected void onDestroy() {
		// Hands every unfinished task to cancelTask; when a task's cancel is requested,
		// onCancelRequested aborts its HTTP post.
		for (FetchLettersTask task : tasks) {
			cancelTask(task);
		}
		tasks.clear();
		super.onDestroy();
	}
	
	final void refresh() {
		refreshing = true;
		// Builds the request lazily if requestFirstPage never ran, with the same type 1.
		if(request==null){
			request = new LettersListReq(prefs.getString("accessToken", ""));
			request.setType(1);
		}
		request.setPageNo(1);
		request.setPageSize(20);
		startFetchTask();
	}
	
	final void loadMore() {
		refreshing = false;
		if(request==null){
			request = new LettersListReq(prefs.getString("accessToken", ""));
			request.setPageSize(20);
			request.setType(1);
		}
		// Advances the page before fetching. For example, with page 2 loaded this asks for page 3,
		// and finishLoading moves it back to 2 if the fetch fails.
		request.setPageNo(request.getPageNo() + 1);
		startFetchTask();
	}
	
	private void initTitlebar() {
		titlebar = (PublicTitlebar) findViewById(R.id.pt_title);
		titlebar.setmImbLeft(R.drawable.ic_title_back, new StrangerCloseListener(this));
		titlebar.setmImbRight(0, null);
		titlebar.setMTvMessage("陌生人私信", Gravity.CENTER);
	}

	private void finishLoading() {
		// Only a load-more moved the page forward, so only then is it stepped back, letting the
		// next pull retry the same page.
		if (!refreshing) {
			request.setPageNo(request.getPageNo() - 1);
		}
		listView.refreshCompleted();
		// Passes true, the value a successful reply gives when pages remain, so load-more stays
		// available after a failure.
		listView.loadMoreCompleted(true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PersonalLetter.PersonalLetterDate letter=adapter.getLetters().get((int) id);
		if(letter!=null){
			Intent intent=new Intent(StrangerActivity.this,SendLetterActivity.class);
			intent.putExtra("name", letter.getSendUserInfo().getUserNickName());
			intent.putExtra("id", letter.getSendUserInfo().getId());
			// Type 1 marks the launch as coming from this screen; the my-letters screen sends 0.
			intent.putExtra("type", 1);
			startActivitySlideLeft(intent);
		}else{
			showToast("数据缺失");
		}
	}
	
	/**
	 * Runs one letter-list fetch off the main thread; its own PostTool lets a cancel abort only
	 * this task's request.
	 */
	private class FetchLettersTask extends CancelableAsyncTask {
		
		private PostTool client =  new PostTool("https://api.example/api/v1/friendship/getLetters.do?");

		public FetchLettersTask() {
		}

		@Override
		protected Object doInBackground(Object... params) {
			return fetchLetters((LettersListReq[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			tasks.remove(this);
			handleResult((PersonalLetter) result);
		}

		protected PersonalLetter fetchLetters(LettersListReq... params) {
			PersonalLetter lisResp=null; 
			// Returns null when no request was passed, which handleResult treats as a failed
			// fetch.
			if (params.length < 1) {
				return null;
			}

			if (params == null) {
				return null;
			}
			
			try {
				// With no network, no post is made; a PersonalLetter with result -1000 is returned
				// instead, and handleResult turns it into a network toast.
				if (!NetworkUtils.isNetworkAvailable(StrangerActivity.this)) {
					lisResp = new PersonalLetter();
					lisResp.setResult(-1000);
					return lisResp;
				}
				HttpResponse response = client.postForm(params[0]);
				// A non-200 status or any caught exception leaves lisResp null, which is handled
				// as a failed fetch.
				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					String result = EntityUtils.toString(response.getEntity());
					Logger.verbose(StrangerActivity.this.className, result);
					Gson gson = new Gson();
					lisResp = gson.fromJson(result, PersonalLetter.class);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			return lisResp;
		}

		@Override
		protected void onCancelRequested() {
			if(client!=null)
				client.abort();
			super.onCancelRequested();
		}
		
		/**
		 * A cancelled or null result only calls finishLoading. On refresh the list is cleared
		 * only for a successful reply, so a refresh without network keeps it.
		 */
		protected void handleResult(PersonalLetter resp) {
			if (isCancelled()) {
				// 网络请求被取消
				finishLoading();
				return;
			}

			if (resp == null) {
				// 网络请求失败
				finishLoading();
				return;
			}
			// Because this clear runs before the other checks, a refresh that returns result 0
			// with an empty page leaves the adapter empty, so the empty view below is shown.
			if(refreshing&&resp.getResult()==0){
				adapter.clear();
			}
			if (-1000 == resp.getResult()) {
				finishLoading();
				showToast("网络连接不可用");
				return;
			}
			PageTurn pt = resp.getPageTurn();
			if (resp.getResult() == 0) {
				// A null or empty page list hides the list and shows the empty view when no letters are loaded.
				if(resp.getPageList()==null||resp.getPageList().size()==0){
					listView.refreshCompleted();
					listView.loadMoreCompleted(false);
					if(adapter.getCount()==0){
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					if(refreshing){
						adapter.clear();
					}
					adapter.addLetters(resp.getPageList());
					listView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					listView.refreshCompleted();
					// Load-more stays enabled only while pages remain: currentPage 2 of pageCount
					// 3 gives true, while 3 of 3 or a missing PageTurn gives false.
					listView.loadMoreCompleted((pt != null && pt.getCurrentPage() < pt.getPageCount()) ? true : false);
					
				}
			}else {
				// Any other result code shows the server's message and rolls back the page. It
				// then sets load-more from PageTurn, replacing the true set by finishLoading.
				showToast(resp.getMsg());
				finishLoading();
				listView.loadMoreCompleted((pt != null && pt.getCurrentPage() < pt.getPageCount()) ? true : false);
			}
			super.onPostExecute(resp);
		
		}

	}
}
