/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer), an attribution and analytics service that
 * can't be had here. With no attribution server there is no conversion data, so no listener is
 * ever called; events are only logged. The code also calls two SDK internals by their shortened
 * names (f$4, s).
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
