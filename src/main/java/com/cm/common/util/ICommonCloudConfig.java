package com.cm.common.util;

/**
 * The cloud switches and memory budgets that the common download and web code reads from the app.
 * The implementations name two of the switches in two ways: each pair answers through the other.
 */
public interface ICommonCloudConfig {
    boolean isManualWebClearCash();

    boolean isEnvEnabled();

    boolean isUseWebClear();

    int getPrimaryLimit();

    int getSecondaryLimit();

    default boolean isDownloadResumeEnabled() {
        return !isDownloadResumingOff();
    }

    default boolean isDownloadResumingOff() {
        return !isDownloadResumeEnabled();
    }

    default boolean isHttpsTrustEnabled() {
        return isHttpTrustSwitchEnabled();
    }

    default boolean isHttpTrustSwitchEnabled() {
        return isHttpsTrustEnabled();
    }
}
