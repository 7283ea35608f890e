/*
 * Fetches the group list for a parent id by an asynchronous POST and reports it to a GetGroudList
 * callback. A response with Type 1 counts as success, and its Data.GroupInfoList array is mapped
 * to GroupInfo objects; any other Type, or a transport failure, calls getGroupListError.
 */
package com.example.module.common.source.darasource;

import com.example.module.common.bean.GroupInfo;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.source.GroupListSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListDataSource implements GroupListSource {
    @Override
    public void getGroupList(final String ParentId, final GetGroudList groupBack) {
        final String url = "https://www.server.example/api/mobile/GetGroupList";
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", ParentId);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result =info.getRetDetail();
                JSONObject jsonObject =new JSONObject(result);
                int type= jsonObject.getInt("Type");
                // A missing Type or Data field makes getInt or getJSONObject throw out of
                // onSuccess, so neither getGroupListSuccess nor getGroupListError is called from
                // here.
                if(type==1){
                    JSONArray jsonArray= jsonObject.getJSONObject("Data").getJSONArray("GroupInfoList");
                    // The array is serialized back to text so JsonUitl can map it to GroupInfo.
                    List<GroupInfo> list= JsonUitl.stringToList(jsonArray.toString(), GroupInfo.class);
                    groupBack.getGroupListSuccess(list);
                }else{
                    groupBack.getGroupListError();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                groupBack.getGroupListError();
            }
        });


    }
}
