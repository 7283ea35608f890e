package com.example.module.trainclass.bean;

import java.io.Serializable;

/**
 * One sign time of a day (morning or afternoon, in or out): its window and whether it was signed.
 */
public class SignInfo implements Serializable {
    private String BeginTime;
    private String EndTime;
    private String SignFlag;
    private String SignType;

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getSignFlag() {
        return SignFlag;
    }

    public void setSignFlag(String signFlag) {
        SignFlag = signFlag;
    }

    public String getSignType() {
        return SignType;
    }

    public void setSignTyp(String signType) {
        SignType = signType;
    }
}
