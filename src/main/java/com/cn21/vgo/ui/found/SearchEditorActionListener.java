/*
 * Starts a search, with a null argument, when the keyboard's search action fires; other action ids
 * are ignored.
 */
package com.cn21.vgo.ui.found;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // 监听键盘输入回车键的操作
                activity.search(null);
                break;
        }
        // Returns false even after searching, so the editor's default handling still runs.
        return false;
    }
}
