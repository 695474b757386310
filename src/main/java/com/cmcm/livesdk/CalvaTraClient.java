package com.cmcm.livesdk;

import com.cmcm.util.UaHelper;

public class CalvaTraClient {

    private static CalvaTraClient instance;
    private static TestInterface testInterface;


    private CalvaTraClient() {

    }

    public static CalvaTraClient getInstance() {
        if (instance == null) {
            synchronized (CalvaTraClient.class) {
                if (instance == null) {
                    instance = new CalvaTraClient();
                }
            }
        }
        return instance;
    }

    public interface TestInterface {
    }

    public CalvaTraLiveInterface liveInterface;

    /** Hears the rooms' user-acquisition events. */
    public interface EventListener {
        /** The user liked a post from a room's chat. */
        void onAddLiveChatEvent();
    }

    /** The app's analytics (UaHelper) hear the events unless the app sets another listener. */
    public EventListener eventListener = new EventListener() {
        @Override
        public void onAddLiveChatEvent() {
            UaHelper.reportEvent("add_live_chat");
        }
    };



}
