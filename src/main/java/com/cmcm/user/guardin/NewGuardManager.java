/*
 * Loads a host's guard fan info and opens the guard purchase dialog. loadFans asks GuardRequest
 * for guard infos and, on result type 1, moves to the main thread to record the stage and store
 * the fan info through onFansInfo. It then reports the medal holder and bless counts to the
 * callback. The static showPurchaseDialog checks its inputs and returns negative codes on failure.
 * Otherwise it shows a loading indicator and sends a GuardStageMessage. On the main thread it
 * later hides the loading and either opens GuardPurchaseDialog with the returned GuardStage,
 * logging a show event, or shows a server-error toast.
 */
package com.cmcm.user.guardin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cm.kinfoc.BaseTracer;
import com.cm.kinfoc.BaseTracerImpl;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.livesdk.R;
import com.cmcm.kotlin.message.ResultListener;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.guardin.message.GuardFansInfo;
import com.cmcm.user.guardin.message.GuardInfos;
import com.cmcm.user.guardin.message.GuardRequest;

import org.jetbrains.annotations.Nullable;

public class NewGuardManager {

/**
 * Optional listener; every use reads it into a local and checks for null first.
 */
public GuardCallback callback;
public interface GuardCallback{
	void onFansInfo(GuardFansInfo info);
	void onCountChanged(int medal_holder_count, int medal_bless);
}
private GuardFansInfo fansInfo;

	public final void loadFans(String uid,String hid,String lid) {
		// The request takes lid before hid, which differs from the parameter order of loadFans.
		GuardRequest.INSTANCE.requestGuardInfos(uid, lid, hid, 1, 1, new ResultListener() {
			@Override
			public final void onResult(final int type, @Nullable final Object value) {
				final GuardInfos result = (GuardInfos) value;
				// Results with a type other than 1 are dropped silently, and the callback hears
				// nothing.
				if (type == 1) {
					MainThreadHandler.runOnMainThread(new Runnable() {
						@Override
						public final void run() {
							// A null result leaves stage and fansInfo as they were.
							if (result == null) {
								return;
							}
							stage = result.stage;
							// When the result has no fan info, null is passed on, which clears the
							// stored fansInfo and is delivered to the callback.
							GuardFansInfo info=null;
							if(result.hasFansInfo()){
								info = result.getFansInfo();
							}
							onFansInfo(info);
							int holderCount = result.medalHolderCount;
							int blessCount = result.medalBless;
							// Counts are reported only when at least one is positive: (0, 0) is
							// skipped and (3, 0) is delivered.
							if(holderCount > 0 || blessCount > 0) {
								final GuardCallback guardCallback = NewGuardManager.this.callback;
								if (guardCallback != null) {
									guardCallback.onCountChanged(holderCount, blessCount);
								}
							}
						}
					});
				}
			}
		});
	}

	public final void onFansInfo(GuardFansInfo info) {
		fansInfo = info;
		final GuardCallback guardCallback = callback;
		if (guardCallback != null) {
			guardCallback.onFansInfo(info);
		}
	}

	/**
	 * Last stage received by loadFans, written on the main thread.
	 */
	int stage;

	/**
	 * Same as the full overload with needWindowTransparent false.
	 */
	public static int showPurchaseDialog(Activity activity, String hostId, String roomId, String videoId, int kid, GuardPurchaseDialog.GuardPurchaseCallback callback) {
		return showPurchaseDialog(activity, hostId, roomId, videoId, kid, false, callback);
	}
	public static int showPurchaseDialog(Activity activity, String hostId, String roomId, String videoId, int kid, boolean needWindowTransparent, GuardPurchaseDialog.GuardPurchaseCallback callback) {
		BaseActivity baseActivity;
		// Return codes: -1 debounced, -2 null activity, -3 empty hostId, -4 empty roomId, -5 not a
		// BaseActivity, and 0 once the request is sent. A return of 0 does not mean the dialog
		// appeared, since that is decided when the response arrives. videoId is not checked.
		if (CommonsSDK.isDebounced()) {
			return -1;
		}
		if (activity == null) {
			return -2;
		}
		if (TextUtils.isEmpty(hostId)) {
			return -3;
		}
		if (TextUtils.isEmpty(roomId)) {
			return -4;
		}
		if (!(activity instanceof BaseActivity)) {
			return -5;
		}
		baseActivity = (BaseActivity) activity;
		// The loading shown here is hidden in the response handler before type is checked, so
		// every response clears it.
		baseActivity.showLoading2();
		AsyncActionCallback listener1;
		listener1 = new AsyncActionCallback() {
			@Override
			public final void onResult(final int type, final Object value) {
				Runnable listener = new Runnable() {
					@Override
					public final void run() {
						if (activity == null) {
							return;
						}
						((BaseActivity) activity).hideLoading2();
						if (type == 1) {
							// If the type is 1 but the value is not a GuardStage, no dialog, event
							// or toast follows.
							if (value != null && (value instanceof GuardStage)) {
								GuardStage stage_info = (GuardStage) value;
								GuardPurchaseDialog purchaseDialog = new GuardPurchaseDialog();
								purchaseDialog.purchaseCallback = callback;
								FragmentManager manager = ((BaseActivity) activity).getSupportFragmentManager();
								// Showing is skipped after state is saved or while the activity is
								// finishing or destroyed, because committing a fragment then
								// raises IllegalStateException.
								if (manager != null && !manager.isStateSaved() && !activity.isFinishing() && !activity.isDestroyed()) {
									purchaseDialog.needWindowTransparent = needWindowTransparent;
									purchaseDialog.hostId = hostId;
									purchaseDialog.roomId = roomId;
									purchaseDialog.videoId = videoId;
									purchaseDialog.guardStage = stage_info;
									purchaseDialog.show(manager, "GuardPurchase");
								}
								// The show event is reported whenever a GuardStage arrives, even
								// if the checks above kept the dialog from showing.
								String accountId = AccountManager.getInstance().getAccountId();
								BaseTracer tracer = new BaseTracerImpl("kewl_guardian_show").putString("userid2", accountId).putString("hostid2", hostId);
								tracer.putInt("kid", kid);
								tracer.report();
							}
						} else {
							Context applicationContext = ApplicationDelegate.getContext();
							ToastUtils.show(applicationContext, applicationContext.getString(R.string.server_exception), 0);
						}
					}
				};
				// The UI work is posted to the main handler so it runs on the UI thread whatever
				// thread calls onResult.
				MainThreadHandler.getHandler().post(listener);
			}
		};
		GuardStageMessage message = new GuardStageMessage(hostId, listener1);
		HttpManager.send(message);
		return 0;
	}
}
