package com.cmcm.dynamic.model;

/**
 * A system letter changed the short videos' top list; content is the letter's content.
 */
public class ShortTopRefreshEvent {
    public String content;

    public ShortTopRefreshEvent(String content) {
        this.content = content;
    }
}
