/*
 * Carries one billing call's outcome: a numeric response where 0 means success, a message, and
 * extra fields that callers fill in afterwards for reporting, such as order id, sku and session
 * info.
 */
package com.torrovex.money.util;

/**
 * 一次 Google 支付操作的结果：响应码与描述，以及上报用的附加信息。
 */
public class IabResult {

    public int response;
    public int responseCode;
    public String message;
    public String detail = "";
    public String extraMessage = "";
    public String reportData = "";
    public String orderId;
    public String sessionInfo;
    public String sku;

    public IabResult(int response, String message) {
        this.response = response;
        // responseCode starts as a copy of response; after construction the two are separate
        // fields.
        this.responseCode = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return this.response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public boolean isOk() {
        return isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + this.message + " (response: " + this.response + ")";
    }
}
