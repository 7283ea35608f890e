/*
 * Contact record of five private string fields with no accessors.
 */
package com.example.module.common.cn;

/**
 * 通知联系人（AppMeet/UserList 的 rows）
 */
public class Contact {
    private String UserId;
    private String Username;
    private String UserAccount;
    private String GroupName;
    private String Mobile;
}
