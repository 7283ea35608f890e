/*
 * Builds a small channel tree and shows it through TreeViewAdapter in a plain RecyclerView. Only
 * top-level nodes show at first; tapping a node with children opens or closes it, and closing a
 * node also hides nodes that were open under it. A click callback collects the channel id of each
 * tapped node, leaf taps included. The settle helper drives the main looper after each tap so that
 * the rows are laid out again before the next lookup.
 */
package com.example.module.common;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.module.common.treeview.MyNodeViewFactory;
import com.example.module.common.treeview.TreeNode;
import com.example.module.common.treeview.TreeView;
import com.example.module.common.treeview.TreeViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A channel tree: a tap opens or closes a node with children, and every tap reaches the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreeViewTest {

    /**
     * Creates a node with the given name, channel id and depth; top-level nodes are at level 0.
     */
    private static TreeNode node(String name, int id, int level) {
        TreeNode node = new TreeNode(name);
        node.setChannelId(id);
        node.setLevel(level);
        return node;
    }

    @Test
    public void tapsOpenAndCloseNodes() {
        // Tree: 安全生产 (1) holds 消防 (2) with leaves 灭火器 (3) and 疏散 (4), and the leaf 用电 (5); 法规 (6)
        // is a second top-level leaf.
        TreeNode root = TreeNode.root();
        TreeNode safety = node("安全生产", 1, 0);
        TreeNode fire = node("消防", 2, 1);
        fire.addChild(node("灭火器", 3, 2));
        fire.addChild(node("疏散", 4, 2));
        safety.addChild(fire);
        safety.addChild(node("用电", 5, 1));
        root.addChild(safety);
        root.addChild(node("法规", 6, 0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        MyNodeViewFactory factory = new MyNodeViewFactory();
        final List<Integer> clicked = new ArrayList<>();
        // The callback records each tapped node's channel id, in order.
        TreeViewAdapter adapter = new TreeViewAdapter(activity, root, factory, n -> clicked.add(n.getChannelId()));
        // The adapter and the TreeView are built with the same root and factory.
        adapter.setTreeView(new TreeView(root, activity, factory));
        list.setAdapter(adapter);
        settle();
        // Only the two top-level nodes are rows at first.
        assertEquals("top level only", 2, adapter.getItemCount());

        tap(list, 0);
        assertEquals("安全生产 open: 消防, 用电 under it", 4, adapter.getItemCount());
        tap(list, 1);
        assertEquals("消防 open", 6, adapter.getItemCount());
        // With 消防 open the rows are 安全生产, 消防, 灭火器, 疏散, 用电, 法规, so position 3 is the leaf 疏散 (id
        // 4).
        tap(list, 3);
        assertEquals("a leaf changes nothing", 6, adapter.getItemCount());
        // Closing the top node removes its four descendant rows, leaving 2.
        tap(list, 0);
        assertEquals("closing 安全生产 closes all under it", 2, adapter.getItemCount());
        // Opening 安全生产 again shows only its direct children, so 消防's leaves stay hidden: 4 rows.
        tap(list, 0);
        assertEquals(4, adapter.getItemCount());
        // Tapped ids in order: 安全生产, 消防, 疏散, 安全生产, 安全生产.
        assertEquals("[1, 2, 4, 1, 1]", clicked.toString());
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so each tap
     * settles the looper before the next lookup.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
