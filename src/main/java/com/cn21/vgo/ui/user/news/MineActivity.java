/*
 * Shows the user's private letters in a pull-to-refresh list whose header row opens
 * StrangerActivity. Each load updates one shared LettersListReq and starts a new LettersTask. That
 * task posts the form over HTTP, parses the JSON reply into a PersonalLetter with Gson, and passes
 * it to showLetters on the main thread. The refreshing flag tells showLetters whether to clear the
 * adapter, and onLoadFailed rolls back the page number. Tasks stay in tasks until they finish, and
 * onDestroy cancels any that are left.
 */
package com.cn21.vgo.ui.user.news;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn21.vgo.adapter.FansLetterAdapter;
import com.cn21.vgo.bean.req.LettersListReq;
import com.cn21.vgo.entity.PageTurn;
import com.cn21.vgo.entity.PersonalLetter;
import com.cn21.vgo.message.PostTool;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.util.AppPrefs;
import com.cn21.vgo.util.CancelableAsyncTask;
import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgo.util.PushPreferences;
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

public class MineActivity extends BaseActivity implements View.OnClickListener {
    private PublicTitlebar titleBar;
    private PullListView listView;
    FansLetterAdapter adapter;
    private boolean refreshing;
    private LettersListReq request;
    private SharedPreferences prefs;
    /**
     * Tasks started and not yet finished; each one removes itself in onPostExecute. A new load
     * does not cancel earlier ones, so several can run at once.
     */
    private final List<LettersTask> tasks = new ArrayList<LettersTask>();

