/*
 * Shows two MyCourseFragment pages, built with indexes 0 and 1, in a ViewPager tied to a TabLayout
 * whose tabs use a custom layout. initView must run before initViewPager, and initViewPager before
 * initTabLayout: setupWithViewPager creates the tabs that initTabLayout later fetches by position,
 * so reversing them leaves getTabAt returning null. A selected tab gets a 20-size title and a
 * visible underline, and an unselected one gets a 14-size title with the underline gone. The back
 * area closes the activity.
 */
package com.example.module.me.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.module.common.base.BaseActivity;
import com.example.module.me.R;
import com.example.module.me.fragment.MyCourseFragment;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class MyCourseActivity extends BaseActivity {

    private MyCourseViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager courseViewPager;
    private RelativeLayout myCourseBackRl;
    /**
     * Read by the adapter in getItem and getCount, so it has to be filled before setAdapter is
     * called.
     */
    private List<Fragment> fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_course);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor(com.example.module.common.R.color.white).init();

        initView();
        initViewPager();
        initTabLayout();
        myCourseBackRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        myCourseBackRl = findViewById(R.id.myCourseBackRl);
        tabLayout = findViewById(R.id.tabLayout);
        courseViewPager = findViewById(R.id.courseViewPager);
    }

    private void initTabLayout() {
        // One label per page; an index past the tabs made by setupWithViewPager gives a null tab
        // and fails at setCustomView.
        String[] tabs = {"在学", "已学"};
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.tab_item_tag);
            ViewHolder viewHolder = new ViewHolder(tab.getCustomView());
            viewHolder.tabTitle.setText(tabs[i]);
            // The selection listener is only added after this loop, so the first tab, selected at
            // start, gets its selected look here instead.
            if (i == 0) {
                viewHolder.tabTitle.setTextSize(20);
                viewHolder.tabUnderline.setVisibility(View.VISIBLE);
            }
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each event builds a new ViewHolder, looking the title and underline up again
                // from the tab's custom view.
                ViewHolder selectHolder = new ViewHolder(tab.getCustomView());
                selectHolder.tabTitle.setTextSize(20);
                selectHolder.tabUnderline.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewHolder unSelectHolder = new ViewHolder(tab.getCustomView());
                unSelectHolder.tabTitle.setTextSize(14);
                unSelectHolder.tabUnderline.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager() {
        fragments = new ArrayList<>();
        fragments.add(MyCourseFragment.newInstance(0));
        fragments.add(MyCourseFragment.newInstance(1));
        adapter = new MyCourseViewPagerAdapter(getSupportFragmentManager());
        courseViewPager.setAdapter(adapter);
        // Rebuilds the tab list with one tab per adapter page; the adapter does not override
        // getPageTitle, so the visible labels come from the custom views set in initTabLayout.
        tabLayout.setupWithViewPager(courseViewPager);
    }

    class MyCourseViewPagerAdapter extends FragmentPagerAdapter {
        public MyCourseViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Wraps one tab's custom view and finds the title text and underline inside it.
     */
    class ViewHolder {
        private TextView tabTitle;
        private View tabUnderline;

        ViewHolder(View view) {
            tabTitle = view.findViewById(R.id.tab_title_tv);
            tabUnderline = view.findViewById(R.id.tab_underline);
        }
    }
}
