/*
 * Holds one day's sign-in record with a date, the four SignInfo sign times, a training id and an
 * open flag. Getters and setters cover every field. It implements Serializable so it can be passed
 * between screens.
 */
package com.example.module.trainclass.bean;

import java.io.Serializable;

/**
 * The sign-in record of one day of a training class, with its four sign times.
 */
public class SignData implements Serializable {
    private int TrainingId;
    private boolean OpenFlag;
    private String SignInDate;
    /**
     * Serializing a SignData also serializes these four SignInfo values, so SignInfo must itself
     * be serializable.
     */
    private SignInfo AmSignIn;
    private SignInfo AmSignOut;
    private SignInfo PmSignIn;
    private SignInfo PmSignOut;

    public int getTrainingId() {
        return TrainingId;
    }

    public void setTrainingId(int trainingId) {
        TrainingId = trainingId;
    }

    public boolean isOpenFlag() {
        return OpenFlag;
    }

    public void setOpenFlag(boolean openFlag) {
        OpenFlag = openFlag;
    }

    public String getSignInDate() {
        return SignInDate;
    }

    public void setSignInDate(String signInDate) {
        SignInDate = signInDate;
    }

    public SignInfo getAmSignIn() {
        return AmSignIn;
    }

    public void setAmSignIn(SignInfo amSignIn) {
        AmSignIn = amSignIn;
    }

    public SignInfo getAmSignOut() {
        return AmSignOut;
    }

    public void setAmSignOut(SignInfo amSignOut) {
        AmSignOut = amSignOut;
    }

    public SignInfo getPmSignIn() {
        return PmSignIn;
    }

    public void setPmSignIn(SignInfo pmSignIn) {
        PmSignIn = pmSignIn;
    }

    public SignInfo getPmSignOut() {
        return PmSignOut;
    }

    public void setPmSignOut(SignInfo pmSignOut) {
        PmSignOut = pmSignOut;
    }
}
