package com.cmcm.market;

/**
 * 活动中心请求的结果回调。只关心结果的一方实现 onResult ：成功时收到结果，失败时收到 null 。
 */
public interface CommonActivityListerner<T> {

    default void onSuccess(T result) {
        onResult(result);
    }

    default void onFailure() {
        onResult(null);
    }

    default void onResult(T result) {
    }
}
