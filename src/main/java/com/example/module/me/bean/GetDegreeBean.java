package com.example.module.me.bean;

/**
 * One entry of GroupInfoList (GetDegreeList / GetGradeList).
 */
public class GetDegreeBean {

    private String Name;

    public String getName() {
        return Name;
    }
}
