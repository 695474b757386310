/*
 * Event that carries an opening level string in its public data field.
 */
package com.cmcm.cmlive.activity.event;

public class OpenGiftInLevelEvent {
    public OpenGiftInLevelEvent(String openLevel){
        this.data = openLevel;
    }
    public String data;
}
