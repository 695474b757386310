/*
 * Keeps app-wide timestamps, a failure flag and retry intervals in one named preference store.
 * Each property is bound to its key and returns its default until first written.
 */
package com.cmcm.util

import com.cmcm.kotlin.tools.BasePreference

/**
 * Sharedpreference for apps
 */
object EasyPreference : BasePreference("app_simple_share_preference") {
    /**
     * Zero by default, meaning no check has been recorded yet.
     */
    var lastHostCheckTime: Long by bind(0L, "lastHostCheckTime")
    var lastLogUploadTime: Long by bind(0L, "lastLogUploadTime")
    /**
     * 上次上报服务器连接时间
     */
    var lastBatchReportTime: Long by bind(0L, "lastBatchReportTime")
    /**
     * 上次检查服务器连接时间
     */
    var lastBatchCheckTime: Long by bind(0L, "lastBatchCheckTime")
    /**
     * 上次是否连接失败
     */
    var hasBatchCheckFail: Boolean by bind(false, "hasBatchCheckFail")
    /**
     * 单个连接重试间隔时间
     */
    var singleRetryTimeout: Long by bind(5 * 1000L, "singleRetryTimeout")
    /**
     * 多个连接重试间隔时间
     */
    var allRetryTimeout: Long by bind(15 * 1000L, "allRetryTimeout")

}
