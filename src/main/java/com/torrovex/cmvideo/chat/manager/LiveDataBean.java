package com.torrovex.cmvideo.chat.manager;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The live data of one reply: the entries named by key and those numbered by code.
 */
public class LiveDataBean {
    public final HashMap<String, JSONObject> keyData = new HashMap<>();
    public final HashMap<Integer, JSONObject> codeData = new HashMap<>();
}
