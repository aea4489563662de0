/*
 * Handles a tap on a suggestion by logging the item's string form and copying it into the search
 * box. Without network it shows a toast, passes View.GONE to access$2000 and stops; otherwise
 * access$2100 gets the keyword and searchType.
 */
package com.cn21.vgo.ui.found;

import android.view.View;
import android.widget.AdapterView;

import com.cn21.vgo.util.Logger;
import com.cn21.vgo.util.NetworkUtils;
import com.cn21.vgoshixin.R;

class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final SearchActivity activity;

    SearchSuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selected = parent.getAdapter().getItem(position).toString();
        Logger.warn(activity.className, "select keyword: " + selected);
        // The box is filled before the network check, so the keyword stays visible even when no
        // search runs.
        activity.searchInput.setText(selected);
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            activity.showToast(R.string.network_unavailable);
            SearchActivity.access$2000(activity, View.GONE);
            return;
        }
        SearchActivity.access$2100(activity, selected, activity.searchType);
    }
}
