// Stand-in for the IM SDK's client, io.rong.imlib.RongIMClient. No IM server can be had, so this
// is a working local one, shared by the whole process: connect() takes the token as the id of the
// user it was issued for and reports a connection; a sent message gets an id and a time, its
// content is kept encoded (MessageContent.encode()) and is rebuilt through the registered type's
// constructor that takes those bytes when it is delivered to the receive listener of its
// recipient (a private or system target that is the connected user, a group, or a chat room that
// the connected user has joined and did not send to). Messages for a user who is not connected wait and are delivered
// when that user connects. History and conversation queries answer from what was kept.
// Callbacks run on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RongIMClient {
    public enum ErrorCode {
        UNKNOWN(-1, "unknown error"),
        NOT_CONNECTED(30001, "not connected"),
        MSG_TYPE_NOT_REGISTERED(30002, "message type not registered"),
        NOT_IN_CHATROOM(23406, "not in the chat room"),
        RC_MSG_BLOCKED_SENSITIVE_WORD(21502, "message blocked by a sensitive word");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, TOKEN_INCORRECT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages of the same batch are still to come */
        boolean onReceived(Message message, int left);
    }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, ErrorCode errorCode);
    }

    /** One kept message: its header, its content as encoded bytes, and its delivery state. */
    private static final class Record {
        final Message header;
        final byte[] data;
        final MentionedInfo mentionedInfo;
        final boolean persisted;
        final boolean counted;
        boolean delivered;
        boolean read;

        Record(Message header, byte[] data, MentionedInfo mentionedInfo, int flag) {
            this.header = header;
            this.data = data;
            this.mentionedInfo = mentionedInfo;
            this.persisted = (flag & (MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)) != 0;
            this.counted = (flag & MessageTag.ISCOUNTED) != 0;
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, Constructor<? extends MessageContent>> DECODERS = new HashMap<>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    static {
        registerMessageType(TextMessage.class);
        registerMessageType(ImageMessage.class);
        registerMessageType(VoiceMessage.class);
    }

    private final List<Record> records = new ArrayList<>();
    private final Set<String> joinedChatRooms = new HashSet<>();
    private int lastMessageId;
    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private Handler mainHandler;

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey) {
        // Context and appKey are ignored and only the main-thread handler is made, whereas the SDK
        // uses the app key to reach its server.
        INSTANCE.handler();
    }

    /**
     * Registers a content type under its MessageTag value; the type must have a constructor that
     * takes its encoded bytes.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            // The SDK reports a type without MessageTag through its checked
            // AnnotationNotFoundException; here an IllegalArgumentException is thrown instead.
            throw new IllegalArgumentException(type.getName() + " has no MessageTag");
        }
        try {
            Constructor<? extends MessageContent> decoder = type.getDeclaredConstructor(byte[].class);
            decoder.setAccessible(true);
            synchronized (DECODERS) {
                DECODERS.put(tag.value(), decoder);
            }
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no constructor from byte[]", e);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /** The token stands for the user it was issued for: its text is that user's id. */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        final RongIMClient client = INSTANCE;
        if (token == null || token.isEmpty()) {
            client.setStatus(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            client.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return client;
        }
        synchronized (client) {
            if (!token.equals(client.currentUserId)) {
                client.joinedChatRooms.clear();
            }
            client.currentUserId = token;
        }
        // Status goes straight to CONNECTED with no CONNECTING report first, unlike the SDK, which
        // reports CONNECTING while it reaches its server.
        client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        client.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
        client.deliverPending();
        return client;
    }

    public void disconnect() {
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        synchronized (this) {
            currentUserId = null;
            joinedChatRooms.clear();
        }
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * defMessageCount is ignored, so joining brings no earlier chat-room messages, unlike the SDK,
     * which fetches that many recent ones on join.
     */
    public void joinChatRoom(final String chatRoomId, int defMessageCount, final OperationCallback callback) {
        final boolean connected;
        synchronized (this) {
            connected = isConnected();
            if (connected) {
                joinedChatRooms.add(chatRoomId);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (connected) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_CONNECTED);
                }
            }
        });
    }

    public void quitChatRoom(final String chatRoomId, final OperationCallback callback) {
        final boolean wasIn;
        synchronized (this) {
            wasIn = joinedChatRooms.remove(chatRoomId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (wasIn) {
                    callback.onSuccess();
                } else {
                    callback.onError(ErrorCode.NOT_IN_CHATROOM);
                }
            }
        });
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, ISendMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, so no push notification is ever made, unlike
        // the SDK, which passes them on for a recipient who is offline.
        MessageContent content = message.getContent();
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        ErrorCode error = null;
        byte[] data = null;
        Record record = null;
        synchronized (this) {
            if (!isConnected()) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (tag == null || !isRegistered(tag.value())) {
                error = ErrorCode.MSG_TYPE_NOT_REGISTERED;
            } else if (message.getConversationType() == Conversation.ConversationType.CHATROOM
                    && !joinedChatRooms.contains(message.getTargetId())) {
                error = ErrorCode.NOT_IN_CHATROOM;
            } else {
                data = content.encode();
                if (data == null) {
                    error = ErrorCode.UNKNOWN;
                }
            }
            if (error == null) {
                long now = System.currentTimeMillis();
                message.setMessageId(++lastMessageId);
                message.setUId(UUID.randomUUID().toString());
                message.setSenderUserId(currentUserId);
                message.setMessageDirection(Message.MessageDirection.SEND);
                message.setSentTime(now);
                message.setSentStatus(Message.SentStatus.SENT);
                message.setObjectName(tag.value());
                record = new Record(copyHeader(message), data, content.getMentionedInfo(), tag.flag());
                records.add(record);
            } else {
                message.setSentStatus(Message.SentStatus.FAILED);
            }
        }
        final ErrorCode finalError = error;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (finalError != null) {
                    callback.onError(message, finalError);
                    return;
                }
                // onAttached and onSuccess arrive back to back in one main-thread task, while in
                // the SDK onSuccess waits for the server's answer.
                callback.onAttached(message);
                callback.onSuccess(message);
            }
        });
        if (record != null) {
            deliverPending();
            if (!record.persisted) {
                synchronized (this) {
                    records.remove(record);
                }
            }
        }
    }

    /**
     * A message that another user sends through the server (build/run.sh's im step): its content
     * of the registered type objectName, encoded, is kept and delivered as a sent one is. False
     * when the type is not registered.
     */
    public boolean receiveFrom(String senderUserId, Conversation.ConversationType type, String targetId,
                               String objectName, byte[] data) {
        Constructor<? extends MessageContent> decoder;
        synchronized (DECODERS) {
            decoder = DECODERS.get(objectName);
        }
        if (decoder == null) {
            return false;
        }
        Message header = new Message();
        header.setConversationType(type);
        header.setTargetId(targetId);
        header.setSenderUserId(senderUserId);
        header.setObjectName(objectName);
        header.setSentStatus(Message.SentStatus.SENT);
        header.setSentTime(System.currentTimeMillis());
        header.setUId(UUID.randomUUID().toString());
        Record record = new Record(header, data, null, decoder.getDeclaringClass().getAnnotation(MessageTag.class).flag());
        synchronized (this) {
            header.setMessageId(++lastMessageId);
            records.add(record);
        }
        deliverPending();
        if (!record.persisted) {
            synchronized (this) {
                records.remove(record);
            }
        }
        return true;
    }

    /**
     * Messages of one conversation, newest first, older than oldestMessageId (or the newest ones
     * when it is not positive), at most count.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   final ResultCallback<List<Message>> callback) {
        final List<Message> result = new ArrayList<>();
        synchronized (this) {
            for (int i = records.size() - 1; i >= 0 && result.size() < count; i--) {
                Record record = records.get(i);
                if (record.persisted && isVisible(record) && record.header.getConversationType() == type
                        && conversationTarget(record).equals(targetId)
                        && (oldestMessageId <= 0 || record.header.getMessageId() < oldestMessageId)) {
                    result.add(rebuild(record));
                }
            }
        }
        postResult(callback, result);
    }

    /** The connected user's conversations (chat rooms aside), the most recent first. */
    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        Map<String, Conversation> byKey = new LinkedHashMap<>();
        synchronized (this) {
            for (Record record : records) {
                Conversation.ConversationType type = record.header.getConversationType();
                if (!record.persisted || !isVisible(record) || type == Conversation.ConversationType.CHATROOM) {
                    continue;
                }
                String target = conversationTarget(record);
                String key = type.getValue() + ":" + target;
                Conversation conversation = byKey.get(key);
                if (conversation == null) {
                    conversation = new Conversation(type, target);
                    byKey.put(key, conversation);
                }
                conversation.setLatestMessage(rebuild(record));
                if (record.counted && record.delivered && !record.read && isRecipient(record)) {
                    conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
                }
            }
        }
        List<Conversation> result = new ArrayList<>(byKey.values());
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        postResult(callback, result);
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            for (Record record : records) {
                if (!record.read && isRecipient(record) && record.header.getConversationType() == type
                        && conversationTarget(record).equals(targetId)) {
                    record.read = true;
                    changed = true;
                }
            }
        }
        postResult(callback, changed);
    }

    private boolean isConnected() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED && currentUserId != null;
    }

    private static boolean isRegistered(String objectName) {
        synchronized (DECODERS) {
            return DECODERS.containsKey(objectName);
        }
    }

    /** Whether the connected user receives this message. */
    private boolean isRecipient(Record record) {
        Message header = record.header;
        if (currentUserId == null || currentUserId.equals(header.getSenderUserId()) && !currentUserId.equals(header.getTargetId())) {
            return false;
        }
        switch (header.getConversationType()) {
            case CHATROOM:
                return joinedChatRooms.contains(header.getTargetId());
            case GROUP:
            case DISCUSSION:
                return true;
            default:
                return currentUserId.equals(header.getTargetId());
        }
    }

    private boolean isVisible(Record record) {
        return currentUserId != null && (currentUserId.equals(record.header.getSenderUserId()) || isRecipient(record));
    }

    /** A private message received from someone belongs to the conversation with its sender. */
    private String conversationTarget(Record record) {
        Message header = record.header;
        boolean oneToOne = header.getConversationType() != Conversation.ConversationType.GROUP
                && header.getConversationType() != Conversation.ConversationType.DISCUSSION
                && header.getConversationType() != Conversation.ConversationType.CHATROOM;
        if (oneToOne && currentUserId != null && !currentUserId.equals(header.getSenderUserId())) {
            return header.getSenderUserId();
        }
        return header.getTargetId();
    }

    /** Hands every message that the connected user has not been given yet to the listener. */
    private void deliverPending() {
        final List<Message> batch = new ArrayList<>();
        synchronized (this) {
            if (!isConnected()) {
                return;
            }
            for (Record record : records) {
                if (!record.delivered && isRecipient(record)) {
                    record.delivered = true;
                    Message message = rebuild(record);
                    message.setMessageDirection(Message.MessageDirection.RECEIVE);
                    message.setReceivedTime(System.currentTimeMillis());
                    batch.add(message);
                }
            }
        }
        if (batch.isEmpty()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = receiveListener;
                for (int i = 0; i < batch.size(); i++) {
                    if (listener != null) {
                        listener.onReceived(batch.get(i), batch.size() - 1 - i);
                    }
                }
            }
        });
    }

    /** A fresh message from a record, with its content decoded from the kept bytes. */
    private Message rebuild(Record record) {
        Message message = copyHeader(record.header);
        message.setRead(record.read);
        Constructor<? extends MessageContent> decoder;
        synchronized (DECODERS) {
            decoder = DECODERS.get(record.header.getObjectName());
        }
        try {
            MessageContent content = decoder.newInstance((Object) record.data.clone());
            content.setMentionedInfo(record.mentionedInfo);
            message.setContent(content);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot decode " + record.header.getObjectName(), e);
        }
        message.setObjectName(record.header.getObjectName());
        return message;
    }

    private static Message copyHeader(Message source) {
        Message copy = new Message();
        copy.setConversationType(source.getConversationType());
        copy.setTargetId(source.getTargetId());
        copy.setMessageId(source.getMessageId());
        copy.setMessageDirection(source.getMessageDirection());
        copy.setSenderUserId(source.getSenderUserId());
        copy.setSentStatus(source.getSentStatus());
        copy.setReceivedTime(source.getReceivedTime());
        copy.setSentTime(source.getSentTime());
        copy.setObjectName(source.getObjectName());
        copy.setExtra(source.getExtra());
        copy.setUId(source.getUId());
        return copy;
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        status = newStatus;
        post(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = statusListener;
                if (listener != null) {
                    listener.onChanged(newStatus);
                }
            }
        });
    }

    private <T> void postResult(final ResultCallback<T> callback, final T result) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private synchronized Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private void post(Runnable runnable) {
        handler().post(runnable);
    }
}
