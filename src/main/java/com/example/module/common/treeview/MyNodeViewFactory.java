package com.example.module.common.treeview;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.module.common.R;

/**
 * Makes and fills the row of a tree node: indented by level, the top level in bold, and an arrow that
 * points down on an open node, right on a closed one, and is hidden on a leaf.
 */
public class MyNodeViewFactory {

    public View createNodeView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tree_node, parent, false);
    }

    public void bindNodeView(View view, TreeNode node) {
        TextView nameTv = view.findViewById(R.id.treeNodeNameTv);
        ImageView arrowIv = view.findViewById(R.id.treeNodeArrowIv);
        float density = view.getResources().getDisplayMetrics().density;
        view.setPadding((int) ((16 + 20 * Math.max(node.getLevel(), 0)) * density), 0, (int) (16 * density), 0);
        nameTv.setText(String.valueOf(node.getValue()));
        nameTv.setTypeface(null, node.getLevel() == 0 ? Typeface.BOLD : Typeface.NORMAL);
        nameTv.setTextSize(node.getLevel() == 0 ? 16 : 14);
        arrowIv.setVisibility(node.hasChild() ? View.VISIBLE : View.INVISIBLE);
        arrowIv.setRotation(node.isExpanded() ? 0 : -90);
    }
}
