/*
 * Logs the steps of one recharge flow as single text lines through GPBillingLogger. Each line is
 * tagged with a session id, a step:action pair, the source, the commodity, the order and a result.
 * A reporter is built from the launching Intent or from explicit values; with newSession it gets a
 * fresh session id and starts step and action at 1. Callers set the source, commodity and step,
 * then report, and every report advances the action number and a process-wide counter. Static
 * methods log forced consumes without a reporter, and GPBillingUIDataContext copies the same
 * launch extras for the UI side.
 */
package com.torrovex.money;

import android.content.Intent;
import android.util.SparseArray;

import com.cmcm.gpbilling.GPBillingLogger;

import java.util.UUID;

/**
 * 一次充值流程（会话）的上报：来源、商品、订单与当前步骤，每次上报写成一行支付日志。
 */
public class GPBillingReporter {

    /** 充值来源编号对应的说明，来源没有自带说明时使用。 */
    public static final SparseArray<String> sourceDescriptions = new SparseArray<String>();

    /** 进程内的上报次数，reset 时清零。 */
    private static int reportCount;

    public String sessionId;
    public String cPayId;
    /**
     * stepIndex and actionIndex form the STEP(step:action) tag. After resetFlow, two reports log
     * 1:1 then 1:2, and after setStep(3) the next one logs 3:1.
     */
    public int stepIndex;
    public int actionIndex;
    public int source;
    public int sourceCode;
    public String sourceDesc;
    public long launchStartTime;
    public long launchEndTime;
    public long launchDuration;
    /** 结果是否延后上报。 */
    public boolean delayed;
    public boolean isLastStep;

    public String productId;
    public String price;
    public String gold;
    public String currency;
    public String orderId;
    public String developerPayload;
    public String googleOrderId;

    public String upgradeInfo;
    public String upgradeCode;
    public String upgradeMsg;
    public String upgradeExtra;
    public String delayInfo;
    public String delayCode;
    public String delayMsg;
    public String delayExtra;

    /**
     * 由启动充值界面的 Intent 读取来源（srcType 、 srcName ）与启动时间（launchBeginTime）。
     */
    public GPBillingReporter(Intent intent, boolean newSession, boolean delayed) {
        // The Intent must not be null. When an extra is absent, srcType defaults to 0, srcName to
        // null and launchBeginTime to the current time.
        this(intent.getIntExtra("srcType", 0), intent.getStringExtra("srcName"),
                intent.getLongExtra("launchBeginTime", System.currentTimeMillis()), newSession, delayed);
    }

    public GPBillingReporter(int sourceCode, String sourceDesc, long launchTime, boolean newSession, boolean delayed) {
        this.sourceCode = sourceCode;
        this.sourceDesc = sourceDesc;
        this.launchStartTime = launchTime;
        this.delayed = delayed;
        // Without newSession no session id is made and the step and action numbers start at 0, not
        // 1.
        if (newSession) {
            resetFlow();
        }
    }

    /**
     * 清除进程内的上报计数。
     */
    public static void reset() {
        // Uses the same class lock as report, so clearing and incrementing from different threads
        // do not interleave.
        synchronized (GPBillingReporter.class) {
            reportCount = 0;
        }
    }

    /**
     * 开始新的流程：新的会话号，步骤与动作从 1 开始，清除商品与订单。
     */
    public void resetFlow() {
        // Each call makes a new UUID, so lines from separate flows can be told apart even within
        // one reporter.
        this.sessionId = UUID.randomUUID().toString();
        this.cPayId = null;
        this.stepIndex = 1;
        this.actionIndex = 1;
        // Commodity, order ids and payload are cleared together, so the next line shows null for
        // each until they are set again.
        setCommodity(null, null, null, null);
        this.orderId = null;
        this.developerPayload = null;
        this.googleOrderId = null;
    }

    /**
     * 充值入口（如 1 为充值页），写在每条支付日志的 SRC 中。
     */
    public void setSource(int source) {
        this.source = source;
    }

    public void setCommodity(String productId, String price, String gold, String currency) {
        this.productId = productId;
        this.price = price;
        this.gold = gold;
        this.currency = currency;
    }

    /**
     * 进入流程的某一步，动作序号重新从 1 开始。
     */
    public void setStep(int step) {
        this.stepIndex = step;
        this.actionIndex = 1;
    }

    /**
     * Always logs at once, whatever delayed is, as a success with all numbers 0 and null causes;
     * it is action 1 of the new step.
     */
    public void reportStep(int step) {
        setStep(step);
        report(true, 0, 0, 0, 0, null, null, true);
    }

    public void report(boolean success, long errorCode, long seconds, long statisticsCode, long extCost,
                       String errorCause, String errorDetail) {
        // Logs at once unless this reporter was created as delayed; a delayed line carries the
        // DELAYED marker.
        report(success, errorCode, seconds, statisticsCode, extCost, errorCause, errorDetail, !this.delayed);
    }

    /**
     * 上报当前步骤的一次动作，之后动作序号加一。
     */
    public void report(boolean success, long errorCode, long seconds, long statisticsCode, long extCost,
                       String errorCause, String errorDetail, boolean now) {
        synchronized (GPBillingReporter.class) {
            // Counts every line from every reporter in the process, under the class lock.
            reportCount++;
        }
        // Fields are concatenated as they stand, so unset values appear as null or 0, e.g.
        // SKU(null,null,null,null) right after resetFlow.
        GPBillingLogger.report("GPB_REPORT " + (now ? "" : "DELAYED ") + "SESSION(" + this.sessionId + ") STEP("
                + this.stepIndex + ":" + this.actionIndex + ") SRC(" + this.source + "," + this.sourceCode + ":"
                + this.sourceDesc + ") SKU(" + this.productId + "," + this.price + "," + this.gold + ","
                + this.currency + ") ORDER(" + this.orderId + "," + this.googleOrderId + ","
                + this.developerPayload + ") RESULT(" + success + "," + errorCode + "," + seconds + ","
                + statisticsCode + "," + extCost + ") " + errorCause + " " + errorDetail);
        // Incremented after logging, so the number in the line is the action just reported.
        this.actionIndex++;
    }

