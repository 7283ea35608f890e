/*
 * Opens the main screen, taps the button that switches to the training tab, and checks that its
 * grid lists the logged-in user's joined classes, three items in all, under the 我的培训 title.
 */
package com.example.module.trainclass.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.module.main.MainActivity;
import com.example.module.trainclass.R;
import com.example.module.trainclass.TrainTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PxNewFragmentTest extends TrainTestBase {

    @Test
    public void theTrainingTabListsTheUsersJoinedClasses() throws Exception {
        login("trainee");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button id comes from the main module's R; the grid and title ids come from this
        // module's R.
        main.findViewById(com.example.module.main.R.id.main_help_btn).performClick();
        idle();
        RecyclerView grid = main.findViewById(R.id.pxClassRv);
        // The grid fills asynchronously after the tab is shown.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("我的培训", ((TextView) main.findViewById(R.id.pxTitleTv)).getText().toString());
        assertTrue(text(row(grid, 0)).contains("危险化学品主要负责人培训班"));
        assertTrue(text(row(grid, 1)).contains("安全管理人员继续教育班"));
    }
}
