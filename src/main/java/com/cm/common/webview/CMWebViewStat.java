package com.cm.common.webview;

/**
 * What CMWebView measures of one page load, from loadUrl to the page shown or given up: the
 * time of each step from the start (ms), the redirects, the page's own timing, the error, and
 * how it ended.
 */
public class CMWebViewStat {
    public enum Result {
        SUCCESS, FAILURE, CANCEL
    }

    public String url = "";
    public String lastUrl = "";
    /** Every url the load went through, each followed by ";". */
    public String urlChain = "";
    public long startTime;
    public long preloadCost;
    public long loadCost;
    public long redirectCost;
    public long interceptCost;
    public long errorCost;
    public long finishCost;
    public long showCost;
    public int lastStep;
    public long lastStepCost;
    // the page's own timing
    public String navigationType = "";
    public long dnsCost;
    public long connectCost;
    public long responseCost;
    public long domParseCost;
    // the error
    public boolean hasError;
    public int errorCode;
    public String errorMsg = "";
    /** 1 no network at the error, 2 network. */
    public int errorType;
    /** 1 when the page was left (closed) between its start and the error. */
    public int closeResult;
    public int preloaded;
    public Result result = Result.CANCEL;
}
