package com.cmcm.calvatra.login.sms;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.ralviria.recordlib.service.util.LogHelper;

public class SmsObserver extends ContentObserver implements SmsListener{

    private Handler handler;

    /**
     * With a null Handler, onChange is not posted to a looper; it runs on whatever thread delivers
     * the notification.
     */
    protected SmsObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        LogHelper.d("xue", "SmsObserver :: onChange() params: selfChange = [" + selfChange + "], uri = [" + uri + "]");
        // 忽略 raw 表的回调
        if (uri.toString().equals("content://sms/raw")) {
            return;
        }
        Uri inboxUri = Uri.parse("content://sms/inbox");
        Cursor c = null;
        try {
            // Sorting by date desc makes the first row the newest inbox message, so each change
            // checks only that one message and never rereads older ones.
            c = ApplicationDelegate.getContext().getContentResolver().query(inboxUri, null, null, null, "date desc");
            if (c != null && c.moveToFirst()) {
                String address = c.getString(c.getColumnIndex("address"));
                String msgBody = c.getString(c.getColumnIndex("body"));

                String smsCode = SmsCodeUtil.extractSmsCode(msgBody);
                // The message has what 273 and the code in obj, the same form SmsReceiver uses, so
                // one Handler can serve both sources.
                if (handler != null && !TextUtils.isEmpty(smsCode)) {
                    Message message = handler.obtainMessage();
                    message.what = 273;
                    message.obj = smsCode;
                    handler.sendMessage(message);
                }
                LogHelper.d("xue", "SmsObserver :: onChange() " +
                        "params: address = [" + address + "], hasSmsCode = " + !TextUtils.isEmpty(smsCode));
            }
        } catch (Exception e) {
            // Any failure, such as a missing column making getString fail or an exception from the
            // query, is logged and dropped.
            e.printStackTrace();
        } finally{
            try {
                if (c != null) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void startListening() {
        Uri uri = Uri.parse("content://sms");
        ApplicationDelegate.getContext().getContentResolver().registerContentObserver(uri, true, this);
    }

    @Override
    public final void stopListening() {
        ApplicationDelegate.getContext().getContentResolver().unregisterContentObserver(this);
    }
}
