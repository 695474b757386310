package com.torrovex.cmvideo.chat.util;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.calvatra.imutil.IMManager;
import com.torrovex.cmvideo.chat.event.JoinChatroomEvent;
import com.torrovex.cmvideo.chat.event.LeaveChatroomEvent;
import com.torrovex.cmvideo.chat.event.LiveVideoStopEvent;
import com.torrovex.cmvideo.chat.event.PraiseMsgEvent;
import com.torrovex.cmvideo.chat.event.ReceiveMsgEvent;
import com.torrovex.cmvideo.chat.msgcontent.ChatMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LeaveChatroomMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.LiveVideoStopMsgContent;
import com.torrovex.cmvideo.chat.msgcontent.PraiseMsgContent;
import com.torrovex.cmvideo.chat.stats.IMStats;

import de.greenrobot.event.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/**
 * A live's chat room on the IM connection: it joins and leaves the room (announcing the viewer),
 * sends the room's messages, and posts what the room receives on the event bus: chat lines (sent
 * as text messages) as ReceiveMsgEvent, likes as PraiseMsgEvent, the live's stop as
 * LiveVideoStopEvent, a layer envelope as the content it carries, and every other content as
 * itself, for the room's handlers of that type.
 */
public class ChatRoomClient {
    private static final ChatRoomClient INSTANCE = new ChatRoomClient();

    private static boolean initialized;

    private static final IMManager.MessageReceiveListener RECEIVE_LISTENER = new IMManager.MessageReceiveListener() {
        @Override
        public void onMessageReceived(IMManager.IMType type, Message message) {
            if (message != null && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                IMStats.getInstance().onReceive(IMStats.IMType.CMIM, message.getTargetId());
                dispatch(message.getContent());
            }
        }
    };

    public static ChatRoomClient getInstance() {
        return INSTANCE;
    }

    /** Starts listening to the IM connection's chat room messages; a second call does nothing. */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        IMManager.addMessageReceiveListener(RECEIVE_LISTENER);
    }

    static void dispatch(MessageContent content) {
        if (content == null) {
            return;
        }
        EventBus bus = EventBus.getDefault();
        if (content instanceof BaseLayerMsgContent) {
            Object target = ((BaseLayerMsgContent) content).getTargetObject();
            if (target != null) {
                bus.post(target);
            }
        } else if (content instanceof TextMessage) {
            bus.post(new ReceiveMsgEvent(ChatMsgContent.fromTxtMsg((TextMessage) content)));
        } else if (content instanceof ChatMsgContent) {
            bus.post(new ReceiveMsgEvent(content));
        } else if (content instanceof PraiseMsgContent) {
            bus.post(new PraiseMsgEvent(content, false));
        } else if (content instanceof LiveVideoStopMsgContent) {
            bus.post(new LiveVideoStopEvent(content));
        } else if (content instanceof LeaveChatroomMsgContent) {
            bus.post(new LeaveChatroomEvent(true, content));
        } else if (content instanceof JoinChatroomMsgContent) {
            bus.post(new JoinChatroomEvent(true, content));
        } else {
            bus.post(content);
        }
    }

    public void addActionListener(IMManager.IChatRoomActionListener listener) {
        IMManager.instance().addChatRoomActionListener(listener);
    }

    public void removeActionListener(IMManager.IChatRoomActionListener listener) {
        IMManager.instance().removeChatRoomActionListener(listener);
    }

    /** Joins the live's room; the room's action listeners hear when the join is done. */
    public void addToChatroom(String videoId, String anchorName, String anchorLogo, String myUserId, String type,
                              int videoType, int contribution, String hostUserId, int sourceType, boolean isAnchor) {
        init();
        IMManager.instance().joinChatRoom(videoId, null);
    }

    /** Announces the viewer in the room, and shows the join locally at once. */
    public void onChatroomJoined(String videoId, String myName, String myLogo, String myUserId, String type,
                                 int videoType, int contribution, int sourceType) {
        JoinChatroomMsgContent content = new JoinChatroomMsgContent(myName, myLogo, myUserId, type, 0, contribution, 0);
        content.setIsMine(true);
        sendMessage(content, videoId);
        EventBus.getDefault().post(new JoinChatroomEvent(true, content));
    }

    /**
     * Leaves the live's room, telling the room first when sendLeave is set; the action listener is
     * removed and the leave is shown locally.
     */
    public void quitChatroom(String videoId, String myName, String myLogo, String myUserId, boolean isAnchor,
                             IMManager.IChatRoomActionListener listener, boolean sendLeave, int screenX, int screenY,
                             String extraParam) {
        LeaveChatroomMsgContent content = new LeaveChatroomMsgContent(myUserId);
        content.setIsMine(true);
        if (sendLeave) {
            sendMessage(content, videoId);
        }
        if (listener != null) {
            removeActionListener(listener);
        }
        IMManager.instance().exitChatRoom(videoId, null, true);
        EventBus.getDefault().post(new LeaveChatroomEvent(true, content));
    }

    /** Sends a content to the live's room. */
    public void sendMessage(MessageContent content, String videoId) {
        if (content == null || videoId == null) {
            return;
        }
        IMStats.getInstance().onSend(IMStats.IMType.CMIM, videoId);
        IMManager.instance().sendMessage(Conversation.ConversationType.CHATROOM, videoId, content, null, null,
                new IMManager.ActionCallback() {
                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }
}
