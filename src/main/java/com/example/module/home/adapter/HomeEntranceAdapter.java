package com.example.module.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module.home.R;
import com.example.module.home.data.bean.HomeEntrance;

import java.util.List;

/**
 * 首页入口宫格
 */
public class HomeEntranceAdapter extends BaseAdapter {
    private Context context;
    /**
     * The list is used as given, with no copy, so changes made by the caller show up after the
     * grid is next refreshed.
     */
    private List<HomeEntrance> homeEntranceList;
    private HomeEntranceListener listener;

    public interface HomeEntranceListener {
        /**
         * Receives the tapped cell's index in the list, not the HomeEntrance object.
         */
        void onHomeEntranceItemClick(int position);
    }

    public HomeEntranceAdapter(Context context, List<HomeEntrance> homeEntranceList) {
        this.context = context;
        this.homeEntranceList = homeEntranceList;
    }

    public void setOnHomeEntranceItemClickListner(HomeEntranceListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return homeEntranceList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeEntranceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            // Inflates only when there is no recycled view; otherwise the old view is rebound.
            view = LayoutInflater.from(context).inflate(R.layout.item_home_entrance, parent, false);
        }
        ImageView iconIv = view.findViewById(R.id.homeEntranceIv);
        TextView titleTv = view.findViewById(R.id.homeEntranceTv);
        iconIv.setImageResource(homeEntranceList.get(position).getIconRes());
        titleTv.setText(homeEntranceList.get(position).getTitle());
        // A new listener is attached on each bind so it captures this position. This matters when
        // a view is recycled for a different cell.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is registered are ignored.
                if (listener != null) {
                    listener.onHomeEntranceItemClick(position);
                }
            }
        });
        return view;
    }
}
