/*
 * One node of a department tree, linked to its parent by ParentId, with integer ids and a name;
 * read-only.
 */
package com.example.module.common.bean;

/**
 * 树状部门的一项
 */
public class GroupTreeInfo {
    private int ParentId;
    private int GroupId;
    private String Name;

    public int getParentId() {
        return ParentId;
    }

    public int getGroupId() {
        return GroupId;
    }

    public String getName() {
        return Name;
    }
}
