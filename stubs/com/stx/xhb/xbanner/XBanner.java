// Stand-in for the XBanner library (com.stx.xhb.xbanner), which can't be had here: a ViewPager of pages
// inflated from one layout, one per model, filled by the XBannerAdapter; it turns to the next page every
// 5 s when auto play is on and there is more than one page; a tap on a page reports its model.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final int INTERVAL = 5000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> models = new ArrayList<>();
    private int layoutRes;
    private XBannerAdapter bannerAdapter;
    private OnItemClickListener itemClickListener;
    private boolean autoPlayAble = true;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                // From the last page the next step is page 0, so the pager scrolls back across
                // every page (with 3 models: 0, 1, 2, then one long scroll to 0); XBanner itself
                // keeps turning forward in an endless loop without that jump.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % models.size(), true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // Only the pager is added here, so this stub draws no indicator points, which XBanner
        // shows under its pages.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (!autoPlayAble) stopAutoPlay();
    }

    /** With true, the neighbouring pages peek in at both sides. */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        int side = clipChildrenMode ? (int) (30 * getResources().getDisplayMetrics().density) : 0;
        pager.setClipToPadding(!clipChildrenMode);
        pager.setPadding(side, 0, side, 0);
        pager.setPageMargin(side / 3);
    }

    public void setBannerData(@LayoutRes int layoutRes, List<?> data) {
        this.layoutRes = layoutRes;
        models.clear();
        models.addAll(data);
        pager.setAdapter(new Pages());
        stopAutoPlay();
        if (autoPlayAble && models.size() > 1) handler.postDelayed(next, INTERVAL);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(next);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getContext()).inflate(layoutRes, container, false);
            final Object model = models.get(position);
            if (bannerAdapter != null) bannerAdapter.loadBanner(XBanner.this, model, view, position);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) itemClickListener.onItemClick(XBanner.this, model, view, position);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