    /**
     * headerView sits above the rows; emptyView is shown when a load leaves no letters in the
     * adapter.
     */
    private View headerView, emptyView;
    private ImageView icon;
    private TextView prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initTitleBar();
        // initHeader must run before initViews, because initViews adds headerView to the list.
        initHeader();
        initViews();
        // The first load starts only after the adapter and listeners are set up.
        loadFirstPage();
        PushPreferences.getPreferences().edit().remove("msg_count").commit();
    }

    private void initViews() {
        listView = (PullListView) findViewById(R.id.plv_flow);
        adapter = new FansLetterAdapter(this);
        icon = (ImageView) findViewById(R.id.iv_flow_icon);
        prompt = (TextView) findViewById(R.id.tv_flow_prompt);
        icon.setImageResource(R.drawable.ic_came_big_gray);
        emptyView = findViewById(R.id.ll_flow_null);
        // The header is added before setAdapter is called below.
        listView.addHeaderView(headerView);
        prompt.setText("暂无相关结果");
        prefs = AppPrefs.getPrefs();

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new MineRefreshListener(this));
        listView.setOnLoadMoreListener(new MineLoadMoreListener(this));
        listView.setOnItemClickListener(new MineItemClickListener(this));

    }

    private void initHeader() {
        headerView = View.inflate(MineActivity.this,
                R.layout.layout_stranger_header, null);
        headerView.findViewById(R.id.ll_stranger).setOnClickListener(this);
    }

    /**
     * Fresh request for page 1 with 20 rows and type 0, sent with the refreshing indicator shown.
     */
    private void loadFirstPage() {
        refreshing = true;
        listView.showRefreshing("正在加载");
        request = new LettersListReq(prefs.getString("accessToken", ""));
        request.setPageNo(1);
        request.setPageSize(20);
        request.setType(0);
        startLettersTask();
    }

    /**
     * Passes the request as a one-element array. Because a LettersListReq[] is an Object[], Java
     * hands that same array to the varargs doInBackground, so the cast there succeeds.
     */
    private void startLettersTask() {
        LettersTask task = new LettersTask();
        tasks.add(task);
        task.execute(new LettersListReq[]{request});
    }

    @Override
    protected void onDestroy() {
        // Cancels every unfinished task through cancelTask before the activity goes away.
        for (LettersTask task : tasks) {
            cancelTask(task);
        }
        tasks.clear();
        super.onDestroy();
    }

    /**
     * Reloads page 1 with the existing request, creating one with type 0 only if none exists.
     */
    final void reloadData() {
        refreshing = true;
        if (request == null) {
            request = new LettersListReq(prefs.getString("accessToken", ""));
            request.setType(0);
        }
        request.setPageNo(1);
        request.setPageSize(20);

        startLettersTask();
    }

    /**
     * Advances to the next page, and onLoadFailed steps it back if the load fails. A request
     * created here has no page set before the increment.
     */
    final void loadMore() {
        refreshing = false;
        if (request == null) {
            request = new LettersListReq(prefs.getString("accessToken", ""));
            request.setPageSize(20);
            request.setType(0);
        }
        request.setPageNo(request.getPageNo() + 1);

        startLettersTask();
    }

    private void initTitleBar() {
        titleBar = (PublicTitlebar) findViewById(R.id.pt_title);
        titleBar.setmImbLeft(R.drawable.ic_title_back,
                new MineCloseListener(this));
        titleBar.setmImbRight(0, null);
        titleBar.setMTvMessage("我的私信", 17);
    }

    /**
     * Steps back the page that a failed loadMore advanced, for example 3 back to 2. It passes
     * true, the value used below when more pages remain.
     */
    private void onLoadFailed() {
        if (!refreshing) {
            request.setPageNo(request.getPageNo() - 1);
        }
        listView.refreshCompleted();
        listView.loadMoreCompleted(true);
    }
    /**
     * Background loader: doInBackground runs fetchLetters off the main thread, and onPostExecute
     * hands the result to showLetters.
     */
    private class LettersTask extends CancelableAsyncTask {

        private PostTool postTool;

        public LettersTask() {
            // Each task has its own PostTool, so onCancelRequested aborts only this task's post.
            postTool = new PostTool("http://api.example/api/v1/friendship/getLetters.do?");
        }

        @Override
        protected Object doInBackground(Object... params) {
            LettersListReq[] args = (LettersListReq[]) params;
            return fetchLetters(args);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Removes itself from tasks before touching the list.
            tasks.remove(this);
            PersonalLetter data = (PersonalLetter) result;
            showLetters(data);
        }

        /**
         * Returns null when no request is given, the HTTP status is not 200, or any exception is
         * thrown. When the network is unavailable it returns result -1000 without posting.
         */
        protected PersonalLetter fetchLetters(LettersListReq... args) {
            if (args == null || args.length < 1) {
                return null;
            }
            PersonalLetter data = null;
            try {
                if (!NetworkUtils.isNetworkAvailable(MineActivity.this)) {
                    data = new PersonalLetter();
                    data.setResult(-1000);
                    return data;
                }
                HttpResponse response = postTool.postForm(args[0]);
                if (HttpStatus.SC_OK == response.getStatusLine()
                        .getStatusCode()) {
                    String jsonStr = EntityUtils.toString(response.getEntity());
                    Logger.verbose(className, jsonStr);
                    Gson gson = new Gson();
                    // Parses the body into a PersonalLetter with Gson; a parse failure is caught
                    // below and yields null.
                    data = gson.fromJson(jsonStr, PersonalLetter.class);
                }

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Aborts the post in flight before the base cancellation runs.
         */
        @Override
        protected void onCancelRequested() {
            if (postTool != null) {
                postTool.abort();
            }
            super.onCancelRequested();
        }

        protected void showLetters(PersonalLetter data) {

            // A cancelled task and a null result are both handled as a failed load.
            if (isCancelled()) {
                onLoadFailed();
                return;
            }
            if (data == null) {
                onLoadFailed();
                return;
            }
            // During a refresh, the list is cleared only for a successful response; the -1000 and
            // error results handled below keep it.
            if (refreshing && data.getResult() == 0) {
                adapter.clear();
            }
            // -1000: no network connection
            if (-1000 == data.getResult()) {
                onLoadFailed();
                showToast("网络连接不可用");
            } else {
                PageTurn pt = data.getPageTurn();
                if (data.getResult() == 0) {
                    if (data.getPageList() == null
                            || data.getPageList().size() == 0) {
                        // An empty page ends loading more and shows the empty view when no letters
                        // are loaded, but the list and its header remain visible.
                        listView.refreshCompleted();
                        listView.loadMoreCompleted(false);
                        if (adapter.getCount() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {

                        emptyView.setVisibility(View.GONE);
                        adapter.addLetters(data.getPageList());
                        listView.refreshCompleted();
                        // More pages remain while currentPage < pageCount, so page 1 of 4 gives
                        // true and 4 of 4 gives false.
                        listView.loadMoreCompleted(pt != null
                                && pt.getCurrentPage() < pt.getPageCount());
                    }
                } else {
                    // For an error result, shows the server message. The loadMoreCompleted call
                    // after onLoadFailed replaces its true with the PageTurn value.
                    showToast(data.getMsg());
                    onLoadFailed();
                    listView.loadMoreCompleted(pt != null
                            && pt.getCurrentPage() < pt.getPageCount());
                }
                // Reached only when the result is not -1000.
                super.onPostExecute(data);
            }

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header's stranger row opens StrangerActivity with the slide-left transition.
            case R.id.ll_stranger:
                startActivitySlideLeft(new Intent(this, StrangerActivity.class));
                break;
        }

    }
}
