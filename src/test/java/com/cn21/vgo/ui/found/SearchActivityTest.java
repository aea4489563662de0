/*
 * Robolectric tests of SearchActivity against the stub server, covering a keyword search and its
 * three result tabs (all, users, tags), the all tab's "more" buttons that switch tabs, the search
 * history table, and the refusal of an empty keyword. Tests type into searchInput, click the
 * search button or a tab, then poll with await until the expected views are shown, since results
 * arrive asynchronously. rows unwraps header adapters so counts cover only data rows. shownOne
 * picks the first visible view with an id, because shown returns every visible match.
 */
package com.cn21.vgo.ui.found;

import static com.cn21.vgo.Backend.await;
import static com.cn21.vgo.Backend.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn21.vgo.VgoTestRunner;
import com.cn21.vgo.entity.UserInfoTable;
import com.cn21.vgo.entity.Video;
import com.cn21.vgoshixin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Searching videos, users and tags, the search history, and what an empty query does. */
@RunWith(VgoTestRunner.class)
public class SearchActivityTest {

    /**
     * ListView wraps its adapter in a HeaderViewListAdapter when headers or footers are added;
     * unwrapping makes getCount and getItem see only data rows, so the all tab's single card row
     * counts as 1.
     */
    private static ListAdapter rows(View list) {
        ListAdapter a = ((ListView) list).getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View shownOne(SearchActivity a, int id) {
        // Throws IndexOutOfBoundsException when nothing with the id is visible, so callers await
        // first.
        return shown(a.getWindow().getDecorView(), id).get(0);
    }

    @Test
    public void searchShowsTheServersVideosUsersAndTags() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        search.searchInput.setText("猫");
        // With text in the box this button searches; with an empty box it closes the screen, as
        // the last test shows.
        search.findViewById(R.id.btn_search).performClick();
        // all: the tag 猫咪 in the header, two matching videos in one row of cards
        await(() -> !shown(root, R.id.search_relative_tab1).isEmpty());
        assertEquals("猫咪", ((TextView) shownOne(search, R.id.search_relative_tab1)).getText().toString());
        // One row, because the two matching video cards share a row.
        assertEquals(1, rows(shownOne(search, R.id.search_result)).getCount());
        shownOne(search, R.id.search_result_all_video2).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        // The extra key "VideoDate" is the one the details intent is built with.
        assertTrue(((Video.VideoData) details.getParcelableExtra("VideoDate")).getName().contains("猫"));

        // users: nobody is called 猫
        search.findViewById(R.id.user_types_history).performClick();
        // The users tab shows a no-result message instead of an empty list.
        await(() -> !shown(root, R.id.search_result_none).isEmpty());
        assertEquals(search.getString(R.string.no_relative_user_msg),
                ((TextView) shownOne(search, R.id.search_result_none)).getText().toString());

        // tags: one row, which lists the tag's videos
        search.findViewById(R.id.tab_types_history).performClick();
        await(() -> !shown(root, R.id.item_search_result_tag).isEmpty());
        shownOne(search, R.id.item_search_result_tag).performClick();
        Intent tag = shadowOf(search).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), tag.getComponent().getClassName());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, tag).setup().get();
        // Waits for the tag's videos to load; every listed video must carry the tag.
        await(() -> rows(list.listView).getCount() > 0);
        for (int i = 0; i < rows(list.listView).getCount(); i++) {
            assertTrue(((Video.VideoData) rows(list.listView).getItem(i)).getTags().contains("猫咪"));
        }

        // users by name
        search.searchInput.setText("阿杰");
        search.findViewById(R.id.user_types_history).performClick();
        await(() -> !shown(root, R.id.search_relative_user_name).isEmpty());
        View row = shown(root, R.id.search_result).get(0);
        assertEquals(1, rows(row).getCount());
        assertEquals("阿杰", ((UserInfoTable.UserInfoData) rows(row).getItem(0)).getUserNickName());
    }

    @Test
    public void theMoreButtonsOfTheAllTabListEveryMatch() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View root = search.getWindow().getDecorView();
        // every seeded account number starts so: more users than the header holds
        search.searchInput.setText("1890");
        search.findViewById(R.id.btn_search).performClick();
        await(() -> !shown(root, R.id.search_go_relative_user).isEmpty());
        shownOne(search, R.id.search_go_relative_user).performClick();
        // The "more" button moves the selection to the users tab as well as listing matches.
        assertTrue(search.findViewById(R.id.user_types_history).isSelected());
        await(() -> !shown(root, R.id.search_relative_user_focus).isEmpty());
        assertTrue(rows(shownOne(search, R.id.search_result)).getCount() >= 6);

        // two tags match 拍
        search.searchInput.setText("拍");
        search.findViewById(R.id.all_types_history).performClick();
        await(() -> !shown(root, R.id.search_go_relative_tab).isEmpty());
        shownOne(search, R.id.search_go_relative_tab).performClick();
        // Exactly two tag rows must appear, one per matching tag.
        await(() -> shown(root, R.id.item_search_result_tag).size() == 2);
    }

    @Test
    public void historyKeepsEachKeywordOnceNewestFirstAndAtMostTwenty() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the app's database outlives a test here: start from an empty history
        search.historyTable.delete3(null, null);
        // Twenty-two distinct keywords, two over the twenty-row limit, so k0 and k1 should be
        // dropped; run is called directly, so each insert finishes on this thread.
        for (int i = 0; i < 22; i++) {
            new SearchQueryTask(search, "k" + i).run();
            // rows are ordered by their time in milliseconds
            Thread.sleep(2);
        }
        // searched again later: the table keeps the first row as it was
        new SearchQueryTask(search, "k5").run();
        // Reloads the list from the table; idling applies any updates posted to the main looper.
        search.queryHistory();
        shadowOf(Looper.getMainLooper()).idle();
        ListView history = (ListView) search.findViewById(R.id.search_history);
        assertTrue(history.isShown());
        StringBuilder shownRows = new StringBuilder();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            shownRows.append(history.getAdapter().getItem(i)).append(' ');
        }
        // Newest first from k21 down to k2, twenty rows; k5 stays between k6 and k4 instead of
        // moving to the front after its second search.
        assertEquals("k21 k20 k19 k18 k17 k16 k15 k14 k13 k12 k11 k10 k9 k8 k7 k6 k5 k4 k3 k2 ", shownRows.toString());

        // a row searches again
        history.performItemClick(null, 1, 1);
        assertEquals("k20", search.searchInput.getText().toString());

        search.clearSearchHistory(null);
        // The await treats a null query result as the emptied table.
        await(() -> search.historyTable.query(null, null, null, null, null, null, null) == null);
        assertFalse(history.isShown());
    }

    @Test
    public void anEmptyQueryIsRefused() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // String.valueOf turns the cursor, or null, into a snapshot that can be compared after the
        // refused search.
        String before = String.valueOf(search.historyTable.query(null, null, null, null, null, null, null));
        // With an empty box a tab click shows the toast and neither searches nor writes history.
        search.findViewById(R.id.user_types_history).performClick();
        assertEquals(search.getString(R.string.keyword_cannot_be_null), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(search.getWindow().getDecorView(), R.id.search_result).isEmpty());
        assertEquals(before, String.valueOf(search.historyTable.query(null, null, null, null, null, null, null)));
        // the button of an empty box closes the screen
        search.findViewById(R.id.btn_search).performClick();
        assertTrue(search.isFinishing());
    }
}
