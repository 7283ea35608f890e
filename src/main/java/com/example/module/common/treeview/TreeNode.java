package com.example.module.common.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a channel or group tree: its text value, its channel id and its level (0 at the top, set by
 * the builder). Only the children of expanded nodes show as rows; the root itself never shows.
 */
public class TreeNode {
    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private int level;
    private int channelId;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.level = -1;
        root.expanded = true;
        return root;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Collapsing a node also collapses everything under it. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            for (TreeNode child : children) {
                child.setExpanded(false);
            }
        }
    }
}
