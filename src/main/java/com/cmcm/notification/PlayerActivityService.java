/*
 * Runs a foreground service that shows a notification naming the host being watched. The starting
 * intent supplies a ResultReceiver and the host name. The service sends resultStarted once it is
 * in the foreground and resultStopped when it is destroyed, so the caller can track its state.
 * Tapping the notification opens CMVideoPlayerActivity.
 */
package com.cmcm.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.ResultReceiver;

import androidx.annotation.Nullable;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.StringUtil;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.livesdk.R;

/**
 * 创建可以不被系统杀掉进程的service
 */
public class PlayerActivityService extends Service {
    /**
     * Intent extra key for the host name; the ResultReceiver comes under the key "callback".
     */
    public static String hostNameExtra = "intent_host_name";
    ResultReceiver callback;
    String hostName;
    /**
     * Result codes sent to callback: 2 after startForeground, 1 in onDestroy.
     */
    public static  int resultStopped = 1;
    public static  int resultStarted = 2;

    public PlayerActivityService() {
        super();
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent collectionIntent, int flags, int startId){

        // A null intent leaves callback and hostName with the values from an earlier start.
        if (collectionIntent != null) {
            callback = collectionIntent.getParcelableExtra("callback");
            hostName = collectionIntent.getStringExtra(hostNameExtra);
            // An empty or missing name falls back to a default string.
            if(StringUtil.isEmpty(hostName)){
                hostName = ApplicationDelegate.getContext().getString(R.string.live_watch_live_notification_name_def);
            }
        }
        Notification.Builder builder = null;
        // From API 26 a notification must belong to a channel, so the builder takes its channel id
        // from NotiShowConfig.
        if (Build.VERSION.SDK_INT >= 26) {
            String channelId = NotiShowConfig.getChannelId(9);
            builder = new Notification.Builder(this, channelId);
        } else {
            builder = new Notification.Builder(this);
        }

        String title =  ApplicationDelegate.getContext().getString(R.string.app_name);
        String content = ApplicationDelegate.getContext().getString(R.string.live_watch_live_notification,hostName);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.notification_logo);

        Intent intent = new Intent(this, CMVideoPlayerActivity.class);
        // FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent and updates its extras
        // instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Id 1 is used on every start, so repeated starts replace the same notification.
        startForeground(1,builder.build());


        if(callback != null){
            callback.send(resultStarted,null);
        }
        // The default return value of Service.onStartCommand sets the restart mode.
        return super.onStartCommand(collectionIntent,flags,startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(callback != null){
            callback.send(resultStopped,null);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind; the service only runs when started.
        return null;
    }
}
