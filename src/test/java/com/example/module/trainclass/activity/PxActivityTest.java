/*
 * Robolectric tests of PxActivity, the training class screen, against the local server with a
 * trainee logged in through TrainTestBase. Rows are made with row, which binds a fresh holder from
 * the adapter, so clicks run the adapter's own handlers whatever is laid out. The first test walks
 * three category levels: each click narrows the grid, and the test then covers paging, the date
 * gates and the empty case. The second test checks the intent extras that switch the screen to the
 * joined classes or to a city's classes.
 */
package com.example.module.trainclass.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.module.trainclass.R;
import com.example.module.trainclass.TrainTestBase;
import com.example.module.trainclass.bean.PxbInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.test.AppTest.waitFor;
import static com.example.test.AppTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PxActivityTest extends TrainTestBase {

    @Test
    public void catalogueChipsOfThreeLevelsFilterThePagedGridAndGateByDate() throws Exception {
        login("trainee");
        PxActivity a = Robolectric.buildActivity(PxActivity.class, new Intent()).setup().get();
        RecyclerView one = a.findViewById(R.id.pxCategoryOneRv);
        RecyclerView two = a.findViewById(R.id.pxCategoryTwoRv);
        RecyclerView three = a.findViewById(R.id.pxCategoryThreeRv);
        RecyclerView grid = a.findViewById(R.id.pxClassRv);
        // The top level has four categories, and the grid starts with the count the adapter
        // reports for the unfiltered first load.
        waitFor(() -> one.getAdapter().getItemCount() == 4 && grid.getAdapter().getItemCount() == 11);
        assertEquals("安全生产培训|", text(row(one, 0)));

        // level one: its classes (14, paged by 10) and its children
        row(one, 0).performClick();
        waitFor(() -> two.getVisibility() == View.VISIBLE && two.getAdapter().getItemCount() == 2);
        assertEquals("安全生产培训", ((TextView) a.findViewById(R.id.twoTitleNavTv)).getText().toString());
        // The grid is refreshed once its first row shows a class of the chosen category.
        waitFor(() -> text(row(grid, 0)).contains("危险化学品主要负责人培训班"));
        scrollToEnd(grid);
        // scrollToEnd triggers loading of the next page; the wait ends at the count the adapter
        // reports after it.
        waitFor(() -> grid.getAdapter().getItemCount() == 15);

        // level two and three narrow the grid to one running class, which opens its detail
        row(two, 0).performClick();
        waitFor(() -> three.getVisibility() == View.VISIBLE && three.getAdapter().getItemCount() == 2);
        row(three, 0).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // The single remaining class is running, so its click opens the detail instead of showing
        // a toast.
        row(grid, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(PxDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the whole PxbInfo as a serializable extra, and its id identifies the
        // class.
        assertEquals(1001, ((PxbInfo) detail.getSerializableExtra("PXB")).getId());

        // a class not started yet and an ended one only say so; the old third level goes with the new second
        row(one, 1).performClick();
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && text(row(grid, 0)).contains("低压电工"));
        waitFor(() -> two.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, three.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.threeTitleNavTv).getVisibility());
        row(grid, 0).performClick();
        // Clicking a class that has not started shows only a toast and opens nothing.
        waitForToast("培训未开始");
        row(grid, 1).performClick();
        waitForToast("培训已结束");

        // an empty category shows the no-data view
        row(one, 3).performClick();
        // The no-data view replaces the grid for a category with no classes.
        waitFor(() -> a.findViewById(R.id.noDataLat).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getVisibility());
    }

    @Test
    public void myTrainingListsTheJoinedClassesAndACityShowsItsOwn() throws Exception {
        login("trainee");
        PxActivity mine = Robolectric.buildActivity(PxActivity.class,
                new Intent().putExtra("TITLE", "我的培训").putExtra("MYCLASS", "Join")).setup().get();
        RecyclerView grid = mine.findViewById(R.id.pxClassRv);
        // TITLE and MYCLASS with Join are the extras the me tab sends, and they switch the grid to
        // the joined classes.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("我的培训", ((TextView) mine.findViewById(R.id.pxTitleTv)).getText().toString());
        // In this mode the category rows are hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.pxCategoryOneRv).getVisibility());
        assertTrue(text(row(grid, 0)).contains("危险化学品主要负责人培训班"));
        assertTrue(text(row(grid, 1)).contains("安全管理人员继续教育班"));

        PxActivity city = Robolectric.buildActivity(PxActivity.class,
                new Intent().putExtra("TYPE_ID", "3").putExtra("ShotName", "杭州")).setup().get();
        RecyclerView cityGrid = city.findViewById(R.id.pxClassRv);
        // The TYPE_ID and ShotName extras limit the grid to that city's classes.
        waitFor(() -> cityGrid.getAdapter().getItemCount() == 2);
        assertTrue(text(row(cityGrid, 0)).contains("杭州市安全生产专题培训"));
    }
}
