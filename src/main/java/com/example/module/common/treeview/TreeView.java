package com.example.module.common.treeview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** A tree as its rows show it: the root's children and, under each expanded node, its own children. */
public class TreeView {
    private final TreeNode root;
    final Context context;
    final MyNodeViewFactory factory;

    public TreeView(TreeNode root, Context context, MyNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
    }

    /** The visible nodes, top to bottom. */
    public List<TreeNode> getVisibleNodes() {
        List<TreeNode> rows = new ArrayList<>();
        addVisible(root, rows);
        return rows;
    }

    private static void addVisible(TreeNode node, List<TreeNode> rows) {
        if (!node.isExpanded()) return;
        for (TreeNode child : node.getChildren()) {
            rows.add(child);
            addVisible(child, rows);
        }
    }

    /** Opens a closed node or closes an open one (with all under it). */
    public void toggle(TreeNode node) {
        node.setExpanded(!node.isExpanded());
    }
}
