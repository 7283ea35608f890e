/*
 * Asynchronous fetch of the group tree under a parent id, answered with a TreeNode root, an error
 * message or a plain failure.
 */
package com.example.module.common.source;

import com.example.module.common.treeview.TreeNode;

public interface GroupTreeListSource {
    void getTreeGroudList(String ParentId, GetTreeGroudList groupTreeBack);

    interface GetTreeGroudList {
        void getGroupListSuccess(TreeNode root);

        void OnError(String msg);

        void OnFailure();
    }
}
