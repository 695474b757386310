/*
 * Routes chat operations through a delegate and fans incoming events out to registered listeners.
 * Static calls go through instance(), which uses the delegate from CMIMDelegate or, when that is
 * null, a fallback that reports each send or room action as a failure on the main thread. Each
 * listener manager keeps a lock-guarded set of listeners and accepts only its own listener
 * interface. The message manager splits traffic: open content is posted to EventBus and comes back
 * on the main thread to open listeners, types that IMCommon marks as builtin are only posted to
 * EventBus, and all other messages go straight to plain listeners.
 */
package com.calvatra.imutil;

import android.app.Application;

import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.calvatra.immsgmodel.BaseOpenContent;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 聊天相关功能管理类
 */
public class IMManager
{
    /**
     * IM类型
     */
    public enum IMType
    {
        /**
         * CMIM is the only value, and it is the type that onEventMainThread hands to open
         * listeners.
         */
        CMIM,
    }

    /**
     * The full set of operations that instance() exposes, implemented either by the CMIMDelegate
     * instance or by the fallback below.
     */
    public interface IMDelegate
    {
        /*
            连接后台服务器的相关操作
         */
        public void init(Application application);

        public void onUserLogin();

        public void onUserLogout();

        public void requestConnect(Object arg, Object arg2, Object arg3);

        public boolean isConnected();

        public boolean isAuthorized();

        public void addConnectListener(ConnectListener connectListener);

        public void removeConnectListener(ConnectListener connectListener);

        /*
            消息的发送/接收
         */

        public void sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, String pushContent, String pushData, ActionCallback actionCallback);

