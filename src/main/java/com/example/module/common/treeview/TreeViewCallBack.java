package com.example.module.common.treeview;

/** Told of every tap on a tree row. */
public interface TreeViewCallBack {
    void onChannelClick(TreeNode treeNode);
}
