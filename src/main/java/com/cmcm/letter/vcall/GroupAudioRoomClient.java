/*
 * Narrows chatroom messages that arrive through IMManager down to one IM type and one chatroom,
 * then hands the payload of layered message contents to a single listener. The owner sets
 * listener, chatroomId and imType and registers messageListener with IMManager. messageListener
 * drops events of any other type and forwards the rest to receiveListener. receiveListener checks
 * the session token and the message's target id before unwrapping the content. quitChatroom
 * unregisters messageListener first and asks IMManager to leave the room only while connected.
 */
package com.cmcm.letter.vcall;

import android.text.TextUtils;

import com.cmcm.user.account.SessionManager;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.calvatra.imutil.IMManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class GroupAudioRoomClient  {
    /**
     * Receives unwrapped payloads; while null, matching messages are still unwrapped but go
     * nowhere.
     */
    OnReceiveMessageListener listener;
    /**
     * Compared with each message's target id; while empty, every message is skipped.
     */
    String chatroomId;
    /**
     * Compared by identity with the incoming type; while null, every message is dropped because
     * null types are rejected first.
     */
    IMManager.IMType imType;

    /**
     * Every path returns true, and the int argument is never read.
     */
    RongIMClient.OnReceiveMessageListener receiveListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int i) {
            if (TextUtils.isEmpty(SessionManager.getInstance().getToken())) {
                // account not ready yet, drop the message.
                return true;
            }

            // ensure it's in my chatroom
            String msgTargetId = message.getTargetId();
            boolean skip = TextUtils.isEmpty(msgTargetId) || TextUtils.isEmpty(chatroomId);
            // Example: target "a" with chatroom "b" is skipped; both empty is skipped too, so the
            // equals call never sees a null target.
            skip = skip || !msgTargetId.equals(chatroomId);

            if (skip) {
                LogHelper.d("jdoe", "ChatRoomClient::onReceived. skipped. targetId:" + message.getTargetId() + ", currentChatroom:"
                        + chatroomId+ ", msgId:" + message.getMessageId());
                return true;
            }
            Object obj = null;
            // Contents of any other class are passed over without reaching the listener.
            if (message.getContent() instanceof BaseLayerMsgContent) {
                BaseLayerMsgContent content = (BaseLayerMsgContent) message.getContent();
                obj = content.getTargetObject();
                if (listener != null) {
                    listener.onObjectReceived(obj);
                }
            }
            return true;
        }
    };


    /**
     * Static access to the IMManager singleton, so static and instance calls reach the same
     * object.
     */
    public static IMManager.IMDelegate getDelegate() {
        return IMManager.instance();
    }



    public final void quitChatroom(final String chatroomID) {
        // Unregistered before the connection check, so no further messages reach this client even
        // when leaving is skipped.
        IMManager.removeMessageReceiveListener(messageListener);

        if (!IMManager.instance().isConnected()) return;

        // Both callbacks only log; the outcome is not reported back to the caller.
        IMManager.instance().exitChatRoom(chatroomID, new IMManager.ActionCallback() {
            @Override
            public void onSuccess(Message message) {
                KewlLiveLogger.log("ChatRoomClient::quitChatroom::success");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                KewlLiveLogger.log("ChatRoomClient" +
                        "::quiteChatroom");
            }

            @Override
            public void onProgress(int i) {

            }
        }, false);
    }



    public interface OnReceiveMessageListener {
        void onObjectReceived(Object obj);
    }


    IMManager.MessageReceiveListener messageListener = new IMManager.MessageReceiveListener() {
        @Override
        public void onMessageReceived(IMManager.IMType type, Message message) {
            if (type == null || message == null) {
                return;
            }

            if (type != imType) {
                return;
            }

            // The 0 fills the int argument, which receiveListener ignores.
            receiveListener.onReceived(message, 0);
        }
    };

}
