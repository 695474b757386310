/*
 * Reads the carrier name, MCC+MNC code and country ISO of the SIM behind the active mobile data
 * connection. The result is kept in a static cache once a query succeeds. The query returns null
 * without READ_PHONE_STATE, without an active network, on a non-mobile network or on any uncaught
 * error. On Android M or later, with more than one active subscription, it picks the slot whose
 * network type equals the active network's subtype. It reads each slot through TelephonyManager
 * and SubscriptionManager methods that take a single int and are looked up by reflection.
 */
package com.cmcm.util;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cm.common.util.UIUtils;
import com.ralviria.recordlib.service.util.NetworkMonitor;

import java.lang.reflect.Method;

public class SimCardUtil {
    private static SimInfo cachedSimInfo;

    /**
     * Only a non-null result is cached, so a failed query runs again on the next call. A
     * successful one is returned for the rest of the process, even if the SIM or network changes
     * later.
     */
    public static SimInfo getSimInfo() {
        if (cachedSimInfo == null) {
            cachedSimInfo = querySimInfo(UIUtils.getContext());
        }
        return cachedSimInfo;
    }

    private static SimInfo querySimInfo(Context context) {
        try {
            // Without the phone-state permission none of the reads below may run, so the method
            // returns null early.
            if (PermissionUtil.isPermissionDenied(Manifest.permission.READ_PHONE_STATE))
                return null;
            NetworkInfo active = NetworkMonitor.getNetworkInfo();
            if (active == null) return null;

            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a mobile data connection continues; Wi-Fi or any other type gives null.
            if (tm == null || active == null || active.getType() != ConnectivityManager.TYPE_MOBILE) {
                return null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (tm.getPhoneCount() > 1) {
                    int count = SubscriptionManager.from(context).getActiveSubscriptionInfoCount();
                    // Only with two or more active subscriptions does the slot choice matter; with
                    // one, the default TelephonyManager values describe that SIM.
                    if (count > 1) {
                        int networkType0 = getNetworkType(context, 0);
                        int networkType1 = getNetworkType(context, 1);

                        // When both slots report the same type, slot 0 wins. If no slot matches,
                        // or the matching slot is not ready, no branch returns and the method ends
                        // with null.
                        if (active.getSubtype() == networkType0) {
                            if (isSimReady(context, 0)) {
                                int subId = getSubscriptionId(context, 0);
                                SimInfo simInfo = new SimInfo();
                                // invokeTelephonyMethod catches its own reflection errors and
                                // returns null, so a failed read usually leaves only that field
                                // null. This catch keeps the fields set before a failure, such as
                                // operatorName when getSimOperator throws.
                                try {
                                    simInfo.operatorName = getSimOperatorName(context, subId);
                                    simInfo.operator = getSimOperator(context, subId);
                                    simInfo.countryIso = getSimCountryIso(context, subId);
                                } catch (Exception e) {
                                    // 出错时返回已读取的部分信息
                                }
                                return simInfo;
                            }
                        } else if (active.getSubtype() == networkType1) {
                            if (isSimReady(context, 1)) {
                                int subId = getSubscriptionId(context, 1);
                                SimInfo simInfo = new SimInfo();
                                try {
                                    simInfo.operatorName = getSimOperatorName(context, subId);
                                    simInfo.operator = getSimOperator(context, subId);
                                    simInfo.countryIso = getSimCountryIso(context, subId);
                                } catch (Exception e) {
                                    // 出错时返回已读取的部分信息
                                }
                                return simInfo;
                            }
                        }
                    } else {
                        SimInfo simInfo = new SimInfo();
                        try {
                            simInfo.operatorName = tm.getSimOperatorName();
                            simInfo.operator = tm.getSimOperator();
                            simInfo.countryIso = tm.getSimCountryIso();
                        } catch (Exception e) {
                            // 出错时返回已读取的部分信息
                        }
                        return simInfo;
                    }
                } else {
                    SimInfo simInfo = new SimInfo();
                    try {
                        simInfo.operatorName = tm.getSimOperatorName();
                        simInfo.operator = tm.getSimOperator();
                        simInfo.countryIso = tm.getSimCountryIso();
                    } catch (Exception e) {
                        // 出错时返回已读取的部分信息
                    }
                    return simInfo;
                }
            } else {
                SimInfo simInfo = new SimInfo();
                try {
                    simInfo.operatorName = tm.getSimOperatorName();
                    simInfo.operator = tm.getSimOperator();
                    simInfo.countryIso = tm.getSimCountryIso();
                } catch (Exception e) {
                    // 出错时返回已读取的部分信息
                }
                return simInfo;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * If the reflective call returns null, unboxing it throws NullPointerException, which the
     * outer catch in querySimInfo turns into a null result. A slot that is not ready reports
     * NETWORK_TYPE_UNKNOWN.
     */
    private static int getNetworkType(Context context, int slot) {
        if(isSimReady(context, slot)) {
            return (Integer) invokeTelephonyMethod(context, "getNetworkType", getSubscriptionId(context, slot));
        } else {
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    /**
     * Only UNKNOWN and ABSENT count as not ready; every other state, such as a locked SIM waiting
     * for a PIN, counts as ready. A null reflection result counts as not ready.
     */
    private static boolean isSimReady(Context context, int slot) {
        Object result = invokeTelephonyMethod(context, "getSimState", slot);
        if (result != null) {
            int state = Integer.parseInt(result.toString());
            if (state == (TelephonyManager.SIM_STATE_UNKNOWN)
                    || state == (TelephonyManager.SIM_STATE_ABSENT)) {
                return false;
            }
            return true;
        }
        return false;
    }

    private static String getSimOperatorName(Context context, int subId) {
        return (String) invokeTelephonyMethod(context, "getSimOperatorName", subId);
    }

    private static String getSimOperator(Context context, int subId) {
        return (String) invokeTelephonyMethod(context, "getSimOperator", subId);
    }

    private static String getSimCountryIso(Context context, int subId) {
        return (String) invokeTelephonyMethod(context, "getSimCountryIso", subId);
    }

    /**
     * Calls the named public method that takes one int on the runtime TelephonyManager class. Any
     * reflection error is printed and gives null, the same as a null return value.
     */
    private static Object invokeTelephonyMethod(Context context, String method, int id) {
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            Class e = Class.forName(telephony.getClass().getName());
            Class[] parTypes = new Class[1];
            parTypes[0] = Integer.TYPE;
            Method m = e.getMethod(method, parTypes);
            Object result = m.invoke(telephony, id);
            if (result != null){
                return result;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return null;
    }

    /**
     * Asks SubscriptionManager's getSubId(int) for the slot and uses the first entry of the int[]
     * it returns. Before LOLLIPOP_MR1, on a null result, or on any reflection error (an empty
     * array included, through the index exception), it returns -1.
     */
    private static int getSubscriptionId(Context context, int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager =
                    (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            try {
                Object result = Class.forName(subscriptionManager.getClass().getName())
                        .getMethod("getSubId", int.class).invoke(subscriptionManager, slot);
                if (result != null) {
                    int[] subArray = (int[]) result;
                    return subArray[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Any field can be null when its read failed or the query stopped partway.
     */
    public static class SimInfo {
        public String operatorName;
        public String operator;
        public String countryIso;
    }
}
