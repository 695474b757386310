package com.cmcm.livesdk;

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



}
