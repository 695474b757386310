/*
 * A deprecated singleton shell with an empty FeedbackInfo type.
 */
package com.cmcm.user;

/**
 * 反馈管理
 */
@Deprecated
public class FeedbackManager {

    private static volatile FeedbackManager instance;

    private FeedbackManager() {
    }

    public static class FeedbackInfo {
    }

}
