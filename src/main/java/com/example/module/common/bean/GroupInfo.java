/*
 * Holds one group's id, display name and child count as plain fields. GroupAdapter shows the name
 * and shows the arrow only when the child count is above zero.
 */
package com.example.module.common.bean;

public class GroupInfo {
    private int UserGroupId;
    private String UserGroupName;
    private int ChiledCount;

    public GroupInfo() {
    }

    /**
     * Leaves ChiledCount at its default 0, so the adapter hides the arrow for groups built here.
     */
    public GroupInfo(int UserGroupId, String UserGroupName) {
        this.UserGroupId = UserGroupId;
        this.UserGroupName = UserGroupName;
    }

    public GroupInfo(int UserGroupId, String UserGroupName, int ChiledCount) {
        this.UserGroupId = UserGroupId;
        this.UserGroupName = UserGroupName;
        this.ChiledCount = ChiledCount;
    }

    public int getUserGroupId() {
        return UserGroupId;
    }

    public void setUserGroupId(int UserGroupId) {
        this.UserGroupId = UserGroupId;
    }

    public String getUserGroupName() {
        return UserGroupName;
    }

    public void setUserGroupName(String UserGroupName) {
        this.UserGroupName = UserGroupName;
    }

    public int getChiledCount() {
        return ChiledCount;
    }

    public void setChiledCount(int ChildCount) {
        this.ChiledCount = ChildCount;
    }

    /**
     * Lists all three fields in declaration order.
     */
    @Override
    public String toString() {
        return "GroupInfo{" +
                "UserGroupId=" + UserGroupId +
                ", UserGroupName='" + UserGroupName + '\'' +
                ", ChiledCount=" + ChiledCount +
                '}';
    }
}
