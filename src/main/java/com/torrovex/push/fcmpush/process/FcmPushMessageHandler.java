/*
 * Entry point for incoming FCM payloads. The raw object is parsed into a PushMessage, passed to
 * the inherited received step, then routed to the IPushHandle registered under its function id.
 * Before the handoff, the push database is checked for matching stored messages; a match is
 * reported as not shown instead of being handled. A handled message of any type but 4 is reported
 * back through FcmPushReport. Every parsed message, routed or not, also produces an arrival
 * tracking event, while a parse failure is recorded as an illegal push.
 */
package com.torrovex.push.fcmpush.process;

import com.cm.common.util.StringUtil;
import com.cm.kinfoc.BaseTracerImpl;
import com.cm.kinfoc.base.SensorsTracerUtils;
import com.cmcm.notification.NotificationCommon;
import com.cmcm.user.account.AccountManager;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.push.PushHelper;
import com.torrovex.push.common.base.AbstractPushMessageHandler;
import com.torrovex.push.common.base.IPushHandle;
import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.database.PushMessageDBHelper;
import com.torrovex.push.common.utils.CMPushLog;
import com.torrovex.push.common.utils.FunctionHandleManager;
import com.torrovex.push.common.utils.PushDefine;
import com.torrovex.push.fcmpush.report.FcmPushReport;
import com.torrovex.push.fcmpush.util.FcmPushMessageParser;

import java.util.List;

/**
 * Desc: FCM推送消息处理器
 */

public class FcmPushMessageHandler extends AbstractPushMessageHandler {

    /**
     * 接收上报消息，实现消息的解析，并且进行再次分发处理
     */
    public static void onMessageReceived(Object obj) {
        // A null payload is dropped silently, without illegal-push tracking.
        if (obj == null) {
            return;
        }

        LogHelper.d("FcmPushMessageHandler", "onMsgReceive -> msg = " + obj);

        FcmPushMessageParser parser = new FcmPushMessageParser();
        // A null result from the parser leads to the trackIllegalPush branch at the end.
        PushMessage msg = parser.parse(obj);

        if (msg != null) {
            // Every FCM message gets storeType 0 before the inherited received step is called with
            // 5.
            msg.storeType = 0;
            received(msg, 5);
            new StringBuilder("AbstractPushMessageHandler :: processMsg() params: pushMsg = [").append(msg)
                    .append("]");
            CMPushLog.log();
            if (msg != null) {
                FunctionHandleManager manager = FunctionHandleManager.getInstance(PushHelper.getContext());
                if (manager != null) {
                    // The function id text is converted with StringUtil.toLong and narrowed to int
                    // for the lookup, so "3" selects handler 3. A missing id or an unregistered
                    // one leaves the message unhandled, and it is only tracked.
                    String functionId = msg.getValue(PushDefine.MessageKey.FUNCTION_ID);
                    IPushHandle handle;
                    if (functionId == null) {
                        handle = null;
                    } else {
                        handle = manager.getHandle((int) StringUtil.toLong(functionId));
                    }
                    if (handle != null) {
                        CMPushLog.log();
                        // querySameMessages returns stored messages that match this one. Any hit
                        // means it was already delivered, so it is not handled again.
                        List<PushMessage> list = PushMessageDBHelper.getInstance(PushHelper.getContext())
                                .querySameMessages(msg);
                        if (list != null && list.size() > 0) {
                            // 相同push id的消息已存在，不再展示
                            CMPushLog.log();
                            new StringBuilder("the same push msg id=").append(list.toString());
                            // Reports the push id with result -1 and a reason text in place of
                            // showing the message.
                            NotificationCommon.reportShowResult(msg.getValue(PushDefine.MessageKey.PUSH_ID), -1,
                                    msg.type, msg, 1, "push id 相同不展示");
                        } else {
                            handle.handle(msg);
                            // Type 4 messages are handled but not reported with action 1.
                            if (msg.type != 4) {
                                FcmPushReport.getInstance().reportAction(1, msg, 0, "");
                            }
                        }
                    }
                }
            }

            // K+打点，用于直播推送到达率
            String notifyId = msg.getValue(PushDefine.MessageKey.PUSH_ID);
            // Values that are absent are sent as empty strings, so the event always carries every
            // key.
            String pushType = msg.getValue(PushDefine.MessageKey.PUSH_TYPE);
            String content = msg.getValue(PushDefine.MessageKey.CONTENT);
            String fromUserId = msg.getValue(PushDefine.MessageKey.FROM_USER_ID);

            new BaseTracerImpl("kewl_push_arrival")
                    .put("notifyid", notifyId != null ? notifyId : "")
                    .put("pushtype", pushType != null ? pushType : "")
                    .put("wenan", content != null ? content : "")
                    .put("f_userid", fromUserId != null ? fromUserId : "")
                    .put("userid2", AccountManager.getInstance().getAccountId())
                    .put("pform", "fcm")
                    .report();

        } else {
            // Reached only when the parser returns null.
            SensorsTracerUtils.trackIllegalPush(20, "FcmPushMessageHandler:解析msg失败");
        }
    }

}
