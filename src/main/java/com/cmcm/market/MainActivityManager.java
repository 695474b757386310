/*
 * Wraps the marketing activity server calls in static helpers and adds two once-a-day display
 * checks. Each request helper builds a message object around an AsyncActionCallback and hands it
 * to HttpManager.sendRequest. When the reply arrives, the callback passes the typed result to
 * listener.onSuccess only for result code 1 with an object of the expected type, and calls
 * onFailure otherwise; with a null listener the outcome is dropped. The two receive helpers also
 * require the result's status to be 1, and the time-limit one updates the account balance first.
 * The shouldShow checks compare a year and day-of-year key for today with a stored string, and
 * nothing in this class writes those strings.
 */
package com.cmcm.market;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.market.model.ActivitiesStatesMessage;
import com.cmcm.market.model.AnchorExcitationInfoMessage;
import com.cmcm.market.model.AnchorGetCouponMessage;
import com.cmcm.market.model.AnchorGetRewardMessage;
import com.cmcm.market.model.DailyConsumerInfoMessage;
import com.cmcm.market.model.ReceiveDailyGiftsMessage;
import com.cmcm.market.model.ReceiveTimeLimitGiftsMessage;
import com.cmcm.market.model.TimeLimitGiftsInfoMessage;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.LogUtils;

import java.util.Calendar;
import java.util.List;

public class MainActivityManager {
    public static final String TAG = "MainActivityManager";

    /**
     * 获取当前生效的活动状态
     */
    public static void getActivitiesStates(final CommonActivityListerner<List<ActivitiesStatesMessage.Result>> listener) {
        // The callback runs when the reply arrives; nothing is returned to the caller, so every
        // outcome reaches it through the listener.
        ActivitiesStatesMessage message = new ActivitiesStatesMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                // Result code 1 is the only code treated as success. Example: code 1 with a
                // non-List object still ends in onFailure.
                if (result == 1 && objParam != null && objParam instanceof List) {
                    // Only the List type is checked here; the elements are cast to Result without
                    // any check of their type.
                    List<ActivitiesStatesMessage.Result> resultList = (List<ActivitiesStatesMessage.Result>)objParam;
                    if (listener != null) {
                        listener.onSuccess(resultList);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        });
        HttpManager.sendRequest(message);
    }

    /**
     * 获取每日消费信息
     */
    public static void getDailyConsumerInfo(String activityId, final CommonActivityListerner<DailyConsumerInfoMessage.Result> listener) {
        // The account id is read from AccountManager when the request is built rather than passed
        // by the caller, so it reflects whoever is logged in at that moment.
        DailyConsumerInfoMessage message = new DailyConsumerInfoMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                if (result == 1 && objParam != null && objParam instanceof DailyConsumerInfoMessage.Result) {
                    DailyConsumerInfoMessage.Result resultVo = (DailyConsumerInfoMessage.Result)objParam;
                    if (listener != null) {
                        listener.onSuccess(resultVo);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        }, activityId, AccountManager.getInstance().getAccountId());
        HttpManager.sendRequest(message);
    }

    /**
     * 获取限时礼物信息
     */
    public static void getTimeLimitGiftsInfo(String activityId, String payId, final CommonActivityListerner<TimeLimitGiftsInfoMessage.Result> listener) {
        // activityId and payId go to the message after the callback, in that order.
        TimeLimitGiftsInfoMessage message = new TimeLimitGiftsInfoMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                if (result == 1 && objParam != null && objParam instanceof TimeLimitGiftsInfoMessage.Result) {
                    TimeLimitGiftsInfoMessage.Result resultVo = (TimeLimitGiftsInfoMessage.Result)objParam;
                    if (listener != null) {
                        listener.onSuccess(resultVo);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        }, activityId, payId);
        HttpManager.sendRequest(message);
    }

