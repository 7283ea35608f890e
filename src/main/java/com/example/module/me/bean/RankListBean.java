package com.example.module.me.bean;

/**
 * One row of the ranking list (GetRankInfoList): a name and its value.
 */
public class RankListBean {

    private String Name;
    private String Value;

    public String getName() {
        return Name;
    }

    public String getValue() {
        return Value;
    }
}
