/*
 * Builds and posts system notifications for push messages and for private-letter or group
 * messages, then reports when they are shown, clicked or dropped. For a push, showPushNotification
 * turns the push's string map into a NotifyCommonParam and checks the target page. It wraps a
 * click intent and a delete intent in broadcast PendingIntents and picks a layout style from the
 * image URLs that are present. loadNotificationImages then downloads each image, and the
 * notification is posted only once ImageLoadStatus says every image for that style is done. All
 * posting paths share one lazily created static NotificationManager and skip posting while
 * isRecentUpgrade is true.
 */
package com.cmcm.notification;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.cm.common.common.DimenUtils;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.BackgroundThread;
import com.cm.common.util.UIUtils;
import com.cm.crash.Env;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.Presenter.util.MessageConst;
import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.message.rong.MessageTools;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.CommonConflict;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageSize;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.live.utils.UriUtils;
import com.cmcm.report.AppActivityReport;
import com.cmcm.user.account.AccountManager;
import com.cmcm.util.ShineUIHelper;
import com.torrovex.push.PushHelper;
import com.torrovex.push.common.bean.PushMessage;
import com.torrovex.push.common.receiver.NotificationClearBroadCastReceiver;
import com.torrovex.push.common.receiver.NotificationClickBroadcastReceiver;
import com.torrovex.push.common.utils.PushDefine;
import com.torrovex.push.common.utils.PushLog;
import com.torrovex.push.fcmpush.report.FcmPushReport;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * Holds only static members. The public extra-key strings and the NotifyCommonParam field names
 * form the contract between the intents built here and handleNotificationClick, so renaming any of
 * them breaks the click side.
 */
public class NotificationCommon {

	/**
	 * Extra keys written into the click intent that showLetterNotification builds. Whatever reads
	 * that intent must use exactly these strings.
	 */
	public static String keyType = "letter_key_type";
	public static String keyUid = "letter_key_uid";
	public static String keyUserInfo = "letter_key_userinfo";
	public static String keyUserMsgCloudValue = "letter_key_user_msg_cloud_value";
	public static String keyEnforceTargetPage = "letter_key_enforce_target_page";
	public static String keyExtraVid = "letter_key_extra_vid";
	public static String keyExtraLetter = "letter_key_extra_letter";
	public static String keyCashEnough = "noti_cash_enough";

	/**
	 * Shared manager, fetched from the system the first time a posting path finds it null. Later
	 * posts reuse it.
	 */
	public static NotificationManager notificationManager;
	/**
	 * Length in seconds of the quiet window after an upgrade. isRecentUpgrade adds it to the
	 * upgrade time, which the comparison there treats as seconds.
	 */
	public static int cooldownSeconds = 300;
	public static int initialCount = 1;

	/**
	 * Private extra keys for the title, content and avatar URL in the letter click intent.
	 */
	private static String keyLetterTitle = "letter_key_title";
	private static String keyLetterContent = "letter_key_content";
	private static String keyLetterImgUrl = "letter_key_imgurl";

	/**
	 * 是否是刚刚升级
	 */
	public static boolean isRecentUpgrade() {
		// When the conflict flag is set, the method reports "not recent", so the quiet window
		// never blocks notifications.
		if (CommonConflict.isConflict) {
			return false;
		}
		// 5分钟内是刚刚升级
		new StringBuilder("createNotify  BloodEyeApplication.getInstance().getUpgradeTime() = ").append(BloodEyeApplication.getInstance().getUpgradeTime()).append(" System.currentTimeMillis() = ").append(System.currentTimeMillis());
		// Converts the current time to whole seconds before comparing. For example, with an
		// upgrade time of 1000 s and a cooldown of 300, a current time of 1200 s gives 1300 >
		// 1200, which is true and suppresses the notification; at 1300 s it gives 1300 > 1300,
		// which is false.
		boolean recentUpgrade = BloodEyeApplication.getInstance().getUpgradeTime() + cooldownSeconds > System.currentTimeMillis() / 1000;
		return recentUpgrade;
	}



	// 8.0#########################################################################################################################################################
	public static void createNotificationChannels(Context context) {
		// Channels exist only on API 26 and later, so older systems skip this. The same three ids
		// are later looked up through NotiShowConfig.getChannelId. On the platform, creating a
		// channel whose id already exists updates its name but keeps any importance the user has
		// changed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String channelId = "broadcast";
			String channelName = context.getResources().getString(R.string.noti_channel_broadcast);
			createChannel(channelId, channelName, context);

			channelId = "event";
			channelName = context.getResources().getString(R.string.noti_channel_event);
			createChannel(channelId, channelName, context);

			channelId = "direct";
			channelName = context.getResources().getString(R.string.noti_channelL_direct);
			createChannel(channelId, channelName, context);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private static void createChannel(String channelId, String channelName, Context context) {
		// IMPORTANCE_HIGH makes channel notifications eligible for heads-up display. Because the
		// platform ignores a new importance for an existing channel, changing this value affects
		// only fresh installs.
		NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(channel);
	}


	// 8.0end#########################################################################################################################################################

	private static String localKeyTitle = "local_key_title";
	private static String localKeyContent = "local_key_content";
	private static String localKeyLogo = "local_key_logo";

	/**
	 * Shows one push notification described by gcmData. Every early exit reports action 6 with a
	 * distinct state code, and pushMessage must be non-null because those reports read it before
	 * anything else. The notification itself is posted later, from postNotifyAsync, once all of
	 * its images have loaded. Case 4 is the exception: it posts from its own image callback.
	 */
	public static void showPushNotification(final Context context, final Map<String, Object> gcmData, PushMessage pushMessage) {
		// Checked first, so no id is taken from NotifiShowManager for a push that arrives during
		// the quiet window. It is reported with state 9.
		if (isRecentUpgrade()) {
			reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 9, "刚升级五分钟内不允许弹通知");
			return;
		}

		// A missing context is reported with state 10.
		if (context == null) {
			reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 10, "还未初始化");
			return;
		}

		// Target page 20 gives key type 7, and every other value gives 0. A missing or unparsable
		// page gives -1, so its key type is 0. handleNotificationClick accepts both 0 and 7.
		final int notiKeyType = parseIntOrDefault(gcmData.get("gcm_key_to_page")) == 20 ? 7 : 0;

		// From here on, params is shared by reference with the image callbacks and the background
		// post. Later assignments to it are therefore seen by those callbacks.
		final NotifyCommonParam params = initNotifyCommonParam(gcmData);

		// The id and key are taken using the uid parsed from gcm_key_uid. The notification id is
		// also the PendingIntent request code below, so two pushes that get the same id replace
		// each other's intents.
		NotifiShowManager.NotiCommInfo notiCommInfo = NotifiShowManager.getInstance().getNotiCommInfo(notiKeyType, params.uid, "");
		params.notificationId = notiCommInfo.notificationId;
		params.notiKey = notiCommInfo.key;

		PushLog.getInstance();
		PushLog.log("getNotiId notificationId = " + params.notificationId + " uid = " + params.uid);

