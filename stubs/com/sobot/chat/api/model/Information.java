/*
 * Stand-in for the Sobot customer-service SDK's Information (the user and page settings handed to
 * the chat and post pages; the code calls its setters by shortened names that no served artifact
 * has). The pages can't be opened here, so the settings are only kept.
 */
package com.sobot.chat.api.model;

import java.util.HashMap;
import java.util.Map;

public class Information {
    private String appKey;
    private String uid;
    private boolean switchedOn;
    private String chatGroup;
    private String postHint;
    private String postGuide;
    private String postGroup;
    private final Map<String, String> chatFields = new HashMap<>();
    private final Map<String, String> postFields = new HashMap<>();

    /** The app key of the service. */
    public void a(String appKey) {
        this.appKey = appKey;
    }

    /** The user's id; a later call replaces an earlier one. */
    public void c(String uid) {
        this.uid = uid;
    }

    /** A switch the chat call turns on before its group is set; only recorded here. */
    public void a() {
        this.switchedOn = true;
    }

    /** The chat group that answers. */
    public void d(String chatGroup) {
        this.chatGroup = chatGroup;
    }

    /** The user details shown to the chat agent, by readable label. */
    public void a(Map<String, String> fields) {
        chatFields.putAll(fields);
    }

    /** The hint in the post page's text field. */
    public void e(String postHint) {
        this.postHint = postHint;
    }

    /** The guide text above the post form. */
    public void f(String postGuide) {
        this.postGuide = postGuide;
    }

    /** The group that receives the post. */
    public void g(String postGroup) {
        this.postGroup = postGroup;
    }

    /** The post form's custom fields, by field id. */
    public void c(Map<String, String> fields) {
        postFields.putAll(fields);
    }
}
