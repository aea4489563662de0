/*
 * Runs a search screen where a typed keyword is searched under one of three result types (all,
 * users, tags), each shown by its own fragment in one shared container, with recent search history
 * listed when no results are up. queryHistory reads the newest history rows from
 * TableSearchHistory and hands them to handler as a Message whose obj is the list, the form
 * handleHistoryMessage reads. The text watcher swaps the search button between the two entries of
 * buttonLabels, and search uses that label to decide between finishing the activity and running a
 * search. showFragment creates missing result fragments lazily, registers them in fragments for
 * later reset, and shows at most one per type code.
 */
package com.cn21.vgo.ui.found;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.vgo.VGOApplication;
import com.cn21.vgo.db.table.TableSearchHistory;
import com.cn21.vgo.ui.base.BaseActivity;
import com.cn21.vgo.ui.base.SearchResultFragment;
import com.cn21.vgo.ui.fragment.SearchTabFragment;
import com.cn21.vgo.ui.fragment.SearchUserFragment;
import com.cn21.vgo.util.DeviceUtils;
import com.cn21.vgo.util.ViewUtils;
import com.cn21.vgoshixin.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity
extends BaseActivity
implements TextWatcher {
    /**
     * Type codes stored in searchType and passed to showFragment; any other value, such as the -1
     * from hideAllResults, hides all three result fragments.
     */
    private static final int TYPE_ALL = 3;
    private static final int TYPE_USER = 0;
    private static final int TYPE_TAG = 2;
    /**
     * Index 0 is shown while the input holds text and index 1 while it is empty; search compares
     * the button text with index 1 to decide whether a click closes the screen.
     */
    private final String[] buttonLabels;
    private final int noType;
    EditText searchInput;
    TableSearchHistory historyTable;
    /**
     * Starts at TYPE_ALL, matching the all tab that initViews marks as selected.
     */
    int searchType;
    private Button searchButton;
    private View clearInputButton;
    private Button clearHistoryButton;
    private ArrayAdapter<TableSearchHistory.SearchHistory> historyAdapter;
    private ListView historyList;
    private TextView allTypesTab;
    private TextView userTypesTab;
    private TextView tagTypesTab;
    /**
     * Every result fragment found or created by showFragment, each added once; clearInputText
     * calls reset on all of them.
     */
    private List<Resettable> fragments;
    private Handler handler;
    private AdapterView.OnItemClickListener itemClickListener;
    private TextView.OnEditorActionListener editorActionListener;
    private com.cn21.vgo.ui.fragment.SearchResultFragment.SearchCallback resultListener;

    public SearchActivity() {
        this.fragments = new ArrayList<Resettable>();
        this.searchType = 3;
        this.buttonLabels = new String[]{"\u641c\u7d22", "\u53d6\u6d88"};
        this.noType = -1;
        this.handler = new SearchHandler(this);
        this.itemClickListener = new SearchSuggestionClickListener(this);
        this.editorActionListener = new SearchEditorActionListener(this);
        this.resultListener = new SearchStateListener(this);
    }

    // Accessors used by the helper classes of this package.
    static ContentValues access$1500(SearchActivity activity, String title, int type) {
        return activity.buildHistoryValues(title, type);
    }

    static void access$1800(SearchActivity activity, Message message) {
        activity.handleHistoryMessage(message);
    }

    static void access$2000(SearchActivity activity, int visibility) {
        activity.setHistoryVisible(visibility);
    }

    static void access$2100(SearchActivity activity, String keyword, int type) {
        activity.showResults(keyword, type);
    }

    static SearchResultFragment access$2200(SearchActivity activity, int type) {
        return activity.showFragment(type);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_new_search);
        // queryHistory dereferences historyTable, so the table object is created here before any
        // history load is started.
        this.cancelAll();
        this.initViews();
        // The history list and its clear button start hidden (8 is View.GONE) and become visible
        // only once a non-empty history list is handled.
        this.setHistoryVisible(8);
        this.bindClickListeners();
        this.loadHistory();
        // Creates all three result fragments in a hidden state, so later showFragment calls find
        // them by tag instead of adding new ones.
        this.hideAllResults();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VGOApplication.showToast(this, R.string.stid_search);
    }

    private void cancelAll() {
        this.historyTable = new TableSearchHistory();
    }

    private void initViews() {
        this.historyList = (ListView)this.findViewById(R.id.search_history);
        this.historyList.setOnItemClickListener(this.itemClickListener);
        this.clearHistoryButton = (Button)this.findViewById(R.id.clear_search_history);
        this.allTypesTab = (TextView)this.findViewById(R.id.all_types_history);
        this.userTypesTab = (TextView)this.findViewById(R.id.user_types_history);
        this.tagTypesTab = (TextView)this.findViewById(R.id.tab_types_history);
        this.searchInput = (EditText)this.findViewById(R.id.search_all_types);
        this.searchInput.addTextChangedListener((TextWatcher)this);
        this.allTypesTab.setSelected(true);
        this.searchButton = (Button)this.findViewById(R.id.btn_search);
        // The input is empty at start, so the button begins with the index-1 label, under which a
        // click finishes the activity.
        this.searchButton.setText((CharSequence)this.buttonLabels[1]);
        this.clearInputButton = this.findViewById(R.id.clear_input_text);
        ViewUtils.setVisibility(this.clearInputButton, 8);
        this.searchInput.setOnEditorActionListener(this.editorActionListener);
    }

    private void bindClickListeners() {
        this.bindClickMethod(this.clearHistoryButton, "clearSearchHistory");
        this.bindClickMethod(this.clearInputButton, "clearInputText");
        this.bindClickMethod(this.searchButton, "search");
        this.bindClickMethod(this.findViewById(R.id.all_types_history), "selectAllType");
        this.bindClickMethod(this.findViewById(R.id.user_types_history), "selectUserType");
        this.bindClickMethod(this.findViewById(R.id.tab_types_history), "selectTabType");
    }

    private void loadHistory() {
        VGOApplication.getInstance().getThreadPool().execute(new SearchRefreshTask(this));
    }

    final void queryHistory() {
        String[] arrstring = new String[]{"_search_title", "_search_time", "_search_type"};
        // No selection filter, ordered newest first by _search_time, with the limit argument
        // capping the result at 20 rows.
        List<TableSearchHistory.SearchHistory> searchHistory = this.historyTable.query(arrstring, null, null, null, null, "_search_time desc", "20");
        // what is -1 and obj is the list; the message is handled on the thread that owns handler,
        // not on the thread that ran the query.
        this.handler.obtainMessage(-1, searchHistory).sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.removeInputWatcher();
    }

    private void removeInputWatcher() {
        this.searchInput.removeTextChangedListener((TextWatcher)this);
    }

    public void selectAllType(View view) {
        // Clicking the tab that is already selected does nothing; otherwise the new type is
        // searched at once through search(null).
        if (this.searchType != TYPE_ALL) {
            this.searchType = TYPE_ALL;
            this.allTypesTab.setSelected(true);
            this.userTypesTab.setSelected(false);
            this.tagTypesTab.setSelected(false);
            // A null view skips the finish check in search, so a tab switch always tries to search
            // the current input.
            this.search(null);
        }
    }

    public void selectUserType(View view) {
        if (this.searchType != TYPE_USER) {
            this.selectUserTab();
            this.search(null);
        }
    }

    final void selectUserTab() {
        this.searchType = TYPE_USER;
        this.allTypesTab.setSelected(false);
        this.userTypesTab.setSelected(true);
        this.tagTypesTab.setSelected(false);
    }

    public void selectTabType(View view) {
        if (this.searchType != TYPE_TAG) {
            this.selectTagTab();
            this.search(null);
        }
    }

    final void selectTagTab() {
        this.searchType = TYPE_TAG;
        this.allTypesTab.setSelected(false);
        this.userTypesTab.setSelected(false);
        this.tagTypesTab.setSelected(true);
    }

    public void clearSearchHistory(View view) {
        this.setHistoryVisible(8);
        this.historyAdapter.clear();
        new Thread(new SearchResultsRefresher(this)).start();
    }

    public void clearInputText(View view) {
        // Setting empty text fires onTextChanged, which restores the index-1 label and hides the
        // clear-input button.
        this.searchInput.setText((CharSequence)"");
        this.loadHistory();
        this.hideAllResults();
        // Each registered result fragment is reset, so switching type later does not show results
        // from the cleared keyword.
        for (Resettable resettable : this.fragments) {
            resettable.reset();
        }
        this.handler.postDelayed(new SearchDismissTask(this), 200L);
    }

    public void search(View view) {
        // Only a real button click while the index-1 label is shown closes the screen; tab methods
        // pass null and always fall through to searching.
        if (view != null && this.buttonLabels[1].equals(this.searchButton.getText())) {
            this.finish();
        } else {
            String string = this.searchInput.getText().toString();
            // Network is checked first, so with no network only the network toast appears, even if
            // the input is also empty.
            boolean result = DeviceUtils.isNetworkAvailable(this);
            if (!result) {
                this.showToast(R.string.network_unavailable);
            }
            if (result && ViewUtils.isEmpty(this.searchInput)) {
                this.showToast(R.string.keyword_cannot_be_null);
                result = false;
            }
            if (result) {
                VGOApplication.getInstance().getThreadPool().execute(new SearchQueryTask(this, string));
                // The toast chosen follows searchType; an unknown code shows no toast but still
                // reaches showResults.
                switch (this.searchType) {
                    case TYPE_USER:
                        VGOApplication.showToast(this, R.string.stid_search_users);
                        break;
                    case TYPE_ALL:
                        VGOApplication.showToast(this, R.string.stid_search_all);
                        break;
                    case TYPE_TAG:
                        VGOApplication.showToast(this, R.string.stid_search_tags);
                        break;
                    default:
                        break;
                }
                // Example: with searchType 0 and input "abc", showResults hides the keyboard and
                // history, shows the user fragment and calls its startSearch with "abc".
                this.showResults(string, this.searchType);
            }
        }
    }

    private void showResults(String string, int searchType) {
        this.hideKeyboard();
        this.setHistoryVisible(8);
        SearchResultFragment fragmentAt = this.showFragment(searchType);
        if (null != fragmentAt) {
            fragmentAt.startSearch(string);
        }
    }

    private SearchResultFragment showFragment(int n) {
        SearchResultFragment searchResultFragment = null;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // Lookup by tag reuses fragments the FragmentManager already holds, such as those added by
        // hideAllResults in onCreate.
        com.cn21.vgo.ui.fragment.SearchResultFragment searchResultFragment2 = (com.cn21.vgo.ui.fragment.SearchResultFragment)fragmentManager.findFragmentByTag("all");
        SearchUserFragment searchUserFragment = (SearchUserFragment)fragmentManager.findFragmentByTag("user");
        SearchTabFragment searchTabFragment = (SearchTabFragment)fragmentManager.findFragmentByTag("tag");
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null == searchResultFragment2) {
            searchResultFragment2 = com.cn21.vgo.ui.fragment.SearchResultFragment.newInstance(null);
            fragmentTransaction.add(R.id.search_result_container, searchResultFragment2, "all");
        }
        // Only the all-types fragment gets resultListener; the user and tag fragments receive no
        // callback here.
        searchResultFragment2.setCallback(this.resultListener);
        // The contains check keeps fragments free of duplicates across repeated calls, since every
        // call reaches this point.
        if (!fragments.contains(searchResultFragment2)) {
            fragments.add(searchResultFragment2);
        }
        if (null == searchUserFragment) {
            searchUserFragment = SearchUserFragment.newInstance(null);
            fragmentTransaction.add(R.id.search_result_container, searchUserFragment, "user");
        }
        if (!fragments.contains(searchUserFragment)) {
            fragments.add(searchUserFragment);
        }
        if (null == searchTabFragment) {
            searchTabFragment = SearchTabFragment.newInstance(null);
            fragmentTransaction.add(R.id.search_result_container, searchTabFragment, "tag");
        }
        if (!fragments.contains(searchTabFragment)) {
            fragments.add(searchTabFragment);
        }
        switch (n) {
            case TYPE_USER: {
                fragmentTransaction.show(searchUserFragment);
                fragmentTransaction.hide(searchResultFragment2);
                fragmentTransaction.hide(searchTabFragment);
                searchResultFragment = searchUserFragment;
                break;
            }
            case TYPE_ALL: {
                fragmentTransaction.show(searchResultFragment2);
                fragmentTransaction.hide(searchUserFragment);
                fragmentTransaction.hide(searchTabFragment);
                searchResultFragment = searchResultFragment2;
                break;
            }
            case TYPE_TAG: {
                fragmentTransaction.show(searchTabFragment);
                fragmentTransaction.hide(searchUserFragment);
                fragmentTransaction.hide(searchResultFragment2);
                searchResultFragment = searchTabFragment;
                break;
            }
            // Used by hideAllResults with -1: all three are hidden and null is returned, so
            // showResults would skip startSearch.
            default: {
                fragmentTransaction.hide(searchTabFragment);
                fragmentTransaction.hide(searchUserFragment);
                fragmentTransaction.hide(searchResultFragment2);
                break;
            }
        }
        fragmentTransaction.commit();
        return searchResultFragment;
    }

    private void hideAllResults() {
        this.showFragment(-1);
    }

    private ContentValues buildHistoryValues(String string, int n) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_search_title", string);
        contentValues.put("_search_type", Integer.valueOf(n));
        // The stored millisecond time is the column queryHistory sorts on, so the newest search
        // comes first.
        contentValues.put("_search_time", System.currentTimeMillis());
        return contentValues;
    }

    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
    }

    final void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
        inputMethodManager.showSoftInput(this.searchInput, 0);
    }

    private void handleHistoryMessage(Message message) {
        if (null == this.historyAdapter) {
            // The adapter is created on the first history message and bound to the list once;
            // later messages reuse it.
            this.historyAdapter = new ArrayAdapter(this, R.layout.item_search_history);
            this.historyList.setAdapter(this.historyAdapter);
        }
        // Clearing with notification off avoids redrawing an empty list; turning it back on lets
        // addAll notify the list once filled.
        this.historyAdapter.setNotifyOnChange(false);
        this.historyAdapter.clear();
        this.historyAdapter.setNotifyOnChange(true);
        List searchHistories = (List)message.obj;
        if (null != searchHistories && !searchHistories.isEmpty()) {
            // 0 is View.VISIBLE; a null or empty list hides the history list and clear button
            // instead.
            this.setHistoryVisible(0);
            this.historyAdapter.addAll(searchHistories);
        } else {
            this.setHistoryVisible(8);
        }
    }

    private void setHistoryVisible(int n) {
        ViewUtils.setVisibility(this.clearHistoryButton, n);
        ViewUtils.setVisibility(this.historyList, n);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        int n4 = 0;
        // Any non-empty text, whitespace included, selects label 0 and shows the clear-input
        // button; empty text selects label 1 and hides it.
        if (charSequence != null && charSequence.length() > 0) {
            n4 = 1;
        }
        this.searchButton.setText((CharSequence)this.buttonLabels[n4 != 0 ? 0 : 1]);
        ViewUtils.setVisibility(this.clearInputButton, n4 != 0 ? 0 : 8);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public static interface Resettable {
        public void reset();
    }

}