		// -1 is parseIntOrDefault's result for a missing or non-numeric gcm_key_to_page. It is
		// reported with state 11.
		if (params.toPage == -1) {
			reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 11, "跳转页为-1");
			return;
		}
		// This inner intent is not launched directly. It travels as the "value_intent" extra of
		// the broadcast below, and its extras are what handleNotificationClick reads back.
		Intent intent = new Intent();
		intent.putExtra("noti_key_type", notiKeyType);// gcm时候用
		intent.putExtra("gcm_key_to_page", params.toPage);
		intent.putExtra("gcm_key_push_category", params.pushCategory);
		intent.putExtra("gcm_key_push_id", params.pushId);
		intent.putExtra("notification_id", params.notificationId);
		intent.putExtra("gcm_key_content", params.content);
		intent.putExtra("key_push_from", params.pushFrom);
		intent.putExtra("key_push_message", params.pushMessage);
		// Set to 1 only when a current activity exists and the application reports its state as 2.
		// handleNotificationClick reports this value as "source".
		final Activity activity = BloodEyeApplication.getInstance().getCurrentActivity();
		int forground = 0;
		if (activity != null) {
			if (BloodEyeApplication.getInstance().getActivityState(activity) == 2) {
				forground = 1;
			}
		}

		intent.putExtra("key_forground", forground);
		// Pages not listed here, for example 11, need no extra fields and keep only the common
		// extras.
		switch (params.toPage) {
			case 2:// video
			case 3:// video
			case 20:// video
			case 100:
				// Video pages need both vid and uid. Page 20 also needs a feed id, which replaces
				// params.vid, so recordShown later stores the feed id rather than the video id.
				params.targetsUser = true;
				params.vid = toNonEmptyString(gcmData.get("gcm_key_vid"));
				params.uid = toNonEmptyString(gcmData.get("gcm_key_uid"));
				params.imageUrl = toNonEmptyString(gcmData.get("gcm_key_image_url"));

				boolean b = true;
				if(!TextUtils.isEmpty(params.vid)&&!TextUtils.isEmpty(params.uid)){
					intent.putExtra("gcm_key_vid", params.vid);
					intent.putExtra("gcm_key_uid", params.uid);
					if(params.toPage == 20 ){
						String feedid = toNonEmptyString(gcmData.get("gcm_key_feed_id"));
						if(!TextUtils.isEmpty(feedid)){
							intent.putExtra("gcm_key_feed_id", feedid);
							params.vid = feedid;
						}else{
							b = false;
						}
					}
				}else{
					b = false;
				}
				// Any missing video field ends with state 12, before any notification is built.
				if (!b) {
					reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 12, "解析跳转video页参数失败");
					return;
				}
				break;
			case 4:// 跳转播主首页
				// A user page needs only the uid. It is reported with state 13 when the uid is
				// absent.
				params.targetsUser = true;
				params.uid = toNonEmptyString(gcmData.get("gcm_key_uid"));
				params.imageUrl = toNonEmptyString(gcmData.get("gcm_key_image_url"));

				if (!TextUtils.isEmpty(params.uid)) {
					intent.putExtra("gcm_key_uid", params.uid);
				} else {
					reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 13, "解析跳转播主页参数失败");
					return;
				}
				break;
			case 1:// 跳转web页
				// A web page needs a URL, and a missing one is reported with state 14.
				// params.imageUrl stays null here, so the large icon falls back to the launcher
				// icon.
				params.targetsUser = false;
				final String url = toNonEmptyString(gcmData.get("gcm_key_url"));

				if (!TextUtils.isEmpty(url)) {
					intent.putExtra("gcm_key_url", url);
				} else {
					reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 14, "解析跳转活动页参数失败");
					return;
				}
				break;
			// A topic page needs both the id and the name, otherwise it is reported with state 15.
			case 23:  // 跳转话题页面
				final String topicId = toNonEmptyString(gcmData.get("gcm_key_topic_id"));
				final String topicName = toNonEmptyString(gcmData.get("gcm_key_topic_name"));
				if(!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
					intent.putExtra("gcm_key_topic_id",topicId);
					intent.putExtra("gcm_key_topic_name",topicName);
				}else{
					reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 15, "解析跳转话题页参数失败");
					return;
				}
				break;
		}

		if (context == null) {
			reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 10, "还未初始化");
			return;
		}
		// An explicit component plus the notification id as request code keeps the PendingIntents
		// of different notifications apart. FLAG_UPDATE_CURRENT replaces the extras when the same
		// id is reused.
		Intent broadcastIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClickBroadcastReceiver.class);
		broadcastIntent.setAction("com.cmcm.notification.NotificationClickBroadcastReceiverAction");
		broadcastIntent.putExtra("value_intent", intent);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, params.notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationCompat.Builder builder;

		// On API 26+ the builder needs a channel id. The channel must already exist, which
		// createNotificationChannels ensures, because its importance is read right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 在8.0上使用
			String channelId = NotiShowConfig.getChannelId(notiKeyType);
			builder = new NotificationCompat.Builder(context, channelId);
			if (notificationManager == null) {
				notificationManager = (NotificationManager) BloodEyeApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
			int importance = notificationChannel.getImportance();
			// A user who switched this channel off in system settings gets no notification. The
			// push is reported with state 26 instead of being posted into a disabled channel.
			if (importance == NotificationManager.IMPORTANCE_NONE) {
				reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 26, "用户在系统内关闭了通知功能");
				return;
			}
		} else {
			// Below API 26 the channel-less builder is used, and PRIORITY_MAX below drives
			// heads-up display instead of channel importance.
			builder = new NotificationCompat.Builder(context);
		}

		builder.setContentTitle(params.title).setContentText(params.content);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setPriority(Notification.PRIORITY_MAX);
		builder.setContentIntent(pendingIntent);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.drawable.notification_logo);

		// The delete intent targets a different receiver class than the click intent. Because
		// PendingIntent identity includes the component, both can share the notification id as
		// request code without overwriting each other.
		Intent deleteIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClearBroadCastReceiver.class);
		deleteIntent.setAction("com.cmcm.notification.NotificationClearBroadCastReceiverAction");
		deleteIntent.putExtra("notification_id", params.notificationId);
		deleteIntent.putExtra("gcm_key_push_id", params.pushId);
		deleteIntent.putExtra("noti_key_type", notiKeyType);
		deleteIntent.putExtra("key_push_from", params.pushFrom);
		deleteIntent.putExtra("key_push_message", params.pushMessage);

		PendingIntent delPendingIntent = PendingIntent.getBroadcast(context, params.notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setDeleteIntent(delPendingIntent);

		// The style also decides which layouts exist and which image flags ImageLoadStatus waits
		// for, so getNotificationStyle must return the same value for these params later.
		final int style = getNotificationStyle(params);
		switch (style) {
			// The default layout is passed as the big-view argument, with no small view, so
			// loadNotificationImages edits only this one layout.
			case 0: {// 默认样式
				if (context == null) {
					return;
				}
				String title = !TextUtils.isEmpty(params.title) ? params.title : "";
				String content = !TextUtils.isEmpty(params.content) ? params.content : "";
				RemoteViews smallRv = new RemoteViews(Env.getPackageName2(),
						R.layout.notification_style_default);
				smallRv.setTextViewText(R.id.title, title);
				smallRv.setTextViewText(R.id.content, content);
				smallRv.setTextViewText(R.id.time, formatCurrentTime(context));
				builder.setContent(smallRv);
				loadNotificationImages(context, builder.build(), smallRv, null, params, notiKeyType);
				break;
			}
			case 1:// 可折叠栏
				showFoldStyleNotification(context, builder, params, notiKeyType);
				break;
			// The collapse and expand layouts are assigned directly to the built notification. For
			// style 2, loadNotificationImages fills only their two images and returns.
			case 2: {// 折叠展开大图
				if (context == null) {
					return;
				}
				Notification notification = builder.build();
				RemoteViews collapseRv = new RemoteViews(Env.getPackageName2(),
						R.layout.notification_style_large_collapse);
				notification.contentView = collapseRv;
				RemoteViews expandRv = new RemoteViews(Env.getPackageName2(),
						R.layout.notification_style_large_expand);
				notification.bigContentView = expandRv;
				loadNotificationImages(context, notification, expandRv, collapseRv, params, notiKeyType);
				break;
			}
			// The collapsed view reuses the default layout and the expanded view uses the
			// large-content layout. Both show the same title, content and time, and the expanded
			// image goes into image_expand.
			case 3: {// 大图
				if (context == null) {
					return;
				}
				String title = !TextUtils.isEmpty(params.title) ? params.title : "";
				String content = !TextUtils.isEmpty(params.content) ? params.content : "";
				final String timeStr = formatCurrentTime(context);

				Notification notification = builder.build();
				// 小屏
				RemoteViews smallRv = new RemoteViews(Env.getPackageName2(),
						R.layout.notification_style_default);
				notification.contentView = smallRv;
				smallRv.setTextViewText(R.id.time, timeStr);
				smallRv.setTextViewText(R.id.title, title);
				smallRv.setTextViewText(R.id.content, content);
				// 大屏
				RemoteViews bigRv = new RemoteViews(Env.getPackageName2(),
						R.layout.notification_style_large_content);
				notification.bigContentView = bigRv;
				bigRv.setTextViewText(R.id.time, timeStr);
				bigRv.setTextViewText(R.id.title, title);
				bigRv.setTextViewText(R.id.content, content);
				loadNotificationImages(context, notification, bigRv, smallRv, params, notiKeyType);
				break;
			}
			// The large icon is loaded at 150 dp square. A fresh ImageLoadStatus is used, and for
			// style 4 isAllImagesLoaded checks only bigBitmapLoaded, so one loaded bitmap posts
			// the notification. A null bitmap posts nothing and reports nothing.
			case 4: {// 大图标 + MediaStyle
				if (context == null) {
					return;
				}
				new StringBuilder("bitmap=================").append(params.imageUrl);
				Commons.loadDiskFileSized(params.imageUrl, UIUtils.dp2px(150), UIUtils.dp2px(150), new ImageUtils.LoadDiskFileCallback() {
					@Override
					public void onLoaded(String imageUri, Bitmap bitmap, File file) {
						ImageLoadStatus loadStatus = new ImageLoadStatus();
						androidx.media.app.NotificationCompat.MediaStyle mediaStyle;
						// MediaStyle is applied only on API 23+. Its session is built with the
						// clear receiver as its component, and the notification becomes visible on
						// the lock screen.
						if (Build.VERSION.SDK_INT >= 23) {
							mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
							builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
							ComponentName name = new ComponentName(context.getApplicationContext().getPackageName(),
									NotificationClearBroadCastReceiver.class.getName());
							mediaStyle.setMediaSession(new MediaSessionCompat(context, "live", name, null).getSessionToken());
						} else {
							mediaStyle = null;
						}
						if (bitmap != null) {
							// On API 24+ the notification is marked as not being a group summary.
							if (Build.VERSION.SDK_INT >= 24) {
								builder.setGroupSummary(false);
							}
							new StringBuilder("bitmap=================").append(bitmap.getByteCount());
							builder.setLargeIcon(bitmap);
							if (mediaStyle != null) {
								builder.setStyle(mediaStyle);
							}
							Notification notification = builder.build();
							loadStatus.bigBitmapLoaded = true;
							if (loadStatus.isAllImagesLoaded(params)) {
								postNotifyAsync(notification, params, notiKeyType);
							}
						}
					}

					@Override
					public void onFailed(String imageUri, FailReason failReason) {
						PushMessage message = params.pushMessage;
						if (message != null) {
							reportMsgAction(message.getValue(PushDefine.MessageKey.PUSH_ID), 6, message.pushFrom, message, 27, "下载imageUrl失败；ImgUrl =" + params.imageUrl);
						}
					}
				});
				break;
			}
			default:
				reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 16, "没有此样式 style = " + style);
				return;
		}
	}

	/**
	 * Checks run in priority order. Category 2 gives 4 even if image URLs are set; otherwise a
	 * large image URL gives 3, and both the expand and collapse URLs give 2. Only one of those two
	 * URLs is not enough, so it falls through to multiLines, which gives 1; otherwise the result
	 * is 0.
	 */
	private static int getNotificationStyle(NotifyCommonParam params) {
		int style = 0;
		if (params.pushCategory == 2) {
			style = 4;
		} else if (!TextUtils.isEmpty(params.largeImgUrl)) {
			style = 3;
		} else if (!(TextUtils.isEmpty(params.expandImgUrl) || TextUtils.isEmpty(params.collapseImgUrl))) {
			style = 2;
		} else if (params.multiLines) {
			style = 1;
		}
		return style;
	}

	/**
	 * Posts from a background thread. The quiet-window check is repeated because the images may
	 * finish long after showPushNotification began. After posting, it records the display with
	 * NotifiShowManager, sends the show tracer, and reports action 5 with state 0.
	 */
	private static void postNotifyAsync(final Notification notification, final NotifyCommonParam params, final int notiKeyType) {
		// A null notification or null params simply returns, with nothing reported.
		if (notification == null || params == null) return;

		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				if (isRecentUpgrade()) {
					if (params != null && params.pushMessage != null) {
						reportMsgAction(params.pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, params.pushMessage.pushFrom, params.pushMessage, 9, "刚升级五分钟内不允许弹通知");
					}
					return;
				}
				if (notificationManager == null) {
					notificationManager = (NotificationManager) BloodEyeApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				}
				// The notification id comes from NotifiShowManager, so posting again with the same
				// id replaces the earlier notification.
				notificationManager.notify(params.notificationId, notification);
				PushLog.getInstance();
				PushLog.log("save");
				// Records the display under the key type and the key and id taken earlier. The vid
				// is the feed id for page 20.
				NotifiShowManager.getInstance().recordShown(notiKeyType, params.notiKey, params.notificationId, params.uid, "", "",params.vid);

				if (params != null) {
					// Only web pages (page 1) send the activity show report. Its last argument is
					// 1, while handleNotificationClick sends 2 for a click.
					if (params.toPage == 1) {
						AppActivityReport.report(params.content, params.content, params.pushId, params.imageUrl, params.pushCategory, params.pushId, 1);
					}
					// pform is "fcm" only for push source 5 and empty otherwise. f_userid falls
					// back to "no" when the uid is empty.
					String pformfcm = params.pushFrom == 5 ? "fcm" : "";
					BaseTracer tracer = new BaseTracerImpl("kewl_150001")
							.putString("notifyid", params.pushId);
					tracer.putInt("pushtype", params.pushCategory);
					tracer.putString("wenan", params.content)
							.putString("userid2", AccountManager.getInstance().getAccountId())
							.putString("f_userid", TextUtils.isEmpty(params.uid) ? "no" : params.uid)
							.putString("pform", pformfcm)
							.report();

					reportMsgAction(params.pushId, 5, params.pushFrom, params.pushMessage, 0, "");
				}

			}
		});
	}

	/**
	 * Reads the push map into a fresh NotifyCommonParam. Missing or empty strings become null, and
	 * missing or non-numeric numbers become -1. notificationId and notiKey are left for the caller
	 * to fill in.
	 */
	private static NotifyCommonParam initNotifyCommonParam(Map<String, Object> gcmData) {
		NotifyCommonParam params = new NotifyCommonParam();
		params.targetsUser = false;
		params.title = toNonEmptyString(gcmData.get("gcm_key_title"));
		params.content = toNonEmptyString(gcmData.get("gcm_key_content"));
		String pushCategoryStr = toNonEmptyString(gcmData.get("gcm_key_push_category"));
		params.pushCategory = PushDefine.MessagePushType.parse(pushCategoryStr);

		new StringBuilder("NotificationCommon :: initNotifyCommonParam() params: pushCategory = [").append(pushCategoryStr).append("]");

		// For category 1 with a logged-in account, the content is prefixed with a resource string
		// formatted with the account nickname, joined by a space. For example, "new video" becomes
		// "<greeting with nickname> new video".
		if (params.pushCategory == 1 && AccountManager.getInstance().isLoggedIn()) {
			params.content = BloodEyeApplication.getInstance().getString(R.string.gcm_pre_content, AccountManager.getInstance().getCurrentInfo().nickname) + " " + params.content;
		}
		params.uid = toNonEmptyString(gcmData.get("gcm_key_uid"));
		// The same key is parsed again by showPushNotification to choose the key type, so both
		// always agree.
		params.toPage = parseIntOrDefault(gcmData.get("gcm_key_to_page"));
		params.pushId = toNonEmptyString(gcmData.get("gcm_key_push_id"));
		params.largeImgUrl = toNonEmptyString(gcmData.get("gcm_key_large_img_url"));
		params.rightImgUrl = toNonEmptyString(gcmData.get("gcm_key_right_img_url"));
		params.leftSmallIconUrl = toNonEmptyString(gcmData.get("gcm_key_left_small_icon_url"));
		params.expandImgUrl = toNonEmptyString(gcmData.get("gcm_key_large_img_expanded_url"));
		params.collapseImgUrl = toNonEmptyString(gcmData.get("gcm_key_large_img_collapse_url"));
		// Only a value that parses to exactly 1 enables multiple lines. Absent, "0" or "yes" all
		// leave it false.
		params.multiLines = parseIntOrDefault(gcmData.get("gcm_key_mult_lines")) == 1;
		// The push source decides reporting: reportMsgAction forwards only source 5, and -1
		// results when the key is absent.
		params.pushFrom = parseIntOrDefault(gcmData.get("key_push_from"));
		Object obj = gcmData.get("key_push_message");
		// The map value is used only when it is a PushMessage. Otherwise pushMessage stays null,
		// and the image-failure callbacks then skip their reports.
		if (obj != null && obj instanceof PushMessage) {
			params.pushMessage = (PushMessage) obj;
		}
		return params;
	}

	/**
	 * Mutable record for one push, filled by initNotifyCommonParam, then by NotifiShowManager for
	 * the id and key, then by the target-page switch for vid, uid and imageUrl. The image
	 * callbacks and postNotifyAsync read the same instance later.
	 */
	public static class NotifyCommonParam {
		public String notiKey;
		public String title;
		public String content;
		public int notificationId;
		public String uid;
		public String pushId;
		public int pushCategory;
		public boolean targetsUser;
		public String imageUrl;
		public int toPage;
		public String largeImgUrl;
		public String vid;
		public String collapseImgUrl;
		public String expandImgUrl;
		public String rightImgUrl;
		public String leftSmallIconUrl;
		public boolean multiLines;
		public int pushFrom;
		public PushMessage pushMessage;
	}

	/**
	 * Handles the inner intent carried by a push notification's click broadcast. Only key types 0
	 * and 7, the ones showPushNotification writes, are handled; other types return without
	 * reporting. It sends the click tracer and then reports action 2.
	 */
	public static void handleNotificationClick(final Intent intent) {
		if (intent != null) {
			int notiKeyType = intent.getIntExtra("noti_key_type", 0);
			if (notiKeyType == 0 || notiKeyType == 7) {

				final int toPage = intent.getIntExtra("gcm_key_to_page", 0);
				final String uid = intent.getStringExtra("gcm_key_uid");
				final String url = intent.getStringExtra("gcm_key_url");
				final String title = intent.getStringExtra("gcm_key_title");
				final String imageUrl = intent.getStringExtra("gcm_key_image_url");

				// Despite its name, this holds the push category, which is reported as "pushtype".
				final int sendTime = intent.getIntExtra("gcm_key_push_category", 0);
				final String pushId = intent.getStringExtra("gcm_key_push_id");
				String vid = intent.getStringExtra("gcm_key_vid");
				// The source defaults to 1 when the extra is missing, so such clicks are not
				// forwarded to the FCM reporter.
				int pushfrom = intent.getIntExtra("key_push_from", 1);
				int forground = intent.getIntExtra("key_forground", 0);
				Object obj = intent.getParcelableExtra("key_push_message");
				PushMessage vitalityPushMessage = null;
				if (obj != null && obj instanceof PushMessage) {
					vitalityPushMessage = (PushMessage) obj;
				}
				String pformfcm = "";
				if (vid == null) {
					vid = "";
				}
				final String content = intent.getStringExtra("gcm_key_content");

				int requestCode;
				// The reported "kid" equals the target page, except page 11, which is reported as
				// 10.
				switch (toPage) {
					case 11:
						requestCode = 10;
						break;
					default:
						requestCode = toPage;
						break;
				}
				// The web-page activity report for a click uses 2 as the action, paired with the 1
				// sent when shown.
				if (toPage == 1) {
					AppActivityReport.report(url, title, pushId, imageUrl, sendTime, pushId, 2);
				}
				if (pushfrom == 5) {
					pformfcm = "fcm";
				} else if (pushfrom == 4) {
					pformfcm = "getui";
				}
				int pushFormReport;
				// A non-empty "platform" extra marks an intent built elsewhere. For it, a
				// PushMessage is rebuilt from the flat extras, the report source becomes 2, the
				// platform "getui" and the source 4. Intents from showPushNotification set no such
				// extra and take the else branch with passthrough 1.
				if (!TextUtils.isEmpty(intent.getStringExtra("platform"))) {
					int page = intent.getIntExtra("gcm_key_to_page", 0);
					String uidT = intent.getStringExtra("gcm_key_uid");
					String pushIdT = intent.getStringExtra("gcm_key_push_id");
					String vidT = intent.getStringExtra("gcm_key_vid");
					int pushCategory = intent.getIntExtra("gcm_key_push_category", 0);
					String contentT = intent.getStringExtra("gcm_key_content");
					String urlT = intent.getStringExtra("gcm_key_url");

					vitalityPushMessage = new PushMessage();
					vitalityPushMessage.putValue(PushDefine.MessageKey.PUSH_ID, pushIdT);
					vitalityPushMessage.putValue(PushDefine.MessageKey.UID, uidT);
					vitalityPushMessage.putValue(PushDefine.MessageKey.VID, vidT);
					vitalityPushMessage.putValue(PushDefine.MessageKey.TO_PAGE, String.valueOf(page));
					vitalityPushMessage.putValue(PushDefine.MessageKey.PUSH_CATEGORY, String.valueOf(pushCategory));
					vitalityPushMessage.putValue(PushDefine.MessageKey.CONTENT, contentT);
					vitalityPushMessage.putValue(PushDefine.MessageKey.URL, urlT);
					vitalityPushMessage.reportFrom = 2;
					pformfcm = "getui";
					pushFormReport = 2;
					// Because the source becomes 4, the reportMsgAction call below forwards
					// nothing for this path, since only source 5 is forwarded. The click still
					// reaches the tracer.
					pushfrom = 4;
				} else {
					pushFormReport = 1;
				}

				// The tracer chain carries the push id, category, uid (as both beuserid and
				// f_userid), content, account id, vid, source and platform, plus passthrough 1 or
				// 2.
				BaseTracer tracer = new BaseTracerImpl("kewl_150002");
				tracer.putInt("kid", requestCode);
				BaseTracer notifyTracer = tracer.putString("notifyid", pushId);
				notifyTracer.putInt("pushtype", sendTime);
				BaseTracer userTracer = notifyTracer.putString("beuserid", uid)
						.putString("wenan", content)
						.putString("userid2", AccountManager.getInstance().getAccountId())
						.putString("f_userid", uid)
						.putString("liveid2", vid);
				userTracer.putInt("source", forground);
				BaseTracer platformTracer = userTracer.putString("pform", pformfcm);
				platformTracer.putInt("passthrough", pushFormReport);
				platformTracer.report();

				reportMsgAction(pushId, 2, pushfrom, vitalityPushMessage, 0, "");
			}
		}
	}

	/** A push that was not shown (result -1): reported as action 6 with the reason. */
	public static void reportShowResult(String pushId, int result, int type, PushMessage pushMessage, int stateCode, String reason) {
		// Any result other than -1 is reported as action 5. pushMessage must be non-null because
		// its source is read here.
		reportMsgAction(pushId, result == -1 ? 6 : 5, pushMessage.pushFrom, pushMessage, stateCode, reason);
	}

	/**
	 * Runs on a background thread and forwards only pushes from source 5 to the FCM reporter;
	 * other sources are dropped. In this class, action 2 means clicked, 5 means shown, and 6 means
	 * not shown, with stateCode and errorMsg giving the reason.
	 */
	public static void reportMsgAction(final String pushId, final int actionType, final int pushFrom, final PushMessage pushMessage, final int stateCode, final String errorMsg) {
		new StringBuilder("NotificationCommon :: reportMsgAction() params: pushId = [").append(pushId)
				.append("], action = [").append(actionType).append("], pushFrom = [").append(pushFrom)
				.append("], pushMessage = [").append(pushMessage).append("]");
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				if (pushFrom == 5) {
					FcmPushReport.getInstance().reportAction(actionType, pushMessage, stateCode, errorMsg);
				}
			}
		});
	}

	/**
	 * Uses toString, so non-String map values work too. For example, the Integer 3 gives "3",
	 * while null or "" gives null.
	 */
	private static String toNonEmptyString(Object o) {
		if (o == null || TextUtils.isEmpty(o.toString())) {
			return null;
		} else {
			return o.toString();
		}
	}

	/**
	 * Returns -1 for null, empty or unparsable input and prints the stack trace for the last case.
	 * For example, "20" gives 20 and " 20" gives -1, because Integer.parseInt rejects spaces. A
	 * real -1 value cannot be told apart from a missing one.
	 */
	public static int parseIntOrDefault(Object o) {
		int v = -1;
		if (o == null || TextUtils.isEmpty(o.toString())) {
			// do nothing
		} else {
			try {
				v = Integer.parseInt(o.toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return v;
	}

	@NonNull
	public static String getDefaultChannelId() {
		// Returns the channel id NotiShowConfig maps to key type 3.
		return NotiShowConfig.getChannelId(3);
	}

	/**
	 * Posts a local notification of key type 8 whose tap opens NotificationCommonAct directly
	 * through an activity PendingIntent, with no broadcast in between. The fixed id 4002 means
	 * each call replaces the previous one. Nothing is reported or recorded.
	 */
	public static void showSimpleNotification(String title, String body) {
		if (isRecentUpgrade()) return;

		Context context = BloodEyeApplication.getInstance();
		Intent intent = new Intent();
		intent.putExtra("noti_key_type", 8);
		intent.putExtra(localKeyTitle, title);
		intent.putExtra(localKeyContent, body);
		intent.putExtra(localKeyLogo, R.mipmap.ic_launcher);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, NotificationCommonAct.class);
		int requestCode = 4002;
		// The PendingIntent request code and the notify id share 4002, and FLAG_UPDATE_CURRENT
		// puts the new title and body into the existing intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews smallRv = buildCustomRemoteViews(context, title, body);

		Notification notification;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 在8.0上使用
			String channelId = NotiShowConfig.getChannelId(8);
			Notification.Builder builder = new Notification.Builder(context, channelId);
			notification = builder.setContent(smallRv).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
					.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notification_logo).build();
		} else {
			notification = new Notification.Builder(context).setContent(smallRv).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND)
					.setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.notification_logo).build();
		}
		// Assigning rather than OR-ing sets the flags to exactly AUTO_CANCEL, dropping any other
		// flag the builder set.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Reverses the image choice made in buildCustomRemoteViews: the small image slot is hidden
		// and the circular launcher icon goes into the large slot.
		smallRv.setViewVisibility(R.id.notifi_small_image, View.GONE);
		smallRv.setImageViewBitmap(R.id.notifi_large_image, loadCircleLauncherIcon(context));
		nm.notify(requestCode, notification);
	}


	/**
	 * build small remoteviews for Notification
	 */
	public static RemoteViews buildCustomRemoteViews(Context context, String title, String body) {
		// A null context returns null. A null or empty title or body becomes "", so the text views
		// never receive null.
		if (context == null) return null;
		title = TextUtils.isEmpty(title) ? "" : title;
		body = TextUtils.isEmpty(body) ? "" : body;

		// Makes the large image visible and puts the circular launcher icon into the small slot.
		// showSimpleNotification later swaps these.
		RemoteViews remoteViews = new RemoteViews(Env.getPackageName2(), R.layout.my_notifcation);
		remoteViews.setViewVisibility(R.id.notifi_large_image, View.VISIBLE);

		remoteViews.setImageViewBitmap(R.id.notifi_small_image, loadCircleLauncherIcon(context));

		remoteViews.setTextViewText(R.id.notifi_title, title);
		remoteViews.setTextViewText(R.id.notifi_content, body);

		String timeStr = formatCurrentTime(context);
		remoteViews.setTextViewText(R.id.notifi_time, timeStr);

		return remoteViews;
	}

	/**
	 * Posts a letter or group message notification for key types 1, 2, 4 and 5; other types build
	 * the intents and post nothing. Type 1 and type 2 in mode 1 post at once on the calling
	 * thread. The others load a 50 dp avatar first and post from the main thread, falling back to
	 * a bundled image on failure.
	 */
	public static void showLetterNotification(final int type, String title, String chatContent, String content, final UserInfo userInfo, int opCode, int targetPage, String message) {
		// A null sender returns before the quiet-window check, with nothing reported.
		if (userInfo == null) {
			return;
		}
		new StringBuilder("createNotify  BloodEyeApplication.getInstance().getUpgradeTime() = ").append(BloodEyeApplication.getInstance().getUpgradeTime()).append(" System.currentTimeMillis() = ").append(System.currentTimeMillis());
		if (isRecentUpgrade()) {
			return;
		}
		final Context context = BloodEyeApplication.getInstance();
		Intent intent = new Intent();
		intent.putExtra("noti_key_type", type);
		intent.putExtra(keyLetterImgUrl, userInfo.avatar);
		intent.putExtra(keyUid, userInfo.uid);
		intent.putExtra(keyUserInfo, userInfo);
		intent.putExtra(keyEnforceTargetPage, targetPage);
		if (!TextUtils.isEmpty(message)) {
			intent.putExtra(keyExtraVid, MessageTools.getExtraVid(message));
			intent.putExtra(keyExtraLetter, MessageTools.getExtraLetter(message));
		}
		// Supplies the notification id plus the count and the list of sender names that
		// buildLetterContent merges into the text.
		final NotifiShowManager.NotiCommInfo notiCommInfo = NotifiShowManager.getInstance().getNotiCommInfo(type, userInfo.uid, userInfo.name);
		// The letter mode is stored in the click intent and decides both the merged content and
		// the fixed title below.
		int letterMode = NotiShowConfig.getLetterNotifyMode();
		intent.putExtra(keyUserMsgCloudValue, letterMode);
		String newContent = buildLetterContent(type, userInfo.name, chatContent, content, notiCommInfo, letterMode, opCode);
		String notiTitle;
		// Type 2 in mode 1 shows a fixed resource title instead of the caller's title.
		if (type == 2 && letterMode == 1) {
			notiTitle = BloodEyeApplication.getInstance().getString(R.string.letter_chat_noti_user_title);
		} else {
			notiTitle = title;
		}
		intent.putExtra(keyLetterContent, newContent);
		intent.putExtra(keyLetterTitle, notiTitle);
		intent.putExtra("notification_id", notiCommInfo.notificationId);
		Intent broadcastIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClickBroadcastReceiver.class);
		broadcastIntent.setAction("com.cmcm.notification.NotificationClickBroadcastReceiverAction");
		broadcastIntent.putExtra("value_intent", intent);
		// The notification id is the request code, so a newer message that gets the same id
		// replaces this click intent's extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notiCommInfo.notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 在8.0上使用
			String channelId = NotiShowConfig.getChannelId(type);
			builder = new NotificationCompat.Builder(context, channelId);
		} else {
			builder = new NotificationCompat.Builder(context);
		}
		builder.setAutoCancel(true).setContentIntent(pendingIntent).setSmallIcon(R.drawable.notification_logo)
				.setContentTitle(notiTitle).setContentText(newContent).setWhen(System.currentTimeMillis()).setShowWhen(true);
		// Unlike the push delete intent, this carries only the id and the key type.
		final Intent clearIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClearBroadCastReceiver.class);
		clearIntent.setAction("com.cmcm.notification.NotificationClearBroadCastReceiverAction");
		clearIntent.putExtra("notification_id", notiCommInfo.notificationId);
		clearIntent.putExtra("noti_key_type", type);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		// Type 1 uses an avatar resource chosen from the uid by MessageConst and posts
		// immediately.
		if (type == 1) {
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), MessageConst.getAvatarRes(userInfo.uid)));
			notifyAndReport(context, attachDeleteIntent(builder, notiCommInfo, clearIntent), notiCommInfo, type, userInfo.name, userInfo.letterFlag);
			return;
		}
		if (type == 2) {
			// Mode 1 uses one fixed icon and needs no download.
			if (letterMode == 1) {
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.live_inbox_calvatra_ico_rect));
				notifyAndReport(context, attachDeleteIntent(builder, notiCommInfo, clearIntent), notiCommInfo, type, userInfo.name, userInfo.letterFlag);
				return;
			}
			int imgSide = DimenUtils.dp2px(context, 50.0F);
			// Both a null bitmap and a failed load fall back to default_icon_rect, so a type 2
			// notification is always posted once the load finishes.
			Commons.loadImageSized(userInfo.avatar, new ImageSize(imgSide, imgSide), new ImageUtils.LoadImageCallback() {
				@Override
				public void onLoadingComplete(String uri, View view, final Bitmap loadedImage) {
					if (loadedImage != null) {
						MainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								builder.setLargeIcon(loadedImage);
								Notification notification = attachDeleteIntent(builder, notiCommInfo, clearIntent);
								notifyAndReport(context, notification, notiCommInfo, type, userInfo.name, userInfo.letterFlag);
							}
						});
						return;
					}
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon_rect));
							Notification notification = attachDeleteIntent(builder, notiCommInfo, clearIntent);
							notifyAndReport(context, notification, notiCommInfo, type, userInfo.name, userInfo.letterFlag);
						}
					});
				}

				@Override
				public void onLoadingFailed(String uri, View view, FailReason failReason) {
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon_rect));
							Notification notification = attachDeleteIntent(builder, notiCommInfo, clearIntent);
							notifyAndReport(context, notification, notiCommInfo, type, userInfo.name, userInfo.letterFlag);
						}
					});
				}
			});
			return;
		}
		// Group types 4 and 5 follow the same pattern but fall back to default_group_avatar_rect.
		if (type == 4 || type == 5) {
			int imgSide = DimenUtils.dp2px(context, 50.0F);
			Commons.loadImageSized(userInfo.avatar, new ImageSize(imgSide, imgSide), new ImageUtils.LoadImageCallback() {
				@Override
				public void onLoadingComplete(String uri, View view, final Bitmap loadedImage) {
					if (loadedImage != null) {
						MainThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								builder.setLargeIcon(loadedImage);
								Notification notification = attachDeleteIntent(builder, notiCommInfo, clearIntent);
								notifyAndReport(context, notification, notiCommInfo, type, userInfo.name, userInfo.letterFlag);
							}
						});
						return;
					}
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_group_avatar_rect));
							Notification notification = attachDeleteIntent(builder, notiCommInfo, clearIntent);
							notifyAndReport(context, notification, notiCommInfo, type, userInfo.name, userInfo.letterFlag);
						}
					});
				}

				@Override
				public void onLoadingFailed(String uri, View view, FailReason failReason) {
					MainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_group_avatar_rect));
							Notification notification = attachDeleteIntent(builder, notiCommInfo, clearIntent);
							notifyAndReport(context, notification, notiCommInfo, type, userInfo.name, userInfo.letterFlag);
						}
					});
				}
			});
		}
	}

	/**
	 * Builds the notification, then sets its delete intent with the notification id as request
	 * code and overwrites the flags with exactly AUTO_CANCEL.
	 */
	private static Notification attachDeleteIntent(NotificationCompat.Builder notificationBuilder, NotifiShowManager.NotiCommInfo notiCommInfo, Intent clearIntent) {

		BloodEyeApplication loginApplication = BloodEyeApplication.getInstance();

		Notification notification = notificationBuilder.build();
		notification.deleteIntent = PendingIntent.getBroadcast(loginApplication, notiCommInfo.notificationId, clearIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		return notification;
	}

	/**
	 * Builds the letter body text. showLetterNotification passes the sender's name as uid, the
	 * chat content as title, and the letter mode as letterFlag. Type 2 in mode 1 merges names,
	 * other type 2 uses the chat content, type 4 chooses a resource format, and all remaining
	 * cases return content unchanged.
	 */
	private static String buildLetterContent(int type, String uid, String title, String content, NotifiShowManager.NotiCommInfo notiCommInfo, int letterFlag, int opCode) {

		Context context = BloodEyeApplication.getInstance();
		String newContent = content;
		int index = 0;
		if (type == 2) {
			if (letterFlag == 1) {
				// Lists every earlier sender except this one, then puts this sender first. For
				// example, with names [A, B, C] and sender B, the result is "B", divider, "A",
				// divider, "C"; with names [B] only, it is just "B".
				newContent = "";
				for (String nUid : notiCommInfo.names) {
					if (!TextUtils.equals(nUid, uid)) {
						if (index != 0) {
							newContent += context.getString(R.string.letter_chat_noti_user_divide) + nUid;
						} else {
							newContent = nUid;
						}
						index++;
					}
				}
				PushLog.getInstance();
				PushLog.log("newContent = " + newContent);
				if (!TextUtils.isEmpty(newContent)) {
					newContent = uid + context.getString(R.string.letter_chat_noti_user_divide) + newContent;
				} else {
					newContent = uid;
				}
				PushLog.getInstance();
				PushLog.log("newContent aa= " + newContent);
			} else if (!TextUtils.isEmpty(title)) {
				newContent = title;
			}
		} else if (type == 4) {
			// With earlier messages counted, the number shown is count plus one. For example, a
			// count of 2 is shown as "3". Which format is used depends on the op code and on
			// whether a name is present.
			if (notiCommInfo.count > 0) {
				if (opCode == 1048589 || opCode == 1048585) {
					if (TextUtils.isEmpty(uid)) {
						newContent = context.getString(R.string.noti_group_content4, (notiCommInfo.count + 1) + "", content);
					} else {
						newContent = context.getString(R.string.noti_group_content2, (notiCommInfo.count + 1) + "", uid, content);
					}
				} else {
					if (opCode == 1048614) {
						newContent = context.getString(R.string.noti_group_content6, (notiCommInfo.count + 1) + "", content);
					} else {
						if (TextUtils.isEmpty(uid)) {
							newContent = context.getString(R.string.noti_group_content6, (notiCommInfo.count + 1) + "", content);
						} else {
							newContent = context.getString(R.string.noti_group_content1, (notiCommInfo.count + 1) + "", uid, content);
						}
					}
				}

			} else {
				if (opCode == 1048589 || opCode == 1048585) {
					if (TextUtils.isEmpty(uid)) {
						newContent = context.getString(R.string.noti_group_content7, content);
					} else {
						newContent = context.getString(R.string.noti_group_content3, uid, content);
					}
				} else {
					// With a count of 0, op code 1048614 or an empty name keeps the content
					// unchanged, and op code 1048611 keeps it unchanged as well.
					if ((opCode != 1048614) && !TextUtils.isEmpty(uid)) {
						if (opCode == 1048611) {
							newContent = content;
						} else {
							newContent = context.getString(R.string.noti_group_content, uid, content);
						}
					}
				}

			}
		}
		return newContent;
	}

	/**
	 * Posts one letter notification unless inside the quiet window, records it with
	 * NotifiShowManager, and sends the kewl_pmessage_barsh tracer with act "1". The quiet-window
	 * check is repeated because avatar loads finish later.
	 */
	private static void notifyAndReport(Context context, Notification builder, NotifiShowManager.NotiCommInfo notiCommInfo, int type, String uid, int letterFlag) {
		if (isRecentUpgrade()) return;
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		notificationManager.notify(notiCommInfo.notificationId, builder);
		NotifiShowManager.getInstance().recordShown(type, notiCommInfo.key, notiCommInfo.notificationId, notiCommInfo.uid,
				notiCommInfo.name, uid, "");
		int openType = 0;

		if (type == 2) {
			// type1 is 1 for type 2 in mode 0, 2 for type 2 in any other mode, and 0 for every
			// other type.
			openType = NotiShowConfig.getLetterNotifyMode() == 0 ? 1 : 2;
		}
		BaseTracer tracer = new BaseTracerImpl("kewl_pmessage_barsh");
		tracer.putInt("kid", LetterChatAct.getReportKid(type, notiCommInfo.uid, letterFlag));
		tracer.putInt("type1", openType);
		tracer.putString("uid", notiCommInfo.uid)
				.putString("userid2", AccountManager.getInstance().getAccountId())
				.putString("act", "1")
				.report();
	}

	/**
	 * Passes the raw JSON to PushHelper on a background thread, so the caller does not wait for
	 * it.
	 */
	public static void pushToHelper(final String json) {
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				PushHelper.handlePushData(json);
			}
		});
	}

	/**
	 * Shows a notification of key type 6 in the fold layout. params.notificationId must already be
	 * set by the caller, because it is used both as the request code and as the notify id. Posting
	 * goes through showFoldStyleNotification and then postNotifyAsync.
	 */
	public static void showPlainNotification(NotifyCommonParam params) {
		if (params == null) return;
		BloodEyeApplication loginApplication = BloodEyeApplication.getInstance();

		int notificationId = params.notificationId;

		Intent intent = new Intent();
		intent.putExtra("notification_id", notificationId);
		intent.putExtra("noti_key_type", 6);
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 在8.0上使用
			String channelId = NotiShowConfig.getChannelId(6);
			builder = new NotificationCompat.Builder(loginApplication, channelId);
		} else {
			builder = new NotificationCompat.Builder(loginApplication);
		}
		Intent broadcastIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClickBroadcastReceiver.class);
		broadcastIntent.setAction("com.cmcm.notification.NotificationClickBroadcastReceiverAction");
		broadcastIntent.putExtra("value_intent", intent);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(loginApplication, notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);

		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setSmallIcon(R.drawable.notification_logo);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		showFoldStyleNotification(loginApplication, builder, params, 6);
	}

	/**
	 * Shows a key type 6 notification with separate collapsed and expanded pictures. It is posted
	 * only after both disk loads succeed and both shared URIs are non-null. A failure or null URI
	 * for either leaves it unposted, and nothing is reported.
	 */
	public static void showBigPicNotification(final NotifyCommonParam params) {
		if (params == null) return;
		BloodEyeApplication loginApplication = BloodEyeApplication.getInstance();

		final int notificationId = params.notificationId;

		Intent intent = new Intent();
		intent.putExtra("notification_id", notificationId);
		intent.putExtra("noti_key_type", 6);
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 在8.0上使用
			String channelId = NotiShowConfig.getChannelId(6);
			builder = new NotificationCompat.Builder(loginApplication, channelId);
		} else {
			builder = new NotificationCompat.Builder(loginApplication);
		}
		Intent broadcastIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClickBroadcastReceiver.class);
		broadcastIntent.setAction("com.cmcm.notification.NotificationClickBroadcastReceiverAction");
		broadcastIntent.putExtra("value_intent", intent);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(loginApplication, notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);

		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setSmallIcon(R.drawable.notification_logo);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());

		final Notification notification = builder.build();
		// The flags are set to exactly AUTO_CANCEL, and the two picture layouts are attached
		// before the images arrive.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		final RemoteViews collapseView = new RemoteViews(Env.getPackageName2(), R.layout.notification_big_pic_collapse);
		notification.contentView = collapseView;
		final RemoteViews expandView = new RemoteViews(Env.getPackageName2(), R.layout.notification_big_pic_expand);
		notification.bigContentView = expandView;

		// Index 0 marks the collapse image and index 1 the expand image. Whichever callback
		// finishes second sees the other flag set and posts.
		final boolean[] loadedFlags = new boolean[2];

		String collapseViewUrl = params.collapseImgUrl;
		Commons.loadDiskFile(collapseViewUrl, new ImageUtils.LoadDiskFileCallback() {
			@Override
			public void onLoaded(String imageUri, Bitmap bitmap, File file) {
				Uri uri = getSharedImageUri(params.collapseImgUrl);
				if (uri != null) {
					collapseView.setImageViewUri(R.id.image_collapse, uri);
					loadedFlags[0] = true;
					if (loadedFlags[1]) {
						notifyIfAllowed(notificationId, notification);
					}
				}
			}

			@Override
			public void onFailed(String imageUri, FailReason failReason) {

			}
		});

		String expandViewUrl = params.expandImgUrl;
		Commons.loadDiskFile(expandViewUrl, new ImageUtils.LoadDiskFileCallback() {
			@Override
			public void onLoaded(String imageUri, Bitmap bitmap, File file) {
				Uri uri = getSharedImageUri(params.expandImgUrl);
				if (uri != null) {
					expandView.setImageViewUri(R.id.image_expand, uri);
					loadedFlags[1] = true;
					if (loadedFlags[0]) {
						notifyIfAllowed(notificationId, notification);
					}
				}
			}

			@Override
			public void onFailed(String imageUri, FailReason failReason) {

			}
		});
	}

	/**
	 * Shows a key type 6 notification with text in both layouts and the launcher icon as the large
	 * image. It is posted as soon as the expanded picture has a shared URI. If the load fails, it
	 * is never posted.
	 */
	public static void showBigPicTextNotification(final NotifyCommonParam params) {
		if (params == null) return;
		BloodEyeApplication loginApplication = BloodEyeApplication.getInstance();

		final int notificationId = params.notificationId;

		Intent intent = new Intent();
		intent.putExtra("notification_id", notificationId);
		intent.putExtra("noti_key_type", 6);
		NotificationCompat.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 在8.0上使用
			String channelId = NotiShowConfig.getChannelId(6);
			builder = new NotificationCompat.Builder(loginApplication, channelId);
		} else {
			builder = new NotificationCompat.Builder(loginApplication);
		}
		Intent broadcastIntent = new Intent(BloodEyeApplication.getInstance(), NotificationClickBroadcastReceiver.class);
		broadcastIntent.setAction("com.cmcm.notification.NotificationClickBroadcastReceiverAction");
		broadcastIntent.putExtra("value_intent", intent);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(loginApplication, notificationId, broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);

		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setSmallIcon(R.drawable.notification_logo);
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());

		final Notification notification = builder.build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		RemoteViews smallRv = new RemoteViews(Env.getPackageName2(), R.layout.notification_big_pic_text_collapse);
		notification.contentView = smallRv;

		final String timeStr = formatCurrentTime(loginApplication);
		smallRv.setTextViewText(R.id.time, timeStr);
		String title = params.title;
		smallRv.setTextViewText(R.id.title, title);
		String content = params.content;
		smallRv.setTextViewText(R.id.content, content);

		smallRv.setImageViewBitmap(R.id.large_image, loadCircleLauncherIcon(loginApplication));

		final RemoteViews bigRv = new RemoteViews(Env.getPackageName2(), R.layout.notification_big_pic_text_expand);
		notification.bigContentView = bigRv;

		bigRv.setTextViewText(R.id.time, timeStr);
		bigRv.setTextViewText(R.id.title, title);

		bigRv.setTextViewText(R.id.content, content);
		bigRv.setImageViewBitmap(R.id.large_image, loadCircleLauncherIcon(loginApplication));

		String expandViewUrl = params.expandImgUrl;
		Commons.loadDiskFile(expandViewUrl, new ImageUtils.LoadDiskFileCallback() {
			@Override
			public void onLoaded(String imageUri, Bitmap bitmap, File file) {
				Uri uri = getSharedImageUri(params.expandImgUrl);
				if (uri != null) {
					bigRv.setImageViewUri(R.id.image_expand, uri);
					notifyIfAllowed(notificationId, notification);
				}
			}

			@Override
			public void onFailed(String imageUri, FailReason failReason) {

			}
		});
	}

	/**
	 * 格式化 24Hour转 12 Hour
	 */
	private static String formatCurrentTime(Context context) {

		// Any language code ending in "zh" uses the "ah:mm" pattern, which puts the AM/PM marker
		// first. Other languages get "h:mm a". For example, 15:05 in English is "3:05 PM". The
		// formatter uses the default locale for the marker text.
		boolean isZh = context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
		String timeStrxx = "h:mm a";
		if (isZh) {
			timeStrxx = "ah:mm";
		}
		long millis = System.currentTimeMillis();
		SimpleDateFormat format = new SimpleDateFormat(timeStrxx);
		String timeStr = format.format(System.currentTimeMillis());
		return timeStr;
	}

	/**
	 * Crops to a square whose side is the smaller dimension, masked by a circle; SRC_IN keeps only
	 * bitmap pixels inside that circle. The source is drawn at 0,0, so a 100×80 input keeps its
	 * left 80×80 part, with radius 40. For an odd side such as 81, integer division gives radius
	 * 40.
	 */
	public static Bitmap toCircleBitmap(Bitmap bitmap) {
		if (bitmap == null) return bitmap;
		Bitmap output = null;

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int r = width <= height ? width : height;

		output = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float radius = r / 2;
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * Applies the same circle crop to the launcher icon. A null decode result is returned as null.
	 */
	public static Bitmap loadCircleLauncherIcon(Context context) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		if (bitmap == null) return bitmap;
		Bitmap output = null;

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int r = width <= height ? width : height;

		output = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		float radius = r / 2;
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * Uses the same square crop with corners of 12 pixels. Because the radius is in pixels rather
	 * than dp, corners look smaller on denser screens.
	 */
	public static Bitmap toRoundRectBitmap(Bitmap bitmap) {
		if (bitmap == null) return bitmap;
		Bitmap output = null;

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int r = width <= height ? width : height;

		output = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		RectF rect = new RectF(0f, 0f, r, r);

		float rx = 12.0f;
		float ry = 12.0f;
		canvas.drawRoundRect(rect, rx, ry, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 可折叠栏
	 */
	private static void showFoldStyleNotification(
			final Context context, NotificationCompat.Builder builder,
			final NotifyCommonParam params, final int notiKeyType) {
		// Uses the default layout as the collapsed view and the fold-line layout as the expanded
		// view, with the same title, content and time in both. Posting is left to
		// loadNotificationImages.
		if (context == null || params == null) return;

		String title = !TextUtils.isEmpty(params.title) ? params.title : "";
		String content = !TextUtils.isEmpty(params.content) ? params.content : "";
		final String timeStr = formatCurrentTime(context);

		Notification notification = builder.build();
		// 小屏
		RemoteViews smallRv = new RemoteViews(Env.getPackageName2(),
				R.layout.notification_style_default);
		notification.contentView = smallRv;
		smallRv.setTextViewText(R.id.time, timeStr);
		smallRv.setTextViewText(R.id.title, title);
		smallRv.setTextViewText(R.id.content, content);
		// 大屏
		final RemoteViews bigRv = new RemoteViews(Env.getPackageName2(),
				R.layout.notification_style_fold_line);
		notification.bigContentView = bigRv;
		bigRv.setTextViewText(R.id.time, timeStr);
		bigRv.setTextViewText(R.id.title, title);
		bigRv.setTextViewText(R.id.content, content);

		loadNotificationImages(context, notification, bigRv, smallRv, params, notiKeyType);
	}

	/**
	 * Per-notification record of which images are done, shared by that notification's load
	 * callbacks. Each flag is set whether the image loaded or fell back, except for the style 2,
	 * style 3 and style 4 pictures, which are set only on success.
	 */
	public static class ImageLoadStatus {
		public boolean smallIconLoaded;
		public boolean largeIconLoaded;
		public boolean rightImgLoaded;

		// 大图样式使用
		public boolean largeImgLoaded;

		// 折叠展开使用
		public boolean collapseImgLoaded;
		public boolean expandImgLoaded;

		public boolean bigBitmapLoaded;


		/**
		 * Recomputes the style from params. For example, style 3 needs the large icon, the small
		 * icon, the right image and the large picture all done, while style 2 needs only the
		 * collapse and expand pictures.
		 */
		public final boolean isAllImagesLoaded(NotifyCommonParam params) {
			boolean ret;
			int style = getNotificationStyle(params);
			switch (style) {
				case 0:
				case 1:
					ret = largeIconLoaded && smallIconLoaded && rightImgLoaded;
					break;
				case 3:
					ret = largeIconLoaded && smallIconLoaded && rightImgLoaded
							&& largeImgLoaded;
					break;
				case 2:
					ret = collapseImgLoaded && expandImgLoaded;
					break;
				case 4:
					ret = bigBitmapLoaded;
					break;
				default:
					ret = false;
					break;

			}
			return ret;

		}
	}


	/**
	 * For style 2, loads only the collapse and expand pictures and returns. For other styles, it
	 * fills three image slots: the left small icon, the large icon and the right image, plus the
	 * large picture for style 3. A slot without a URL counts as done at once, and whichever check
	 * finds all flags set calls postNotifyAsync. bigRv must be non-null outside style 2.
	 */
	private static void loadNotificationImages(final Context context, final Notification notification, final RemoteViews bigRv, final RemoteViews smallRv, final NotifyCommonParam params, final int notiKeyType) {
		if (context == null || notification == null || params == null) return;
		final ImageLoadStatus loadStatus = new ImageLoadStatus();
		int style = getNotificationStyle(params);
		if (style == 2) {// 折叠展开
			String collapseImgUrl = params.collapseImgUrl;
			Commons.loadDiskFile(collapseImgUrl, new ImageUtils.LoadDiskFileCallback() {
				@Override
				public void onLoaded(String imageUri, Bitmap bitmap, File file) {
					// The image goes to the notification as a shared content URI, not as a bitmap.
					// A null URI leaves the flag unset, so the notification is never posted.
					Uri uri = getSharedImageUri(params.collapseImgUrl);
					if (uri != null) {
						if (smallRv != null) {
							smallRv.setImageViewUri(R.id.image_collapse, uri);
						}
						loadStatus.collapseImgLoaded = true;
						if (loadStatus.isAllImagesLoaded(params)) {
							postNotifyAsync(notification, params, notiKeyType);
						}
					}
				}

				@Override
				public void onFailed(String imageUri, FailReason failReason) {
					PushMessage pushMessage = params.pushMessage;
					if (pushMessage != null) {
						// A collapse download failure is reported with state 17, an expand failure
						// with state 18, and a large-picture failure with state 19. A push without
						// a PushMessage is not reported.
						reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 17, "下载collapseImg失败；ImgUrl =" + params.collapseImgUrl);
					}
				}
			});

			String expandImgUrl = params.expandImgUrl;
			Commons.loadDiskFile(expandImgUrl, new ImageUtils.LoadDiskFileCallback() {
				@Override
				public void onLoaded(String imageUri, Bitmap bitmap, File file) {
					Uri uri = getSharedImageUri(params.expandImgUrl);
					if (uri != null) {
						if (bigRv != null) {
							bigRv.setImageViewUri(R.id.image_expand, uri);
						}
						loadStatus.expandImgLoaded = true;
						if (loadStatus.isAllImagesLoaded(params)) {
							postNotifyAsync(notification, params, notiKeyType);
						}
					}
				}

				@Override
				public void onFailed(String imageUri, FailReason failReason) {
					PushMessage pushMessage = params.pushMessage;
					if (pushMessage != null) {
						reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 18, "下载expandImg失败；ImgUrl =" + params.expandImgUrl);
					}
				}
			});
			return;

		} else if (style == 3) {// 大图
			// Unlike style 2, style 3 does not return after this load; it continues to the three
			// icon slots below.
			String largeImgUrl = params.largeImgUrl;

			Commons.loadDiskFile(largeImgUrl, new ImageUtils.LoadDiskFileCallback() {
				@Override
				public void onLoaded(String imageUri, Bitmap bitmap, File file) {
					Uri uri = getSharedImageUri(params.largeImgUrl);
					if (uri != null) {
						if (bigRv != null) {
							bigRv.setImageViewUri(R.id.image_expand, uri);
						}
						loadStatus.largeImgLoaded = true;
						if (loadStatus.isAllImagesLoaded(params)) {
							postNotifyAsync(notification, params, notiKeyType);
						}
					}
				}

				@Override
				public void onFailed(String imageUri, FailReason failReason) {
					PushMessage pushMessage = params.pushMessage;
					if (pushMessage != null) {
						reportMsgAction(pushMessage.getValue(PushDefine.MessageKey.PUSH_ID), 6, pushMessage.pushFrom, pushMessage, 19, "下载largeImg失败；ImgUrl =" + params.largeImgUrl);
					}
				}
			});
		}

		// 左侧小图标-存在否？
		String leftIconUrl = params.leftSmallIconUrl;
		// With no left icon URL, both layouts hide the slot and the flag is set right away. For
		// style 0 or 1, this check can post immediately if the other slots are already done.
		if (TextUtils.isEmpty(leftIconUrl)) {// 未下载
			bigRv.setViewVisibility(R.id.small_image, View.GONE);
			if (smallRv != null) {
				smallRv.setViewVisibility(R.id.small_image, View.GONE);
			}
			loadStatus.smallIconLoaded = true;
			if (loadStatus.isAllImagesLoaded(params)) {
				postNotifyAsync(notification, params, notiKeyType);
			}
		} else {// 下载
			final int imgSide = DimenUtils.dp2px(context, 50);
			leftIconUrl = params.leftSmallIconUrl;
			Commons.loadImageSized(leftIconUrl,
					new ImageSize(imgSide, imgSide),
					new ImageUtils.LoadImageCallback() {
						@Override
						public void onLoadingComplete(String uri, View bigView,
						                              final Bitmap loadedImage) {
							// A null bitmap counts as a failure: the slot is hidden but the flag
							// is still set, so a missing icon never blocks posting.
							if (loadedImage != null) {
								// Layout edits and flag updates for downloaded icons run on the
								// main thread.
								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// 大屏
										if (bigRv != null) {
											bigRv.setViewVisibility(R.id.small_image, View.VISIBLE);
											bigRv.setImageViewBitmap(R.id.small_image, toCircleBitmap(loadedImage));
										}
										// 小屏
										if (smallRv != null) {
											smallRv.setViewVisibility(R.id.small_image, View.VISIBLE);
											smallRv.setImageViewBitmap(R.id.small_image, toCircleBitmap(loadedImage));
										}
										loadStatus.smallIconLoaded = true;
										if (loadStatus.isAllImagesLoaded(params)) {
											postNotifyAsync(notification, params, notiKeyType);
										}
									}
								});
							} else {
								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// 大屏
										if (bigRv != null) {
											bigRv.setViewVisibility(R.id.small_image, View.GONE);
										}
										// 小屏
										if (smallRv != null) {
											smallRv.setViewVisibility(R.id.small_image,
													View.GONE);
										}
										loadStatus.smallIconLoaded = true;
										if (loadStatus.isAllImagesLoaded(params)) {
											postNotifyAsync(notification, params, notiKeyType);
										}
									}
								});
							}
						}

						@Override
						public void onLoadingFailed(String uri, View view, FailReason failReason) {
							MainThreadHandler.post(new Runnable() {
								@Override
								public void run() {
									// 大屏
									if (bigRv != null) {
										bigRv.setViewVisibility(R.id.small_image, View.GONE);
									}
									// 小屏
									if (smallRv != null) {
										smallRv.setViewVisibility(R.id.small_image,
												View.GONE);
									}
									loadStatus.smallIconLoaded = true;
									if (loadStatus.isAllImagesLoaded(params)) {
										postNotifyAsync(notification, params, notiKeyType);
									}
								}
							});
						}
					});
		}

		// 左侧大图标--存在否？
		if (TextUtils.isEmpty(params.imageUrl)) {// 不存在， 显示应用 图标
			bigRv.setImageViewBitmap(R.id.large_image, loadCircleLauncherIcon(context));
			if (smallRv != null) {
				smallRv.setImageViewBitmap(R.id.large_image, loadCircleLauncherIcon(context));
			}
			loadStatus.largeIconLoaded = true;
			if (loadStatus.isAllImagesLoaded(params)) {
				postNotifyAsync(notification, params, notiKeyType);
			}
		} else {// 存在，下载
			final int imgSide = DimenUtils.dp2px(context, 50);
			String url = params.imageUrl;
			ImageSize targetSize = new ImageSize(imgSide, imgSide);
			Commons.loadImageSized(url, targetSize,
					new ImageUtils.LoadImageCallback() {
						@Override
						public void onLoadingComplete(String uri,
						                              View view, final Bitmap loadedImage) {
							if (loadedImage != null) {
								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// 大屏
										if (bigRv != null) {
											bigRv.setImageViewBitmap(
													R.id.large_image,
													toCircleBitmap(loadedImage));
										}
										// 小屏
										if (smallRv != null) {
											smallRv.setImageViewBitmap(
													R.id.large_image,
													toCircleBitmap(loadedImage));
										}
										loadStatus.largeIconLoaded = true;
										if (loadStatus.isAllImagesLoaded(params)) {
											postNotifyAsync(notification, params, notiKeyType);
										}
									}
								});
							} else {
								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// 大屏
										if (bigRv != null) {
											bigRv.setImageViewBitmap(
													R.id.large_image, loadCircleLauncherIcon(context));
										}
										// 小屏
										if (smallRv != null) {
											smallRv.setImageViewBitmap(
													R.id.large_image,
													loadCircleLauncherIcon(context));
										}
										loadStatus.largeIconLoaded = true;
										if (loadStatus.isAllImagesLoaded(params)) {
											postNotifyAsync(notification, params, notiKeyType);
										}
									}
								});
							}
						}

						@Override
						public void onLoadingFailed(String uri, View view, FailReason failReason) {
							MainThreadHandler.post(new Runnable() {
								@Override
								public void run() {
									// 大屏
									if (bigRv != null) {
										bigRv.setImageViewBitmap(R.id.large_image, loadCircleLauncherIcon(context));
									}
									// 小屏
									if (smallRv != null) {
										smallRv.setImageViewBitmap(R.id.large_image, loadCircleLauncherIcon(context));
									}
									loadStatus.largeIconLoaded = true;
									if (loadStatus.isAllImagesLoaded(params)) {
										postNotifyAsync(notification, params, notiKeyType);
									}
								}
							});
						}
					});
		}

		// 右侧图标-存在否
		if (TextUtils.isEmpty(params.rightImgUrl)) {
			bigRv.setViewVisibility(R.id.right_img, View.GONE);
			if (smallRv != null) {
				smallRv.setViewVisibility(R.id.right_img, View.GONE);
			}
			loadStatus.rightImgLoaded = true;
			if (loadStatus.isAllImagesLoaded(params)) {
				postNotifyAsync(notification, params, notiKeyType);
			}

			// This is the last slot, so the method ends after marking it done.
			return;
		} else {// 右侧图标-下载
			final int imgSide = DimenUtils.dp2px(context, 50);
			String url = params.rightImgUrl;
			ImageSize targetSize = new ImageSize(imgSide, imgSide);
			Commons.loadImageSized(url, targetSize,
					new ImageUtils.LoadImageCallback() {
						@Override
						public void onLoadingComplete(String imageUri,
						                              View view, final Bitmap loadedImage) {
							if (loadedImage != null) {
								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// 大屏
										if (bigRv != null) {
											bigRv.setViewVisibility(R.id.right_img,
													View.VISIBLE);
											bigRv.setImageViewBitmap(
													R.id.right_img,
													toRoundRectBitmap(loadedImage));
										}
										// 小屏
										if (smallRv != null) {
											smallRv.setViewVisibility(R.id.right_img,
													View.VISIBLE);
											smallRv.setImageViewBitmap(
													R.id.right_img,
													toRoundRectBitmap(loadedImage));
										}
										loadStatus.rightImgLoaded = true;
										if (loadStatus.isAllImagesLoaded(params)) {
											postNotifyAsync(notification, params, notiKeyType);
										}
									}
								});
							} else {
								MainThreadHandler.post(new Runnable() {
									@Override
									public void run() {
										// 大屏
										if (bigRv != null) {
											bigRv.setViewVisibility(R.id.right_img,
													View.GONE);
										}
										// 小屏
										if (smallRv != null) {
											smallRv.setViewVisibility(R.id.right_img,
													View.GONE);
										}
										loadStatus.rightImgLoaded = true;
										if (loadStatus.isAllImagesLoaded(params)) {
											postNotifyAsync(notification, params, notiKeyType);
										}
									}
								});
							}
						}

						@Override
						public void onLoadingFailed(String imageUri,
						                            View view, FailReason failReason) {
							MainThreadHandler.post(new Runnable() {
								@Override
								public void run() {
									// 大屏
									if (bigRv != null) {
										bigRv.setViewVisibility(R.id.right_img,
												View.GONE);
									}
									// 小屏
									if (smallRv != null) {
										smallRv.setViewVisibility(R.id.right_img,
												View.GONE);
									}
									loadStatus.rightImgLoaded = true;
									if (loadStatus.isAllImagesLoaded(params)) {
										postNotifyAsync(notification, params, notiKeyType);
									}
								}
							});
						}


					});
		}
	}

	// 把缓存图片复制到外部目录并授权给 systemui 读取
	static Uri getSharedImageUri(String url) {
		// Returns null when the URL is empty, when either directory is unavailable, or when the
		// cached file is missing, not a file, or empty.
		File dstDir = BloodEyeApplication.getInstance().getExternalFilesDir("fresco_cache");
		File cacheDir = BloodEyeApplication.getInstance().getCacheDir();
		boolean empty = TextUtils.isEmpty(url);
		Uri uri = null;
		if (!empty && cacheDir != null && dstDir != null) {
			File srcFile = Commons.getCacheFile(url);
			if (srcFile != null && srcFile.exists() && srcFile.isFile() && srcFile.length() > 0) {
				String path = dstDir.getAbsolutePath().concat(File.separator).concat(srcFile.getName());
				// Only files inside the internal cache directory are copied, keeping their file
				// name, so the same image overwrites its earlier copy. Files stored elsewhere are
				// used where they are.
				if (srcFile.getAbsolutePath().contains(BloodEyeApplication.getInstance().getCacheDir().getAbsolutePath())) {
					ShineUIHelper.FileUtils.copyFile(srcFile.getAbsolutePath(), path);
				} else {
					path = srcFile.getAbsolutePath();
				}
				File targetFile = new File(path);
				new StringBuilder("LocalPicPushMgr :: onLoadingComplete() :  url = ").append(url)
						.append(" targetFile = [").append(targetFile.getAbsolutePath()).append("] size = [")
						.append(targetFile.length()).append("]");
				// The target is checked again after the copy, so a failed copy gives null instead
				// of a URI to a missing file. Read and write access is granted to the
				// com.android.systemui package, which draws notification layouts.
				if (targetFile.exists() && targetFile.isFile() && targetFile.length() > 0) {
					uri = UriUtils.getUriForFile(targetFile);
					BloodEyeApplication.getInstance().grantUriPermission("com.android.systemui", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
			}
		}
		return uri;
	}

	/**
	 * Posts with the given id unless inside the quiet window. Unlike postNotifyAsync, it runs on
	 * the calling thread and neither records the display nor reports it.
	 */
	static void notifyIfAllowed(int notificationId, Notification notification) {
		if (!isRecentUpgrade()) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) BloodEyeApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
			}
			notificationManager.notify(notificationId, notification);
		}
	}
}
