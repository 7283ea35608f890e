/*
 * Value object that carries a single channel ID, set when it is constructed.
 */
package com.example.module.common.event;

/**
 * 切换主页标签
 */
public class EventChangeFragmnet {
    public int mCurrentChannelID;

    public EventChangeFragmnet(int currentChannelID) {
        this.mCurrentChannelID = currentChannelID;
    }
}
