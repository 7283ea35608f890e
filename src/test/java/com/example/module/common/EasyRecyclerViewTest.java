/*
 * Checks EasyRecyclerView paging with a plain adapter of text rows. Adding data ends the refresh
 * spinner. Scrolling to the footer calls the load-more listener once per page. An empty page turns
 * the footer into the no-more layout and paging stops. Clearing and refilling the list lets paging
 * start again. The listener only counts calls, and the test itself adds each page and settles the
 * main looper after each step.
 */
package com.example.module.common;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.module.common.easyrecycleview.EasyRecyclerView;
import com.example.module.common.easyrecycleview.adapter.BaseViewHolder;
import com.example.module.common.easyrecycleview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Paging of EasyRecyclerView: the end of the list asks for the next page, an empty page ends paging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EasyRecyclerViewTest {

    /**
     * Adapter whose rows are 100px-high TextViews that show the item string.
     */
    static class Rows extends RecyclerArrayAdapter<String> {
        Rows(Activity activity) {
            super(activity);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Fixed 100px rows: twenty of them reach past the screen, so the footer starts out of
            // view.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new BaseViewHolder<String>(row) {
                @Override
                public void setData(String data) {
                    ((TextView) itemView).setText(data);
                }
            };
        }
    }

    /**
     * Builds count names starting at from; page(20, 10) gives "row 20" to "row 29".
     */
    private static List<String> page(int from, int count) {
        List<String> rows = new ArrayList<>();
        for (int i = from; i < from + count; i++) rows.add("row " + i);
        return rows;
    }

    /**
     * Runs main-looper tasks due within the next 300ms, so posted layout passes and load-more
     * calls take place.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void endOfListLoadsNextPageUntilAnEmptyPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyRecyclerView erv = new EasyRecyclerView(activity);
        activity.setContentView(erv);
        erv.setLayoutManager(new LinearLayoutManager(activity));
        Rows adapter = new Rows(activity);
        // The no-more footer's layout id also serves as that footer row's view type, as the assert
        // further down relies on.
        adapter.setNoMore(R.layout.layout_load_no_more);
        erv.setAdapterWithProgress(adapter);
        final int[] loads = {0};
        // The listener only counts calls; each page is added by the test itself.
        erv.setOnLoadMoreListener(R.layout.layout_load_more_common, adapter, () -> loads[0]++);
        // The inner RecyclerView is the first child of the swipe-refresh layout.
        RecyclerView recycler = (RecyclerView) erv.getSwipeToRefresh().getChildAt(0);

        // The spinner is turned on before data arrives, so the assert shows that addAll turns it
        // off.
        erv.setRefreshing(true);
        adapter.addAll(page(0, 20));
        settle();
        assertFalse("new data stops the refresh spinner", erv.getSwipeToRefresh().isRefreshing());
        assertEquals("the footer is off screen: no load yet", 0, loads[0]);

        // Scrolling to the last position brings the load-more footer on screen, which should
        // request the next page.
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals(1, loads[0]);
        settle();
        // While a load is pending and no data has come, reaching the footer again must not call
        // the listener a second time.
        assertEquals("one load at a time", 1, loads[0]);

        adapter.addAll(page(20, 10));
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals(2, loads[0]);

        // An empty page ends paging: the last row becomes the no-more footer.
        adapter.addAll(Collections.<String>emptyList());
        settle();
        assertEquals(R.layout.layout_load_no_more, adapter.getItemViewType(adapter.getItemCount() - 1));
        // Scrolling away and back to the end checks that the no-more footer does not trigger a
        // load.
        recycler.scrollToPosition(0);
        settle();
        recycler.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals("no more after an empty page", 2, loads[0]);

        // clear followed by addAll restarts paging; the two rows fit on screen with the footer, so
        // a load starts without scrolling.
        adapter.clear();
        adapter.addAll(page(0, 2));
        settle();
        assertEquals("a refreshed list pages again", 3, loads[0]);
    }
}
