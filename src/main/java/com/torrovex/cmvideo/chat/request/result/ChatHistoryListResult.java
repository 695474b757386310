package com.torrovex.cmvideo.chat.request.result;

import com.torrovex.cmvideo.chat.util.ChatMsgSegmentRecordData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The chat of a past live as its record holds it: one message a line, each with the second of the
 * live it was sent at, its content type and its content. status 200 is a record that was read.
 */
public class ChatHistoryListResult {
    public int status;
    public ArrayList<ChatData> arrayList = new ArrayList<>();

    /** One recorded message. */
    public static class ChatData {
        public long time;
        public String objectName = "";
        public String content = "";
    }

    public boolean isSuccess() {
        return status == 200;
    }

    /** Reads the record's lines ({"time", "objectName", "content"}), in the order of their time. */
    public static ChatHistoryListResult parse2(ArrayList<String> lines) {
        ChatHistoryListResult result = new ChatHistoryListResult();
        if (lines == null) {
            return result;
        }
        for (String line : lines) {
            try {
                JSONObject o = new JSONObject(line);
                ChatData data = new ChatData();
                data.time = o.optLong("time");
                data.objectName = o.optString("objectName");
                data.content = o.optString("content");
                result.arrayList.add(data);
            } catch (Exception e) {
                // a line that is not JSON is skipped
            }
        }
        Collections.sort(result.arrayList, new Comparator<ChatData>() {
            @Override
            public int compare(ChatData a, ChatData b) {
                return Long.compare(a.time, b.time);
            }
        });
        result.status = 200;
        return result;
    }

    /**
     * Puts into pos the first and last index of the messages sent up to the given second: from the
     * one after the last replayed (kept in record) when the play went on, from the start when it
     * went back. pos stays {0, -1} (an end before the start) when no message is due.
     */
    public static void getPosInArray(int[] pos, ArrayList<ChatData> list, long second, ChatMsgSegmentRecordData record) {
        pos[0] = 0;
        pos[1] = -1;
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = 0;
        if (record != null && record.lastIndex >= 0 && second >= record.lastSecond) {
            start = record.lastIndex + 1;
        }
        int end = -1;
        for (int i = start; i < list.size() && list.get(i).time <= second; i++) {
            end = i;
        }
        if (end < start) {
            return;
        }
        pos[0] = start;
        pos[1] = end;
        if (record != null) {
            record.lastIndex = end;
            record.lastSecond = second;
        }
    }
}
