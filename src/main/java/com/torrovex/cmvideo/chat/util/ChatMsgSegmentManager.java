package com.torrovex.cmvideo.chat.util;

import com.torrovex.cmvideo.chat.request.ChatRequestManager;
import com.torrovex.cmvideo.chat.request.result.ChatHistorySegmentResult;

import java.util.ArrayList;

/**
 * The pieces of a live's chat record: how many there are, those still to load (one after the
 * other, as each one's chat arrives) and all of them.
 */
public class ChatMsgSegmentManager {
    private static final ChatMsgSegmentManager INSTANCE = new ChatMsgSegmentManager();

    public int segmentCount;
    public String videoId = "";
    public ArrayList<ChatHistorySegmentResult.ChatHistorySegment> allSegments = new ArrayList<>();
    public ArrayList<ChatHistorySegmentResult.ChatHistorySegment> pendingSegments = new ArrayList<>();

    public static ChatMsgSegmentManager getInstance() {
        return INSTANCE;
    }

    /** Fetches a piece of the live's record; its chat is posted as a ChatHistoryListResult. */
    public void loadSegment(ChatHistorySegmentResult.ChatHistorySegment segment, String videoId) {
        if (segment == null || videoId == null || !videoId.equals(this.videoId)) {
            return;
        }
        ChatRequestManager.getInstance().requestChatRecord(videoId, segment.url);
    }
}
