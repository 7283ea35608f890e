/*
 * Sets the title from the Title extra, puts the article list fragment in place, then loads the
 * channels as tabs. Picking a tab posts an ArticleChannelEvent with that tab's channel id on the
 * default EventBus. Tabs are added unselected and one tab is then selected: the channel whose id
 * equals the CategoryId extra, or the first. That selection posts the first event.
 */
package com.example.module_article.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.example.module.common.base.BaseActivity;
import com.example.module.common.utils.ToastUtils;
import com.example.module_article.R;
import com.example.module_article.bean.ArticleChannelBean;
import com.example.module_article.bean.ArticleChannelEvent;
import com.example.module_article.data.ChannelArticleDataSource;
import com.example.module_article.data.RemoteChannelArticleDataSource;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 资讯: the article channels as tabs over the article list; picking a channel shows its articles.
 * CategoryId picks the first channel shown.
 */
@Route(path = "/article/ChannelArticleActivity")
public class ChannelArticleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_article);
        ((TextView) findViewById(R.id.channelTitleTv)).setText(getIntent().getStringExtra("Title"));
        // May be null; then no channel id equals it and the first tab is chosen.
        final String categoryId = getIntent().getStringExtra("CategoryId");
        findViewById(R.id.channelBackRl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // commitNow attaches the fragment at once instead of on a later pass, so it is in place
        // before any tab is selected.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.articleFragmentLat, ArticleListFragment.newInstance()).commitNow();

        final TabLayout channelTab = (TabLayout) findViewById(R.id.channelTab);
        // The listener is added before any tab exists, so the selection made after loading already
        // reaches it.
        channelTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag is the channel id set when the tab was built, so the cast holds for
                // every tab added here.
                EventBus.getDefault().post(new ArticleChannelEvent((String) tab.getTag()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        new RemoteChannelArticleDataSource().getChannelList(new ChannelArticleDataSource.ChannelArticleCallBack() {
            @Override
            public void onGetChannelSuccess(List<ArticleChannelBean> articleChannelBeans) {
                int index = 0;
                for (int i = 0; i < articleChannelBeans.size(); i++) {
                    ArticleChannelBean channel = articleChannelBeans.get(i);
                    // Added with setSelected false, so adding tabs posts no events; a single
                    // selection is made after the loop.
                    channelTab.addTab(channelTab.newTab().setText(channel.getChannelName()).setTag(channel.getChannelId()), false);
                    // If several channels share the id, the last one wins because index is
                    // overwritten.
                    if (channel.getChannelId().equals(categoryId)) {
                        index = i;
                    }
                }
                // An empty channel list leaves no tab selected and posts no event.
                if (channelTab.getTabCount() > 0) {
                    // Selecting the tab calls onTabSelected, which posts the event for that
                    // channel.
                    channelTab.getTabAt(index).select();
                }
            }

            @Override
            public void onGetChannelFailure(String type, String message) {
                // A failure shows the message that came with it; the type is not used.
                ToastUtils.showShortToast(message);
            }

            @Override
            public void onGetChannelError() {
                ToastUtils.showShortToast("网络连接失败");
            }
        });
    }
}