    /**
     * 获取主播激励信息
     */
    public static void getAnchorExcitationInfo(String anchorId, String sessionId, final CommonActivityListerner<AnchorExcitationInfoMessage.Result> listener) {
        AnchorExcitationInfoMessage message = new AnchorExcitationInfoMessage(anchorId, sessionId, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                // This callback skips the log step the others take, but keeps the same code-1 and
                // type checks.
                if (result == 1 && objParam != null && objParam instanceof AnchorExcitationInfoMessage.Result) {
                    AnchorExcitationInfoMessage.Result resultVo = (AnchorExcitationInfoMessage.Result)objParam;
                    if (listener != null) {
                        listener.onSuccess(resultVo);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        });
        HttpManager.sendRequest(message);
    }

    /**
     * 领取每日礼物
     */
    public static void receiveDailyGifts(String userId, String activityId, final CommonActivityListerner<ReceiveDailyGiftsMessage.Result> listener) {
        // Here the caller supplies userId, unlike getDailyConsumerInfo, which reads the account id
        // itself.
        ReceiveDailyGiftsMessage message = new ReceiveDailyGiftsMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                if (result == 1 && objParam != null && objParam instanceof ReceiveDailyGiftsMessage.Result) {
                    ReceiveDailyGiftsMessage.Result resultVo = (ReceiveDailyGiftsMessage.Result)objParam;
                    // A reply can pass the code and type checks and still fail: a status other
                    // than 1 calls onFailure, and the listener never sees that result object.
                    if (resultVo.status == 1) {
                        if (listener != null) {
                            listener.onSuccess(resultVo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        }, userId, activityId);
        HttpManager.sendRequest(message);
    }

    /**
     * 领取限时活动的礼物
     */
    public static void receiveTimeLimitGifts(String userId, String activityId, final CommonActivityListerner<ReceiveTimeLimitGiftsMessage.Result> listener) {
        ReceiveTimeLimitGiftsMessage message = new ReceiveTimeLimitGiftsMessage(new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                if (result == 1 && objParam != null && objParam instanceof ReceiveTimeLimitGiftsMessage.Result) {
                    ReceiveTimeLimitGiftsMessage.Result resultVo = (ReceiveTimeLimitGiftsMessage.Result)objParam;
                    // The balance is copied before the status check, so a reply with code 1 and
                    // status 0 still updates the account balance while the listener gets
                    // onFailure.
                    AccountManager.getInstance().setBalance(resultVo.balance);
                    if (resultVo.status == 1) {
                        if (listener != null) {
                            listener.onSuccess(resultVo);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailure();
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        }, userId, activityId);
        HttpManager.sendRequest(message);
    }

    /**
     * 获取主播优惠券
     */
    public static void getAnchorCoupon(String userId, int couponType, final CommonActivityListerner<AnchorGetCouponMessage.Result> listener) {
        AnchorGetCouponMessage message = new AnchorGetCouponMessage(userId, couponType, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                // Success needs only code 1 and the right type; unlike the two receive helpers, no
                // status field is checked.
                if (result == 1 && objParam != null && objParam instanceof AnchorGetCouponMessage.Result) {
                    AnchorGetCouponMessage.Result resultVo = (AnchorGetCouponMessage.Result)objParam;
                    if (listener != null) {
                        listener.onSuccess(resultVo);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        });
        HttpManager.sendRequest(message);
    }

    /**
     * 获取主播奖励
     */
    public static void getAnchorReward(String userId, String activityId, final CommonActivityListerner<AnchorGetRewardMessage.Result> listener) {
        AnchorGetRewardMessage message = new AnchorGetRewardMessage(userId, activityId, new AsyncActionCallback() {
            @Override
            public final void onResult(int result, Object objParam) {
                new StringBuilder("on server result, result:").append(result).append(", objParam:").append(objParam);
                LogUtils.log();
                // Same checks as the coupon helper: code 1 and the expected Result type, with no
                // status check.
                if (result == 1 && objParam != null && objParam instanceof AnchorGetRewardMessage.Result) {
                    AnchorGetRewardMessage.Result resultVo = (AnchorGetRewardMessage.Result)objParam;
                    if (listener != null) {
                        listener.onSuccess(resultVo);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailure();
                    }
                }
            }
        });
        HttpManager.sendRequest(message);
    }

    public static boolean shouldShowTimeLimit() {
        Calendar c = Calendar.getInstance();
        boolean shouldShow = true;
        // The key is the four-digit year followed by the unpadded day of year, so day 5 gives the
        // year then 5 and day 45 gives the year then 45. Because the year part has a fixed width,
        // different days of one year never share a key.
        String count =
                String.valueOf(c.get(Calendar.YEAR) + "" + c.get(Calendar.DAY_OF_YEAR));
        ServiceConfigManager configManager = ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext());
        // The empty default never equals a key, so until a date has been stored under this name
        // the method returns true.
        String latestCheckIn = configManager.getString("latest_time_limit_show_date", "");
        // Only an exact match with today's key hides the prompt; a stored key from any other day,
        // including the same day of another year, leaves it shown.
        if (count.equals(latestCheckIn)) {
            shouldShow = false;
        }

        return shouldShow;
    }

    /**
     * Same check as shouldShowTimeLimit but under its own stored key, so the two prompts are
     * tracked separately.
     */
    public static boolean shouldShowCheckIn() {
        Calendar c = Calendar.getInstance();
        boolean shouldShow = true;
        String count =
                String.valueOf(c.get(Calendar.YEAR) + "" + c.get(Calendar.DAY_OF_YEAR));
        ServiceConfigManager configManager = ServiceConfigManager.getInstance(BloodEyeApplication.getAppContext());
        String latestCheckIn = configManager.getString("latest_check_in_show_date", "");
        if (count.equals(latestCheckIn)) {
            shouldShow = false;
        }

        return shouldShow;
    }
}
