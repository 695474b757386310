/*
 * Connects the app to the RongIMClient IM service as one shared instance created on first use. The
 * constructor installs the client's process-wide receive and connection-status listeners, and each
 * forwards to the listener manager that the add/remove methods fill. A login calls requestConnect,
 * which connects with the account id only when not already connected. When the status becomes
 * CONNECTED, the connect listeners are notified. Sends adapt the caller's ActionCallback through
 * sendCallback. Joining or quitting a chat room notifies the room listeners before the caller's
 * callback.
 */
package com.calvatra.imutil;

import android.app.Application;

import com.cmcm.user.account.AccountManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The app's IM connection on the IM SDK's client: it connects as the logged-in account, sends
 * messages, joins and leaves chat rooms, and hands what arrives to IMManager's listeners.
 */
public class CMIMDelegate implements IMManager.IMDelegate {

    /**
     * Passed with the Application to RongIMClient.init in init.
     */
    private static final String APP_KEY = "cmim";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile CMIMDelegate sInstance;

    /**
     * These three managers are the only path from client events to IMManager listeners, and the
     * constructor's listeners and the join/quit callbacks write into them.
     */
    private final IMManager.ConnectListenerManager connectListeners = new IMManager.ConnectListenerManager();
    private final IMManager.MessageReceiveListenerManager receiveListeners = new IMManager.MessageReceiveListenerManager();
    private final IMManager.ChatRoomActionListenerManager chatRoomListeners = new IMManager.ChatRoomActionListenerManager();

    private CMIMDelegate() {
        // The client's listener setters are static, so installing them here means they are set
        // once, when getInstance first builds the instance.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                // Every received message goes to the receive listeners tagged CMIM, whatever the
                // count of messages still left.
                receiveListeners.callListeners(message, IMManager.IMType.CMIM, null);
                return true;
            }
        });
        RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
            @Override
            public void onChanged(ConnectionStatus status) {
                // Only CONNECTED is forwarded, with no arguments; disconnects and other statuses
                // reach no listener.
                if (status == ConnectionStatus.CONNECTED) {
                    connectListeners.callListeners(null, null, null);
                }
            }
        });
    }

    public static CMIMDelegate getInstance() {
        if (sInstance == null) {
            synchronized (CMIMDelegate.class) {
                if (sInstance == null) {
                    sInstance = new CMIMDelegate();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void init(Application application) {
        RongIMClient.init(application, APP_KEY);
    }

    @Override
    public void onUserLogin() {
        // A login only starts a connection; the connect listeners hear of it later through the
        // status listener.
        requestConnect(null, null, null);
    }

    @Override
    public void onUserLogout() {
        RongIMClient.getInstance().logout();
    }

    /** Connects as the logged-in account; the IM token of an account is its id. */
    @Override
    public void requestConnect(Object arg, Object arg2, Object arg3) {
        String accountId = AccountManager.getInstance().getAccountId();
        // No account means no token, so nothing is done. When already connected, even as a
        // different account, no reconnect happens; isAuthorized tells those cases apart.
        if (accountId == null || accountId.isEmpty() || isConnected()) {
            return;
        }
        // The outcome is not handled here; success reaches the connect listeners through the
        // status listener set in the constructor.
        RongIMClient.connect(accountId, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onTokenIncorrect() {
            }
        });
    }

    @Override
    public boolean isConnected() {
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }

    /** Connected as the account that is logged in now. */
    @Override
    public boolean isAuthorized() {
        String userId = RongIMClient.getInstance().getCurrentUserId();
        // Both checks are needed: connected with a null user id, or as an account other than the
        // logged-in one, gives false.
        return isConnected() && userId != null && userId.equals(AccountManager.getInstance().getAccountId());
    }

    @Override
    public void addConnectListener(IMManager.ConnectListener connectListener) {
        connectListeners.add(connectListener);
    }

    @Override
    public void removeConnectListener(IMManager.ConnectListener connectListener) {
        connectListeners.remove(connectListener);
    }

    @Override
    public void sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent,
                            String pushContent, String pushData, IMManager.ActionCallback actionCallback) {
        // Unlike sendAppMessage, this attaches no extra to the message.
        RongIMClient.getInstance().sendMessage(conversationType, targetId, messageContent, pushContent, pushData,
                sendCallback(actionCallback));
    }

    /** As sendMessage, with the message's extra (extra, then extra2 when it is empty). */
    @Override
    public void sendAppMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent,
                               String pushContent, String pushData, String extra, String extra2,
                               IMManager.ActionCallback actionCallback) {
        Message message = Message.obtain(targetId, conversationType, messageContent);
        // Example: extra "" and extra2 "v2" gives "v2". Extra "v1" gives "v1". A null extra gives
        // extra2, even when that is null too.
        message.setExtra(extra != null && !extra.isEmpty() ? extra : extra2);
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, sendCallback(actionCallback));
    }

    /**
     * Shared by both send methods. A null actionCallback is allowed, and the client's events are
     * then dropped. onAttached reports progress 0 before the result arrives.
     */
    private static RongIMClient.ISendMessageCallback sendCallback(final IMManager.ActionCallback actionCallback) {
        return new RongIMClient.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (actionCallback != null) {
                    actionCallback.onProgress(0);
                }
            }

            @Override
            public void onSuccess(Message message) {
                if (actionCallback != null) {
                    actionCallback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (actionCallback != null) {
                    actionCallback.onError(message, errorCode);
                }
            }
        };
    }

    @Override
    public void addMessageReceiveListener(IMManager.MessageReceiveListener messageReceiveListener) {
        receiveListeners.add(messageReceiveListener);
    }

    @Override
    public void removeMessageReceiveListener(IMManager.MessageReceiveListener messageReceiveListener) {
        receiveListeners.remove(messageReceiveListener);
    }

    @Override
    public void joinChatRoom(final String roomId, final IMManager.ActionCallback callback) {
        RongIMClient.getInstance().joinChatRoom(roomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // The room listeners hear of the join with TRUE before the caller does. A failed
                // join reaches only the caller.
                chatRoomListeners.callListeners(roomId, Boolean.TRUE, null);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(null, errorCode);
                }
            }
        });
    }

    /** A chat room comes to be when its first member joins it. */
    @Override
    public void createChatRoom(String roomId, IMManager.ActionCallback callback) {
        // Creating and joining are the same call, so the room listeners see TRUE for a created
        // room too.
        joinChatRoom(roomId, callback);
    }

    @Override
    public void exitChatRoom(final String roomId, final IMManager.ActionCallback callback, boolean alwaysRemoveConversation) {
        RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                // FALSE marks a quit for the room listeners. The flag passed in does not change
                // what is done here.
                chatRoomListeners.callListeners(roomId, Boolean.FALSE, null);
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(null, errorCode);
                }
            }
        });
    }

    @Override
    public void addChatRoomActionListener(IMManager.IChatRoomActionListener listener) {
        chatRoomListeners.add(listener);
    }

    @Override
    public void removeChatRoomActionListener(IMManager.IChatRoomActionListener listener) {
        chatRoomListeners.remove(listener);
    }

    /** Chat rooms can be used while the connection stands. */
    @Override
    public boolean isChatRoomEnabled() {
        // True exactly when isConnected is; the logged-in account is not checked.
        return isConnected();
    }
}
