/*
 * List adapter for a course's chapter or section nodes. It draws the node name, blue for the
 * selected position and black otherwise, and shows "已学完" when the node's status is "C". Callers
 * replace the data with setData and move the highlight with selected; both refresh the list.
 */
package com.example.module_video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.module_video.R;
import com.example.module_video.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录（章节/小节）列表；正在播放的一项高亮，已学完的显示"已学完"
 */
public class NodeItemAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Never null: setData swaps a null argument for an empty list.
     */
    private List<NodeBean> nodeList = new ArrayList<>();
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int selected = -1;

    public NodeItemAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<NodeBean> nodeList) {
        // The given list is kept, not copied, so getNodeList returns that same object and later
        // changes to it show after the next refresh.
        this.nodeList = nodeList == null ? new ArrayList<NodeBean>() : nodeList;
        notifyDataSetChanged();
    }

    public List<NodeBean> getNodeList() {
        return nodeList;
    }

    /**
     * Any int is accepted; a position outside the list simply highlights nothing.
     */
    public void selected(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nodeList.size();
    }

    @Override
    public NodeBean getItem(int position) {
        return nodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has no recycled view, so every field set below must
        // be set on each call to overwrite the old row's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_node, parent, false);
        }
        NodeBean node = nodeList.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.node_name);
        TextView status = (TextView) convertView.findViewById(R.id.node_status);
        name.setText(node.getNodeName());
        name.setTextColor(context.getResources().getColor(position == selected ? R.color.colorPrimaryBlue : R.color.black));
        // "C".equals is used so a null status shows an empty label instead of throwing.
        status.setText("C".equals(node.getStatus()) ? "已学完" : "");
        return convertView;
    }
}
