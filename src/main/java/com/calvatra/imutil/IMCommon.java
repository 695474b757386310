package com.calvatra.imutil;

import com.calvatra.immsgmodel.BaseLayerMsgContent;
import com.calvatra.immsgmodel.BirthdayAnimMsgContent;
import com.calvatra.immsgmodel.ExpUpdateMsgContent;
import com.calvatra.immsgmodel.GiftMsgContent;
import com.calvatra.immsgmodel.GiftsFallMsgContent;
import com.calvatra.immsgmodel.JoinChatroomMsgContent;
import com.calvatra.immsgmodel.LiveStatMsgContent;
import com.calvatra.immsgmodel.LiveTipsMsgContent;
import com.calvatra.immsgmodel.MonopolyDiceMsgContent;
import com.calvatra.immsgmodel.StarMsgContent;
import com.calvatra.immsgmodel.VideoMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Registers the message contents with the IM client: its own room contents (the built-in ones,
 * which IMManager posts on EventBus; a join and the layer envelope go to the receive listeners),
 * then the app's, given through the init listener; the layer contents are registered with the
 * layer envelope.
 */
public class IMCommon {

    private static final IMCommon sInstance = new IMCommon();

    private final HashSet<Class<?>> builtinTypes = new HashSet<Class<?>>(Arrays.<Class<?>>asList(
            GiftMsgContent.class, StarMsgContent.class, LiveTipsMsgContent.class, GiftsFallMsgContent.class,
            MonopolyDiceMsgContent.class, ExpUpdateMsgContent.class, BirthdayAnimMsgContent.class,
            LiveStatMsgContent.class));

    public interface OnInitListener {
        void onRegisterMessageType();
    }

    private IMCommon() {
    }

    public static IMCommon getInstance() {
        return sInstance;
    }

    /** Registers the built-in contents, then lets the listener register the app's. */
    @SuppressWarnings("unchecked")
    public void init(OnInitListener listener) {
        for (Class<?> type : builtinTypes) {
            RongIMClient.registerMessageType((Class<? extends MessageContent>) type);
        }
        RongIMClient.registerMessageType(VideoMessage.class);
        // A room's joins and the layer envelope reach the receive listeners (the chat room's, a group call's).
        RongIMClient.registerMessageType(JoinChatroomMsgContent.class);
        RongIMClient.registerMessageType(BaseLayerMsgContent.class);
        if (listener != null) {
            listener.onRegisterMessageType();
        }
    }

    @SuppressWarnings("unchecked")
    public void addMessageTypeList(List types) {
        if (types == null) {
            return;
        }
        for (Object type : types) {
            if (type instanceof Class && MessageContent.class.isAssignableFrom((Class<?>) type)) {
                RongIMClient.registerMessageType((Class<? extends MessageContent>) type);
            }
        }
    }

    /** The contents that travel in the layer envelope, by their CMMessageTag. */
    @SuppressWarnings("unchecked")
    public void addLayerMsgTypeList(List types) {
        BaseLayerMsgContent.registerTypes((List<Class<?>>) types);
    }

    public boolean isCalvaTraBuiltinMessageType(Class<?> type) {
        return builtinTypes.contains(type);
    }
}
