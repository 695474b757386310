/*
 * Chat message content for the new-broadcaster guide, carrying an action string, the display text
 * and an optional uid. The annotation silences the lint check for a Parcelable class that lacks a
 * CREATOR field.
 */
package com.torrovex.cmvideo.chat.broadcastguide;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;

@SuppressLint("ParcelCreator")
public class NewBroadcasterGuideMsgContent extends CMBaseMsgContent {
    /**
     * Values intended for action; the constructors accept any string and do not check it.
     */
    public static final String WATCH_ACTION = "watch";
    public static final String FOLLOW_ACTION = "follow";
    public static final String SHRE_ACTION = "share";
    private String action;
    private CharSequence content;
    private String uid;

    /**
     * Leaves uid null; use the three-argument form when a uid is needed.
     */
    public NewBroadcasterGuideMsgContent(String action, CharSequence content) {
        this.action = action;
        this.content = content;
    }

    public NewBroadcasterGuideMsgContent(String action, CharSequence content, String uid) {
        this.action = action;
        this.content = content;
        this.uid = uid;
    }

    public String getUid(){
        return uid;
    }

    public String getAction() {
        return action;
    }

    public CharSequence getContent() {
        return content;
    }

    /**
     * Content is the only field that can change after construction.
     */
    public void setContent(CharSequence content) {
        this.content = content;
    }
}
