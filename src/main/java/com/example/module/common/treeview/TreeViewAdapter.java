/*
 * Shows the visible nodes of a TreeView as RecyclerView rows and turns taps into expand or
 * collapse plus a callback. The adapter keeps a snapshot of the visible nodes and rebuilds it from
 * the TreeView after every toggle, then refreshes the whole list.
 */
package com.example.module.common.treeview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Rows of a TreeView. A tap on a node with children opens or closes it; every tap is then handed to
 * the callback.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final MyNodeViewFactory factory;
    private final TreeViewCallBack callBack;
    private TreeView treeView;
    /**
     * Snapshot from getVisibleNodes; it must be rebuilt after any expand or collapse, or positions
     * point at the wrong nodes.
     */
    private List<TreeNode> rows;

    public TreeViewAdapter(Context context, TreeNode root, MyNodeViewFactory factory, TreeViewCallBack callBack) {
        this.factory = factory;
        this.callBack = callBack;
        setTreeView(new TreeView(root, context, factory));
    }

    /**
     * Replacing the tree also rebuilds the snapshot and redraws every row.
     */
    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
        rows = treeView.getVisibleNodes();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(factory.createNodeView(parent)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        factory.bindNodeView(holder.itemView, rows.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, because the one given to onBindViewHolder goes
                // stale once a toggle reshuffles the rows.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                TreeNode node = rows.get(position);
                // Leaves are not toggled; their taps only reach the callback.
                if (node.hasChild()) {
                    treeView.toggle(node);
                    rows = treeView.getVisibleNodes();
                    notifyDataSetChanged();
                }
                // Runs after the toggle, so the node's expanded state already reflects this tap.
                callBack.onChannelClick(node);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
