/*
 * Reads the nine-seat microphone state from a JSON string into talkmode, lasttime and a list of
 * MuteInfo, one entry per object in the muteinfo array. getHashMuteInfo turns that list into a map
 * from uid to an open-microphone flag.
 */
package com.torrovex.cmvideo.chat.vcall.sevencontrol.msg;

import android.annotation.SuppressLint;

import com.calvatra.immsgmodel.CMBaseMsgContent;
import com.calvatra.immsgmodel.CMMessageTag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The microphones of the nine-seat call: the talk mode, the time left to the member who holds the
 * word (lasttime), and each member's state, 0 for the microphone open.
 */
@CMMessageTag("calvatra:ninemultimutecontent")
@SuppressLint("ParcelCreator")
public class NineMultiMuteContentMessage extends CMBaseMsgContent {

    public static class MuteInfo {
        public String uid = "";
        public int state;
    }

    private int talkmode;
    private long lasttime;
    /**
     * Never null: the list starts empty and only the constructor adds to it. The getter returns
     * this same list, so changes made through it show in later getHashMuteInfo calls.
     */
    private ArrayList<MuteInfo> muteinfo = new ArrayList<>();

    public NineMultiMuteContentMessage(String data) {
        try {
            JSONObject json = new JSONObject(data);
            talkmode = json.optInt("talkmode");
            lasttime = json.optLong("lasttime");
            JSONArray array = json.optJSONArray("muteinfo");
            // A missing array is skipped, and so is each entry that is not an object, so
            // [{"uid":"a"}, 5] yields the single entry a, with state 0.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        MuteInfo info = new MuteInfo();
                        info.uid = item.optString("uid", "");
                        info.state = item.optInt("state");
                        muteinfo.add(info);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public int getTalkmode() {
        return talkmode;
    }

    public long getLasttime() {
        return lasttime;
    }

    public ArrayList<MuteInfo> getMuteinfo() {
        return muteinfo;
    }

    /** Each member's uid with whether the microphone is open. */
    public HashMap<String, Boolean> getHashMuteInfo() {
        HashMap<String, Boolean> map = new HashMap<>();
        // A uid listed twice keeps its last state: a with 0 and then a with 1 maps a to false.
        for (MuteInfo info : muteinfo) {
            map.put(info.uid, info.state == 0);
        }
        return map;
    }
}
