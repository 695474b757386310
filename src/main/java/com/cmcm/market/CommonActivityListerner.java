package com.cmcm.market;

/**
 * 活动中心请求的结果回调。只关心结果的一方实现 onResult 与 onFail ：成功时收到结果，失败时收到 onFail ；
 * 也可以直接实现 onSuccess 与 onFailure 。
 */
public interface CommonActivityListerner<T> {

    default void onSuccess(T result) {
        onResult(result);
    }

    default void onFailure() {
        onFail();
    }

    default void onResult(T result) {
    }

    default void onFail() {
    }
}