    /**
     * 上报整个流程的结果。
     */
    public void reportResult(boolean success, long consumed, long totalUsed, long unprocessed, long extCost,
                             String recoverId, String description, boolean now) {
        // Reuses the line's number slots: consumed goes into seconds, totalUsed into
        // statisticsCode and unprocessed into extCost, with errorCode 0. The cause text carries
        // the launch duration and the recovery id.
        report(success, 0, consumed, totalUsed, unprocessed,
                "RESULT LAUNCH(" + this.launchDuration + ") RECOVER(" + recoverId + ")", description, now);
    }

    /**
     * 支付无法开始时的失败上报。
     */
    public void reportFailure(String productId, String name, String price, String currency,
                              long errorCode, long detailsCode, String errorCause) {
        // Replaces the commodity with the given product, price and currency and clears gold. The
        // name is logged in the detail slot and detailsCode in the statistics slot, and delayed
        // decides the timing.
        setCommodity(productId, price, null, currency);
        report(false, errorCode, 0, detailsCode, 0, errorCause, name);
    }

    /**
     * Passes straight to reportFailure, so error lines and pay-failure lines look the same in the
     * log.
     */
    public void reportError(String productId, String name, String price, String currency,
                            long errorCode, long detailsCode, String errorCause) {
        reportFailure(productId, name, price, currency, errorCode, detailsCode, errorCause);
    }

    public void reportPayFailure(String productId, String name, String price, String currency,
                                 long errorCode, long detailsCode, String errorCause) {
        reportFailure(productId, name, price, currency, errorCode, detailsCode, errorCause);
    }

    /**
     * 服务器要求强制消耗的订单，连同购买的详细信息写入支付日志以便追查。
     */
    public static void logForceConsume(int serverCode, String productId, long purchaseTime, String googleOrderId,
                                       String purchaseToken, String payload, String orderId, String tag) {
        GPBillingLogger.report("GPB_FORCE_CONSUME CODE(" + serverCode + ") SKU(" + productId + ") TIME(" + purchaseTime
                + ") GOOGLE_ORDER(" + googleOrderId + ") TOKEN(" + purchaseToken + ") PAYLOAD(" + payload
                + ") ORDER(" + orderId + ") TAG(" + tag + ")");
    }

    /**
     * Static overload that writes the GPB_FORCE_CONSUME line. Though it shares the name report, it
     * does not touch reportCount or any reporter's step and action numbers.
     */
    public static void report(int serverCode, String productId, long purchaseTime, String googleOrderId,
                              String purchaseToken, String payload, String orderId, String tag) {
        logForceConsume(serverCode, productId, purchaseTime, googleOrderId, purchaseToken, payload, orderId, tag);
    }

    /**
     * 充值界面一侧的计时与来源：由启动 Intent 读取来源与启动时间，界面记录商品列表与 Google 查询的起止时间和结果。
     */
    public static class GPBillingUIDataContext {
        /** 来源编号与说明（Intent 的 srcType 、 srcName）。 */
        public int _GPBillingerrCode;
        public String _GPBillingerrDesc;
        /** 启动充值界面的时间与界面就绪的时间。 */
        public long _GPBillingintLaunchTime;
        public long _GPBillingextLaunchTime;
        /** 服务器商品列表的查询起止时间与结果。 */
        public long _GPBillingintQVTTime;
        public long _GPBillingextQVTTime;
        public int _GPBillingextQVTCode;
        /** Google 商品详情的查询起止时间与结果。 */
        public long _GPBillingintQVTime;
        public long _GPBillingextQVTime;
        public int _GPBillingextQVCode;

        public int source;
        public int sourceType;
        public int reportSource;
        public String reportScene;
        public long launchBeginTime;
        public long listStartTime;
        public long listEndTime;
        public int listResultCode;
        public long inventoryStartTime;
        public long inventoryEndTime;
        public int inventoryResponseCode;
        public long finishTime;
        public long resultTime;
        public long payEndTime;

        /**
         * A null intent leaves every field unchanged. Otherwise srcType fills sourceType,
         * reportSource and _GPBillingerrCode alike, srcName fills reportScene and
         * _GPBillingerrDesc, and the launch time defaults to now.
         */
        public void initFromIntent(Intent intent) {
            if (null == intent) {
                return;
            }
            this.sourceType = intent.getIntExtra("srcType", 0);
            this.reportSource = this.sourceType;
            this._GPBillingerrCode = this.sourceType;
            this.reportScene = intent.getStringExtra("srcName");
            this._GPBillingerrDesc = this.reportScene;
            this.launchBeginTime = intent.getLongExtra("launchBeginTime", System.currentTimeMillis());
            this._GPBillingintLaunchTime = this.launchBeginTime;
            // Read from its own extra, separate from srcType, and 0 when absent.
            this.source = intent.getIntExtra("source", 0);
        }

        /**
         * Does exactly what initFromIntent does.
         */
        public void readFromIntent(Intent intent) {
            initFromIntent(intent);
        }
    }
}
