/*
 * Loads the department tree for a parent id by an authenticated asynchronous POST and turns the
 * flat reply into a TreeNode hierarchy for a GetTreeGroudList callback. The request carries the
 * current user's sign in an ASPXAUTH header. On Type 1 the Data array is mapped to GroupTreeInfo
 * and passed through parseData. Other Types report the server Message through OnError, and a
 * transport failure calls OnFailure.
 */
package com.example.module.common.source.darasource;

import android.util.Log;

import com.example.module.common.bean.GroupTreeInfo;
import com.example.module.common.bean.User;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.source.GroupTreeListSource;
import com.example.module.common.treeview.TreeNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupTreeListDataSource implements GroupTreeListSource {
    @Override
    public void getTreeGroudList(String ParentId, final GetTreeGroudList groupTreeBack) {
        final String  url = "https://www.server.example/api/mobile/GetGroupTreeList";
        Map<String, String> headMap = new HashMap<>();
        // Concatenating with "" turns a null sign into the text "null" rather than passing a null
        // header value.
        headMap.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", ParentId);
        OkHttpUtil.Builder().build(this).
                doPostAsync(HttpInfo.Builder().setUrl(url).
                        addHeads(headMap).
                        addParams(params).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result =info.getRetDetail();
                        JSONObject jsonObject =new JSONObject(result);
                        Log.e("树状结构部门",result+"");
                        int type= jsonObject.getInt("Type");
                        // Message falls back to an empty string when the reply has none.
                        String message = jsonObject.optString("Message", "");
                        if(type==1){
                            JSONArray dataArray= jsonObject.getJSONArray("Data");
                            List<GroupTreeInfo> list= JsonUitl.stringToList(dataArray.toString(), GroupTreeInfo.class);
                            if(list!=null){
                                groupTreeBack.getGroupListSuccess(parseData(list));
                            }else{
                                groupTreeBack.getGroupListSuccess(parseData(list));
                            }
                        }else {
                            groupTreeBack.OnError(message);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                       groupTreeBack.OnFailure();
                    }
                });

    }
    /**
     * Builds a tree at most three levels deep. The root's first child is a childless "全部" node
     * with channel id 0. After it come the groups whose parent id is 1, in list order, at level 0.
     * Their children and grandchildren are found by matching parent id to group id, rescanning the
     * whole list at each level. For example, groups 2 (parent 1), 5 (parent 2) and 9 (parent 5)
     * become level 0, 1 and 2 nodes, nested in that order.
     */
    private TreeNode parseData(List<GroupTreeInfo> list){
        TreeNode root = TreeNode.root();
        TreeNode allNode = new TreeNode("全部");
        allNode.setChannelId(0);
        allNode.setLevel(0);
        root.addChild(allNode);
        TreeNode treeNode;
        int channel_id;
        for (int i = 0; i < list.size(); i++) {
            GroupTreeInfo groupTreeInfo = list.get(i);
            // An entry deeper than a grandchild, or one whose parent id is neither 1 nor the id of
            // a placed group, never appears in the tree.
            if (1 == groupTreeInfo.getParentId()) {
                treeNode = new TreeNode(new String(groupTreeInfo.getName()));
                treeNode.setChannelId(groupTreeInfo.getGroupId());
                treeNode.setLevel(0);
                for (int j = 0; j < list.size(); j++) {
                    // channel_id is reassigned on every pass because the innermost loop overwrites
                    // it with the child's id; without this the next child test would compare
                    // against that child instead of the top-level group.
                    channel_id =groupTreeInfo.getGroupId();
                    GroupTreeInfo childInfo = list.get(j);
                    if (childInfo.getParentId()== channel_id) {
                        TreeNode childNode = new TreeNode(new String(childInfo.getName()));
                        childNode.setChannelId(childInfo.getGroupId());
                        childNode.setLevel(1);
                        for (int k = 0; k < list.size(); k++) {
                            channel_id =childInfo.getGroupId();
                            GroupTreeInfo grandchildInfo = list.get(k);
                            if (grandchildInfo.getParentId()== channel_id) {
                                TreeNode grandchildNode = new TreeNode(new String(grandchildInfo.getName()));
                                grandchildNode.setLevel(2);
                                grandchildNode.setChannelId(grandchildInfo.getGroupId());
                                childNode.addChild(grandchildNode);
                            }
                        }
                        treeNode.addChild(childNode);
                    }
                }
                root.addChild(treeNode);
            }
       }
        return root;
    }
}
