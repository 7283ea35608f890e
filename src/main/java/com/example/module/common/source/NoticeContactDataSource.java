/*
 * Requests the notice contact list and hands it to one callback, which has no error path.
 */
package com.example.module.common.source;

import com.example.module.common.cn.Contact;

import java.util.List;

public interface NoticeContactDataSource {
    void getContactListRequest(LoadNoticeContactCallback callback);

    interface LoadNoticeContactCallback {
        void loadContactList(List<Contact> contactList);
    }
}
