package com.example.module.trainclass.fragment;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.module.common.base.BaseFragment;
import com.example.module.common.base.ViewManager;
import com.example.module.trainclass.R;
import com.example.module.trainclass.TrainTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.example.test.AppTest.idle;
import static com.example.test.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PxNewFragmentTest extends TrainTestBase {

    @Test
    public void theTrainingTabListsTheUsersJoinedClasses() throws Exception {
        login("trainee");
        BaseFragment tab = ViewManager.getInstance().getAllFragment().get(2);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        RecyclerView grid = tab.getView().findViewById(R.id.pxClassRv);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("我的培训", ((TextView) tab.getView().findViewById(R.id.pxTitleTv)).getText().toString());
        assertTrue(text(row(grid, 0)).contains("危险化学品主要负责人培训班"));
        assertTrue(text(row(grid, 1)).contains("安全管理人员继续教育班"));
    }
}
