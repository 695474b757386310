/*
 * Collects the fields of one payment attempt and sends them through the tracer base class under
 * the kewl_gp_pay name.
 */
package com.torrovex.money.report;

import com.cm.kinfoc.BaseTracerImpl;

/**
 * 一次 Google 支付尝试的上报：出错步骤、商店结果与订单信息。errorCode 为 -1 表示尚未出错。
 */
public class GPPayReport extends BaseTracerImpl {
    public int errorCode = -1;
    public int responseCode;
    public int resultStep;
    public int payResult;
    public String skuId;
    public String token;
    public String payload;

    public GPPayReport() {
        super("kewl_gp_pay");
    }

    /**
     * 开始新的支付尝试前清空上次的数据。
     */
    public void reset() {
        errorCode = -1;
        responseCode = 0;
        resultStep = 0;
        payResult = 0;
        skuId = null;
        token = null;
        payload = null;
        // Also clears values already put into the base class's data, so nothing from the last
        // attempt is sent again.
        data.clear();
    }

    @Override
    public void report() {
        put("error_code", errorCode);
        put("response_code", responseCode);
        put("result_step", resultStep);
        put("pay_result", payResult);
        // Null strings go out as empty strings, so every key is present in each report.
        put("sku_id", skuId == null ? "" : skuId);
        put("token", token == null ? "" : token);
        put("payload", payload == null ? "" : payload);
        super.report();
    }
}