        public void sendAppMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, String pushContent, String pushData, String extra, String extra2, ActionCallback actionCallback);

        public void addMessageReceiveListener(MessageReceiveListener messageReceiveListener);

        public void removeMessageReceiveListener(MessageReceiveListener messageReceiveListener);

        /*
            聊天室相关操作
         */
        public void joinChatRoom(String roomId, ActionCallback callback);

        public void createChatRoom(String roomId, ActionCallback callback);

        public void exitChatRoom(String roomId, ActionCallback callback, boolean alwaysRemoveConversation);

        public void addChatRoomActionListener(IChatRoomActionListener iChatRoomActionListener);

        public void removeChatRoomActionListener(IChatRoomActionListener iChatRoomActionListener);

        public boolean isChatRoomEnabled();
    }

    /**
     * Fallback used while no real delegate exists: queries answer false, listener registration is
     * dropped, and each action with a callback fails through errorCallback, so callers get an
     * error instead of silence.
     */
    private static final IMDelegate sDefaultIMDelegate = new IMDelegate()
    {
        public final void init(Application application)
        {
        }

        public final void onUserLogin()
        {
        }

        public final void onUserLogout()
        {
        }

        public final void requestConnect(Object arg, Object arg2, Object arg3)
        {
        }

        public final boolean isConnected()
        {
            return false;
        }

        public final boolean isAuthorized()
        {
            return false;
        }

        public final void addConnectListener(ConnectListener connectListener)
        {
        }

        public final void removeConnectListener(ConnectListener connectListener)
        {
        }

        public final void sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, String pushContent, String pushData, ActionCallback actionCallback)
        {
            errorCallback(actionCallback);
        }

        public final void sendAppMessage(Conversation.ConversationType conversationType, String targetId, MessageContent messageContent, String pushContent, String pushData, String extra, String extra2, ActionCallback actionCallback)
        {
            errorCallback(actionCallback);
        }

        public final void addMessageReceiveListener(MessageReceiveListener messageReceiveListener)
        {
        }

        public final void removeMessageReceiveListener(MessageReceiveListener messageReceiveListener)
        {
        }

        public final void joinChatRoom(String roomId, ActionCallback actionCallback)
        {
            errorCallback(actionCallback);
        }

        public final void createChatRoom(String roomId, ActionCallback actionCallback)
        {
            errorCallback(actionCallback);
        }

        public final void exitChatRoom(String roomId, ActionCallback actionCallback, boolean alwaysRemoveConversation)
        {
            errorCallback(actionCallback);
        }

        public final void addChatRoomActionListener(IChatRoomActionListener iChatRoomActionListener)
        {
        }

        public final void removeChatRoomActionListener(IChatRoomActionListener iChatRoomActionListener)
        {
        }

        public final boolean isChatRoomEnabled()
        {
            return false;
        }

        // A null callback is skipped. Otherwise onError(null, null) is posted through
        // MainThreadHandler.runOnMainThread, so callers must accept a null message and a null
        // error code.
        private void errorCallback(final ActionCallback actionCallback)
        {
            if (actionCallback == null)
            {
                return;
            }
            MainThreadHandler.runOnMainThread(new Runnable()
            {
                public void run()
                {
                    actionCallback.onError(null, null);
                }
            });
        }
    };

    /**
     * The delegate is looked up on every call and not stored here, so a delegate that CMIMDelegate
     * returns later is used without any re-wiring; a null result selects the fallback.
     */
    public static IMDelegate instance()
    {
        IMDelegate delegage = CMIMDelegate.getInstance();
        return delegage == null ? sDefaultIMDelegate : delegage;
    }

    public interface ConnectListener
    {
        public void onConnected();
    }

    /**
     * Registration forwards to whichever delegate is current at the time of the call, so a
     * listener added while the fallback is active is dropped.
     */
    public static void addMessageReceiveListener(MessageReceiveListener messageReceiveListener)
    {
        instance().addMessageReceiveListener(messageReceiveListener);
    }

    public static void removeMessageReceiveListener(MessageReceiveListener messageReceiveListener)
    {
        instance().removeMessageReceiveListener(messageReceiveListener);
    }

    /**
     * Implementations must accept onError with both arguments null, which is what the fallback
     * delegate sends.
     */
    public interface ActionCallback
    {
        public void onSuccess(Message message);

        public void onError(Message message, RongIMClient.ErrorCode errorCode);

        public void onProgress(int i);
    }

    /** A callback of joining a chat room, told only whether it worked. */
    public abstract static class JoinRoomCallback implements ActionCallback
    {
        public abstract void onSuccess();

        public abstract void onError(RongIMClient.ErrorCode errorCode);

        /**
         * The final overrides discard the Message, so subclasses implement only the argument-free
         * success and error forms, and progress reports are ignored.
         */
        public final void onSuccess(Message message)
        {
            onSuccess();
        }

        public final void onError(Message message, RongIMClient.ErrorCode errorCode)
        {
            onError(errorCode);
        }

        public final void onProgress(int i)
        {
        }
    }

    public interface MessageReceiveListener
    {
        public void onMessageReceived(IMType type, Message message);
    }

    /**
     * Marker type: MessageReceiveListenerManager uses it to route, giving open listeners only
     * BaseOpenContent from EventBus and withholding all other messages from them.
     */
    public interface OpenMessageReceiveListener extends MessageReceiveListener
    {
    }

    /**
     * Open listeners join the same delegate list as plain ones; only the runtime type check in the
     * manager keeps their traffic apart.
     */
    public static void addOpenMessageReceiveListener(OpenMessageReceiveListener openMessageReceiveListener)
    {
        instance().addMessageReceiveListener(openMessageReceiveListener);
    }

    public static void removeOpenMessageReceiveListener(OpenMessageReceiveListener openMessageReceiveListener)
    {
        instance().removeMessageReceiveListener(openMessageReceiveListener);
    }

    public interface IChatRoomActionListener
    {
        public void onChatRoomActionChanged(String chatRoomId, boolean isJoined);
    }

    /**
     * Shared base for the three managers: a listener set, a read-write lock guarding it, and a
     * dispatch step that subclasses fill in through callListener.
     */
    abstract static class ListenerManager
    {
        /**
         * Held in a HashSet, so duplicates are judged by equals and hashCode, and call order is
         * not registration order.
         */
        protected HashSet<Object> mListeners;
        protected ReentrantReadWriteLock mLock;

        /**
         * The base accepts any non-null object; subclasses narrow this to their own interface, so
         * add and remove silently ignore objects of the wrong type.
         */
        protected boolean checkListener(Object listener)
        {
            return listener != null;
        }

        public void add(Object listener)
        {
            if (checkListener(listener))
            {
                // Mutations take the write lock so a snapshot taken under the read lock in
                // callListeners never sees a half-finished change.
                mLock.writeLock().lock();
                if (!mListeners.contains(listener))
                {
                    mListeners.add(listener);
                }
                mLock.writeLock().unlock();
            }
        }

        public void remove(Object listener)
        {
            if (checkListener(listener))
            {
                mLock.writeLock().lock();
                mListeners.remove(listener);
                mLock.writeLock().unlock();
            }
        }

        public void removeAll()
        {
            mLock.writeLock().lock();
            mListeners.clear();
            mLock.writeLock().unlock();
        }

        /**
         * The set is copied under the read lock and the lock is released before dispatch, so
         * listeners run without the lock held and may add or remove listeners without disturbing
         * the iteration. Dispatch is posted to the main thread, so a listener removed after the
         * snapshot still gets that one event.
         */
        public void callListeners(final Object arg1, final Object arg2, final Object arg3)
        {
            final HashSet set = new HashSet();
            mLock.readLock().lock();
            set.addAll(mListeners);
            mLock.readLock().unlock();
            MainThreadHandler.post(new Runnable()
            {
                public void run()
                {
                    for (Object next : set)
                    {
                        callListener(next, arg1, arg2, arg3);
                    }
                }
            });
        }

        protected abstract void callListener(Object listener, Object arg1, Object arg2, Object arg3);

        /**
         * Private, yet the managers nested in IMManager can call it because private access covers
         * the whole enclosing class; a class outside IMManager cannot extend ListenerManager.
         */
        private ListenerManager()
        {
            this.mListeners = new HashSet();
            this.mLock = new ReentrantReadWriteLock();
        }
    }

    public static class ConnectListenerManager extends ListenerManager
    {
        public ConnectListenerManager()
        {
            super();
        }

        protected boolean checkListener(Object listener)
        {
            return listener != null && (listener instanceof ConnectListener);
        }

        /**
         * The arguments are ignored; each notified listener produces one log line.
         */
        protected void callListener(Object listener, Object arg1, Object arg2, Object arg3)
        {
            ((ConnectListener) listener).onConnected();
            ApplicationDelegate.log("onConnected");
        }
    }

    public static class MessageReceiveListenerManager extends ListenerManager
    {
        /**
         * The builder is reused for every sampled log line, and the counter drives the one-in-ten
         * sampling.
         */
        private StringBuilder mSB = new StringBuilder();
        private int mMsgCount = 0;

        /**
         * Registering with the default EventBus in the constructor means each instance created
         * receives posted BaseOpenContent in onEventMainThread.
         */
        public MessageReceiveListenerManager()
        {
            super();

            //注册EventBus
            EventBus.getDefault().register(this);
        }

        protected boolean checkListener(Object listener)
        {
            return listener != null && (listener instanceof MessageReceiveListener);
        }

        /**
         * Overrides the base dispatch: listeners run synchronously on the calling thread rather
         * than being posted, and a first argument that is not a Message is dropped without any
         * call.
         */
        public void callListeners(final Object arg1, final Object arg2, final Object arg3)
        {
            final HashSet set = new HashSet();
            mLock.readLock().lock();
            set.addAll(mListeners);
            mLock.readLock().unlock();
            if (arg1 instanceof Message)
            {
                MessageContent content = ((Message) arg1).getContent();
                // Open content is not given to any listener here; it is posted to EventBus and
                // reaches open listeners through onEventMainThread on the main thread.
                if (content instanceof BaseOpenContent)
                {
                    EventBus.getDefault().post(content);
                    return;
                }
                // Content of a builtin type is only posted to EventBus, and no registered listener
                // is called for it here. content.getClass() requires the message to carry content.
                if (IMCommon.getInstance().isCalvaTraBuiltinMessageType(content.getClass()))
                {
                    EventBus.getDefault().post(content);
                }
                else
                {
                    System.currentTimeMillis();
                    for (Object next : set)
                    {
                        // Plain listeners only; open listeners never receive messages along this
                        // path.
                        if (!(next instanceof OpenMessageReceiveListener))
                        {
                            callListener(next, arg1, arg2, arg3);
                        }
                    }
                    System.currentTimeMillis();
                }
            }
        }

        /**
         * Expects arg1 to be the Message and arg2 the IMType, which is the order both dispatch
         * paths pass them.
         */
        protected void callListener(Object listener, Object arg1, Object arg2, Object arg3)
        {
            ((MessageReceiveListener) listener).onMessageReceived((IMType) arg2, (Message) arg1);

            // 每10条消息输出一次日志
            if (mMsgCount++ % 10 == 0)
            {
                // Reached when the count before increment is a multiple of ten: calls 1, 11, 21
                // and so on. The count rises once per listener call, not once per message, so one
                // message sent to three listeners uses three counts. The builder is emptied first
                // because it is reused.
                mSB.setLength(0);
                mSB.append("onMessageReceived: IMType: ").append(arg2).append(" senderUserId: ");
                mSB.append(((Message) arg1).getSenderUserId()).append(" targetId: ").append(((Message) arg1).getTargetId());
                mSB.append(" MsgContentClass: ").append(((Message) arg1).getContent().getClass());
                mSB.append(" ConversationType: ").append(((Message) arg1).getConversationType().getName());
                mSB.append(" Extra: ").append(((Message) arg1).getExtra());
                mSB.append(" MessageId: ").append(((Message) arg1).getMessageId());
                mSB.append(" ObjectName: ").append(((Message) arg1).getObjectName());
                ApplicationDelegate.log(mSB.toString());
            }
        }

        /**
         * The EventBus callback runs on the main thread. It wraps the content in a Message and
         * hands that to open listeners in the arg1 slot, which callListener casts to Message.
         */
        public void onEventMainThread(BaseOpenContent content)
        {
            final HashSet set = new HashSet();
            mLock.readLock().lock();
            set.addAll(mListeners);
            mLock.readLock().unlock();
            // The content is wrapped with a null target id and conversation type NONE, so open
            // listeners should not rely on those Message fields.
            Message message = Message.obtain(null, Conversation.ConversationType.NONE, content);
            System.currentTimeMillis();
            for (Object next : set)
            {
                if (next instanceof OpenMessageReceiveListener)
                {
                    // The third argument is null because callListener never reads it.
                    callListener(next, message, IMType.CMIM, null);
                }
            }
            System.currentTimeMillis();
        }
    }

    public static class ChatRoomActionListenerManager extends ListenerManager
    {
        public ChatRoomActionListenerManager()
        {
            super();
        }

        protected boolean checkListener(Object listener)
        {
            return listener != null && (listener instanceof IChatRoomActionListener);
        }

        /**
         * arg1 must be a String room id and arg2 a non-null Boolean, or the casts throw.
         */
        protected void callListener(Object listener, Object arg1, Object arg2, Object arg3)
        {
            ((IChatRoomActionListener) listener).onChatRoomActionChanged((String) arg1, ((Boolean) arg2).booleanValue());
            // The logged word follows the same flag the listener received; a room id of room1 with
            // true logs "onChatRoomActionChanged: room1 : joined.", and with false it logs
            // "quitted".
            String joinFlag;
            if (((Boolean) arg2).booleanValue())
            {
                joinFlag = "joined";
            }
            else
            {
                joinFlag = "quitted";
            }
            ApplicationDelegate.log(String.format("onChatRoomActionChanged: %s : %s.", new Object[]{arg1, joinFlag}));
        }
    }
}
