package com.example.module.trainclass.event;

/**
 * EventBus event that asks PxFragment for the classes of a type and join status.
 */
public class Pxevent {
    private int typeId;
    private String status;

    public Pxevent(int typeId, String status) {
        this.typeId = typeId;
        this.status = status;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getStatus() {
        return status;
    }
}
