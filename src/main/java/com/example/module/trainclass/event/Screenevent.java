package com.example.module.trainclass.event;

/**
 * EventBus event naming the screen that sent it.
 */
public class Screenevent {
    private String type;

    public Screenevent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
