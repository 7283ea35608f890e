/*
 * Requests the contact list by an authenticated asynchronous POST and hands the parsed Contact
 * objects to a LoadNoticeContactCallback. On success, Data.rows is mapped to Contact through
 * JsonUitl. A transport failure is only logged, so the callback receives nothing in that case.
 */
package com.example.module.common.source.darasource;

import android.util.Log;

import com.example.module.common.bean.User;
import com.example.module.common.cn.Contact;
import com.example.module.common.http.HttpInfo;
import com.example.module.common.http.OkHttpUtil;
import com.example.module.common.http.callback.Callback;
import com.example.module.common.http.util.JsonUitl;
import com.example.module.common.source.NoticeContactDataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteNoticeContactPlainSource implements NoticeContactDataSource {

    @Override
    public void getContactListRequest(final LoadNoticeContactCallback callback) {
        String url = "https://www.server.example/api/AppMeet/UserList";
        Map<String, String> stringMap = new HashMap<>();
        // Page 1 with Rows 1000 asks for one page; contacts beyond the first 1000 are not fetched.
        stringMap.put("Page", "1");
        stringMap.put("Rows", "1000");
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addParams(stringMap)
                .addHead("ASPXAUTH", User.getInstance().getSign()).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("获取联系人",info.getRetDetail());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                Log.e("获取联系人",info.getRetDetail());
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                // A reply without Data or Data.rows throws out of onSuccess before loadContactList
                // is called.
                JSONObject data = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = data.getJSONArray("rows");
                List<Contact> contactBeans = JsonUitl.stringToList(jsonArray.toString(), Contact.class);
                callback.loadContactList(contactBeans);
            }
        });

    }
}
