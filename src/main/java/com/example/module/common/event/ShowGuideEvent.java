/*
 * Immutable event carrying a single flag for whether a guide should be shown.
 */
package com.example.module.common.event;

public class ShowGuideEvent {
    private boolean show;

    public ShowGuideEvent(boolean isShow){
        this.show = isShow;
    }

    public boolean isShow(){
        return show;
    }
}
