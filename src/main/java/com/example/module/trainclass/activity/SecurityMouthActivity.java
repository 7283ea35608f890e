/*
 * Hosts three non-swipeable pages under a styled tab bar: two SecurityInfoFragment pages, each
 * built from its own key string, and one SecurityExamFragment. onCreate binds views, then builds
 * the pager, then styles the tabs, which exist only after setupWithViewPager. Tabs only change
 * look on selection: 18sp and underlined when selected, 14sp without underline otherwise.
 */
package com.example.module.trainclass.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.trainclass.R;
import com.example.module.trainclass.fragment.SecurityExamFragment;
import com.example.module.trainclass.fragment.SecurityInfoFragment;
import com.example.module.trainclass.widght.NonSwipeableViewPager;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

/*
    安全生产月主界面
 */
@Route(path = "/trainclass/SecurityMouthActivity")
public class SecurityMouthActivity extends BaseActivity {
    private MyViewPagerAdapter adapter;
    private RelativeLayout securityDetailBackRat;
    List<Fragment> fragments = new ArrayList<>();
    TabLayout tabLat;
    NonSwipeableViewPager viewPager;
    private View statusBarView;

    /*设置statusBar背景颜色
     */
    private void initStatusBarOnlyColor() {
        if (statusBarView == null) {
            int statusBarId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(statusBarId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.statubar_color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_security);
        // Dark icons on a white status bar; initStatusBarOnlyColor then overrides the bar's
        // background view with the drawable.
        ImmersionBar.with(this).statusBarDarkFont(true).fitsSystemWindows(true).statusBarColor(com.example.module.common.R.color.white).init();
        initStatusBarOnlyColor();
        // initViews binds the pager and tab bar that initViewPager uses, and initTabLayout needs
        // the tabs that setupWithViewPager makes.
        initViews();
        initViewPager();
        initTabLayout();
    }

    private void initViewPager() {
        // New instances are made on each onCreate. After a recreation, FragmentPagerAdapter shows
        // the fragments the manager restored for positions it already holds, and calls getItem
        // only for the rest.
        fragments = new ArrayList<>();
        fragments.add(SecurityInfoFragment.newInstance("1120"));
        fragments.add(SecurityInfoFragment.newInstance("1121"));
        fragments.add(new SecurityExamFragment());
        adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // 默认只缓存1个页面，这里处理成缓存数等于总数
        viewPager.setOffscreenPageLimit(3);
        tabLat.setupWithViewPager(viewPager);
    }

    private void initTabLayout() {
        String[] tabs = new String[]{"工作部署", "各地特色", "数据上报"};
        for (int i = 0; i < tabs.length; i++) {
            // getTabAt(i) is non-null only for the three tabs created from the adapter, so the
            // titles must match the page count and order.
            TabLayout.Tab tab = tabLat.getTabAt(i);
            tab.setCustomView(R.layout.tab_item_tag);
            ViewHolder holder = new ViewHolder(tab.getCustomView());
            holder.tabTitle.setText(tabs[i]);
            // The first tab is selected initially without the listener firing, so its look is set
            // here.
            if (i == 0) {
                holder.tabTitle.setTextSize(18);
                holder.tabUnderline.setVisibility(View.VISIBLE);
            }
        }
        tabLat.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                holder.tabTitle.setTextSize(18);
                holder.tabUnderline.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewHolder holder = new ViewHolder(tab.getCustomView());
                holder.tabTitle.setTextSize(14);
                holder.tabUnderline.setVisibility(View.GONE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void initViews() {
        securityDetailBackRat = findViewById(R.id.securityDetailBackRat);
        tabLat = findViewById(R.id.security_flg_tabs);
        viewPager = findViewById(R.id.securityVp);
        securityDetailBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityMouthActivity.this.finish();
            }
        });
    }

    /**
     * Serves the list in order; fragments must be filled before setAdapter since getCount reads
     * its size.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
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
     * Re-finds the title and underline in a tab's custom view; a new one is built on each use, and
     * nothing is cached.
     */
    class ViewHolder {
        private TextView tabTitle;
        private View tabUnderline;

        ViewHolder(View tabView) {
            tabTitle = tabView.findViewById(R.id.tab_title_tv);
            tabUnderline = tabView.findViewById(R.id.tab_underline);
        }
    }
}
