/*
 * Lets script in a CMWebView call into the app. Each @JavascriptInterface method does one of three
 * things: it forwards to the onJSCallBack listener from JsInterfaceBase, it posts a Runnable to
 * the main thread that opens an activity or dialog, or it returns a JSON string built from
 * account, session and device state. Most navigation methods gate on login: a logged-out user gets
 * the target class attached to an intent and goes through VideoListActivity.startForLogin. Results
 * that arrive later go back to the page as a "javascript:callback('json')" URL, which loadUrl runs
 * on the main thread. The tmxProfile field keeps its value between calls.
 */
package com.cmcm.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.BackgroundThreadPool;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cm.common.webview.CMWebView;
import com.cm.common.webview.CMWebViewUtil;
import com.cm.crash.Env;
import com.cm.http.check.HostCheckManager;
import com.cmcm.BloodEyeApplication;
import com.cmcm.GlobalEnv;
import com.cmcm.cmim.utils.Base64Utils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.cmlive.activity.CMVideoPlayerFragment;
import com.cmcm.cmlive.activity.ShortVideoRecorderActivity;
import com.cmcm.cmlive.activity.UpLiveActivity;
import com.cmcm.cmlive.activity.VideoDataInfo;
import com.cmcm.cmlive.activity.VideoListActivity;
import com.cmcm.cmlive.activity.fragment.CMVideoPlayerActivity;
import com.cmcm.game.trivia.view.PersonlTriviaActivity;
import com.cmcm.letter.view.activity.GroupInfoActivity;
import com.cmcm.letter.view.chat.LetterChatAct;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.GotoUtil;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.market.NewActivityHomePage;
import com.cmcm.notification.ActivityAct;
import com.cmcm.payment.RechargeDiscountManager;
import com.cmcm.payment.RefreshGoldEvent;
import com.cmcm.record.game.GameVideoListActivity;
import com.cmcm.riskcontrol.LMRiskControlManager;
import com.cmcm.skinengine.SkinManager;
import com.cmcm.skinengine.entity.SkinEntity;
import com.cmcm.user.FavorActivity;
import com.cmcm.user.account.AccountActionUtil;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.SessionManager;
import com.cmcm.user.anchor.level.AnchorApplyAct;
import com.cmcm.user.bag.MyBagActivity;
import com.cmcm.user.fansTag.MyFansTagActivity;
import com.cmcm.user.guardin.GuardPurchaseDialog;
import com.cmcm.user.guardin.GuardStage;
import com.cmcm.user.guardin.NewGuardManager;
import com.cmcm.user.lib_zxing.activity.QRCodeActivity;
import com.cmcm.user.login.model.LoginCheckHelper;
import com.cmcm.user.login.model.PhoneLoginEvent;
import com.cmcm.user.login.presenter.ILoginRunner;
import com.cmcm.user.login.presenter.util.SimUtils;
import com.cmcm.user.login.view.activity.LoginMainAct;
import com.cmcm.user.login.view.dialog.LoginGuideDialog;
import com.cmcm.user.support.FeedbackManager;
import com.cmcm.user.tag.SearchTagAct;
import com.cmcm.user.tag.TagInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.ralviria.recordlib.service.util.KewlLiveLogger;
import com.ralviria.recordlib.service.util.LogHelper;
import com.torrovex.cmvideo.chat.event.EatGameStartEvent;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeManager;
import com.torrovex.cmvideo.chat.gift_v2.FirstRechargeReport;
import com.torrovex.money.RechargeBaseDialogFragment;
import com.torrovex.money.view.RechargActivity;
import com.torrovex.tasksystem.TaskActivity;

import de.greenrobot.event.EventBus;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS脚本调用本地代码
 */
public class JsInterface extends JsInterfaceBase {

	/**
	 * Cached value of LMRiskControlManager.getSessionId(). It is null until doTmxProfile first
	 * runs. switchFontAndBack sets it to the empty string, so the next doTmxProfile fetches it
	 * again.
	 */
	private String tmxProfile;

	/**
	 * Keeps the host activity and the web view. mActivityAct is set only when the activity is an
	 * ActivityAct and otherwise stays null; purchaseGuard relies on that null to decide whether to
	 * just close the page.
	 */
	public JsInterface(Activity mAct, CMWebView webview) {
		this.mAct = mAct;
		this.webView = webview;
        if (this.mAct instanceof ActivityAct) {
            this.mActivityAct = (ActivityAct) this.mAct;
        }
	}

	/**
	 * Host activity, used as the Context for every activity start, dialog and toast here. Only
	 * gameVS, performPhoneLogin and openFamilyManagerPage test it for null before use.
	 */
	public Activity mAct;
    /**
     * The same object as mAct cast to ActivityAct, or null. purchaseGuard reads its guardEnabled,
     * guardAnchorId and guardExtra fields.
     */
    public ActivityAct mActivityAct;
	/**
	 * Target of loadUrl, of the rechargeCallback calls in openChargePanel and of the page
	 * performance recording; getPageUrl returns null when it is null.
	 */
	private CMWebView webView;
    private static final String TAG = "JsInterface";

	/**
	 * The page in the web view, read on the main thread: the bridge's calls come on a thread of
	 * their own, and a web view is read on the main thread only.
	 */
	@Override
	protected String getPageUrl() {
		if (webView == null) {
			return null;
		}
		// The FutureTask lets the main thread run getUrl while this thread waits for the answer in
		// get().
		FutureTask<String> url = new FutureTask<>(webView::getUrl);
		MainThreadHandler.runOnMainThread(url);
		try {
			// get() has no timeout and blocks until the main thread has run the task; any failure,
			// interruption included, yields null.
			return url.get();
		} catch (Exception e) {
			return null;
		}
	}

    /**
     * Null-guarded forwarding: with no listener set the call does nothing. The other methods that
     * only call onJSCallBack follow the same pattern.
     */
    @Override
    @JavascriptInterface
	public void openBoZhuPage(String activityId) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onOpenBoZhuPage(activityId);
		}
	}
	@Override
	@JavascriptInterface
	public void openSendGifts(String boomId, String boomName) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onSendGifts(boomId, boomName);
		}
	}

	@Override
	@JavascriptInterface
	public void updatestar(String activityId, String boomName) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onUpdateStar(activityId, boomName);
		}
	}

	@Override
	@JavascriptInterface
	public void taskfinish(String activityid,int stateNum) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onTaskFinish(activityid, stateNum);
		}
	}

	/**
	 * An empty URL returns before anything is posted. On the main thread the intent gets the video
	 * extras with true as the last argument, plus start page and start source bytes of 21, and
	 * then opens CMVideoPlayerActivity.
	 */
	@Override
	@JavascriptInterface
	public void openLivePage(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

		MainThreadHandler.post(new Runnable() {

			public void run() {
				final Intent intent = new Intent();
                CMVideoPlayerFragment.putVideoExtras(intent, url, 5, true);
				intent.putExtra("lm_view_start_page", (byte) 21);
				intent.putExtra("lm_view_start_source", (byte) 21);
				intent.setClass(JsInterface.this.mAct, CMVideoPlayerActivity.class);
				JsInterface.this.mAct.startActivity(intent);
			}

		});
	}

	/**
	 * Differs from openLivePage in two ways: it passes false to putVideoExtras and adds no start
	 * page or source extras.
	 */
	@JavascriptInterface
	public void openReplayPage(final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		MainThreadHandler.post(new Runnable() {

			public void run() {
				final Intent intent = new Intent();
				CMVideoPlayerFragment.putVideoExtras(intent, url, 5, false);
				intent.setClass(JsInterface.this.mAct, CMVideoPlayerActivity.class);
				JsInterface.this.mAct.startActivity(intent);
			}

		});
	}

    /**
     * 打开直播首页
     */
	@JavascriptInterface
	public void openHomePage(String topicId) {
		// Always starts VideoListActivity with 3; the call is posted because activities are
		// started from the main thread here.
		MainThreadHandler.post(new Runnable() {

			public void run() {
				VideoListActivity.start(JsInterface.this.mAct, 3);
			}

		});
	}



	@Override
	@JavascriptInterface
	public void openurl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The argument is Base64 text. It is decoded with Base64Utils and turned into a String
        // with the platform default charset, despite the name encodeUrl. Both an empty input and
        // an empty decoded result end the call early.
        String encodeUrl = new String(Base64Utils.decode(url));
        if (TextUtils.isEmpty(encodeUrl)) {
            return;
        }
		MainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				GotoUtil.openUrl(JsInterface.this.mAct, encodeUrl);
			}
		});

	}

	@Override
	@JavascriptInterface
	public void openUrlInternal(String url, final boolean openInWebView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Decoded the same way as in openurl. The flag is inverted when it is passed on:
        // openInWebView true gives false as the third argument of ActivityAct.startWithUrl.
        String encodeUrl = new String(Base64Utils.decode(url));
        if (TextUtils.isEmpty(encodeUrl)) {
            return;
        }
		MainThreadHandler.post(new Runnable() {

			@Override
			public void run() {
				ActivityAct.startWithUrl(mAct, encodeUrl, !openInWebView);
			}
		});
	}

	@JavascriptInterface
	public void openPersonalPage(String topicId) {
		// A logged-out user is sent to login with open_param 3 and VideoListActivity attached as
		// the class to reach afterwards. A logged-in user goes straight to VideoListActivity with
		// 3 and 4.
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					intent.putExtra("open_param", 3);
					LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent, VideoListActivity.class);
					VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
							0, 10, intent, null);
					return;
				}

				VideoListActivity.startWithTab(JsInterface.this.mAct, 3, 4);
			}
		});
	}

	@JavascriptInterface
	public void openPersonalPage() {
		// Same body as the one-argument overload, so either call shape from script ends up in the
		// same place.
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					intent.putExtra("open_param", 3);
					LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent, VideoListActivity.class);
					VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
							0, 10, intent, null);
					return;
				}

				VideoListActivity.startWithTab(JsInterface.this.mAct, 3, 4);
			}
		});
	}

    @JavascriptInterface
    public void openTaskListPage(String topicId) {
		// Login gate with TaskActivity as the class to reach after login; a logged-in user gets
		// TaskActivity.start directly.
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
							TaskActivity.class);
					VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
							0, 10, intent, null);
					return;
				}

				TaskActivity.start(JsInterface.this.mAct);
			}
		});
    }

    @JavascriptInterface
    public void openCashPage(String topicId) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
							ActivityAct.class);
					VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
							0, 10, intent, null);
					return;
				}
				// prepareCashUrl must run before getCashUrl reads the URL. The result is opened
				// with an ACTION_VIEW intent, so the system picks the app that handles it rather
				// than this web view.
				Commons.prepareCashUrl();
				Uri uri = Uri.parse(Commons.getCashUrl());

				Intent intent = new Intent(
						"android.intent.action.VIEW", uri);
				JsInterface.this.mAct.startActivity(intent);
			}
		});
	}

    @JavascriptInterface
    public void openRechargePage(final String jsonstr) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
                // source stays null when the string is empty or parsing throws. Every failure is
                // caught and printed, so the recharge flow still runs.
                String source = null;
                if (!TextUtils.isEmpty(jsonstr)) {
                    try {
                        JSONObject jObject = new JSONObject(jsonstr);
                        source = jObject.optString("srcName");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // optString returns "" for a missing key, so this log fires for invalid JSON, a
                // missing srcName and an empty input alike; execution continues either way.
                if (TextUtils.isEmpty(source)) {
                    KewlLiveLogger.log("JsonError", "Error when parse json from javascript(openRechargePage(str)), str=[" + jsonstr + "]");
                }

                if (!AccountManager.getInstance().isLoggedIn()){
                    Intent intent = new Intent();
                    LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
                            ActivityAct.class);
                    VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
                            0, 10, intent, null);
                }
                else {
                    // The type depends on the source: "LingXianGame" gives 10011, "NewVIPCenter"
                    // gives 10001 and anything else gives -1. 5 and 501 are fixed. For example,
                    // {"srcName":"NewVIPCenter"} calls startRechargeWithSource(act, 10001, 5, 501,
                    // "NewVIPCenter").
                    if (TextUtils.equals("LingXianGame", source)){
                        RechargActivity.startRechargeWithSource(JsInterface.this.mAct, 10011, 5, 501, source);
                    }
                    else {
                        int type = -1;
                        if ("NewVIPCenter".equals(source)) {
                            type = 10001;
                        }
                        RechargActivity.startRechargeWithSource(JsInterface.this.mAct, type, 5, 501, source);
                    }
                }
			}
		});
	}

    @JavascriptInterface
    public void openChargePanel(String jsonStr) {
        // Reads srcName the way openRechargePage does, but runs on the calling thread without
        // posting. The recharge outcome reaches the page through the script function
        // rechargeCallback.
        String srcName = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject srcObj = new JSONObject(jsonStr);
                srcName = srcObj.optString("srcName");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        RechargeBaseDialogFragment dialogFragment = CalvaTraClient.getInstance().liveInterface.getRechargeDialog(501, srcName);
        // A null dialog ends the call: nothing is shown and rechargeCallback is never called.
        if (dialogFragment != null) {
            dialogFragment.setRechargeResultListener(new RechargeBaseDialogFragment.OnRechargeResunltListener() {

                @Override
                public void onRechargeResult(int rechargeMoney, int amount) {
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("status", 1);

                        jObject.put("amount", amount);
                        jObject.put("rechargeAmount", rechargeMoney);
                        CMWebViewUtil.callJavaScript(webView, "rechargeCallback", null, jObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRechargeClosed() {
                    try {
                        JSONObject jObject = new JSONObject();
                        jObject.put("status", 0);
                        jObject.put("amount", AccountManager.getInstance().getCurrentInfo().goldCount);
                        jObject.put("rechargeAmount", 0);
                        CMWebViewUtil.callJavaScript(webView, "rechargeCallback", null, jObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRechargeStarted() {

                }

                @Override
                public void onRechargeError(String error) {

                }

                @Override
                public void onRechargeMessage(String error) {

                }
            });
            // 弹出面板
            if (mAct instanceof BaseActivity) {
                // show needs a support FragmentManager. A host that is neither BaseActivity nor
                // FragmentActivity shows nothing, even though the listener is already attached.
                dialogFragment.show(((BaseActivity) mAct).getSupportFragmentManager(), TAG);
            } else if (mAct instanceof FragmentActivity) {
                dialogFragment.show(((FragmentActivity) mAct).getSupportFragmentManager(), TAG);
            }
        }
    }

    @JavascriptInterface
    public void openPrepareLivePage(String topicId) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// hasPrivilege is checked before the login state. When it is true, only the login
				// guide dialog opens, with "13", and no live page starts.
				if (AccountManager.getInstance().hasPrivilege()) {
					LoginGuideDialog.open(JsInterface.this.mAct, "13");
					return;
				}

				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
							UpLiveActivity.class);
					VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
							0, 10, intent, null);
					return;
				}

				UpLiveActivity.startUpLive(JsInterface.this.mAct, 3);
			}
		});
    }

    @JavascriptInterface
    public void openSearchTagPage(String tagId, String tag) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Login gate with ActivityAct as the class to reach. An empty tag ends the call
				// silently; otherwise a TagInfo with index -1 is built from both arguments and
				// passed to SearchTagAct.
				if (!AccountManager.getInstance().isLoggedIn()) {
					Intent intent = new Intent();
					LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
							ActivityAct.class);
					VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
							0, 10, intent, null);
					return;
				}
				
				if(!TextUtils.isEmpty(tag)) {
					TagInfo tInfo = new TagInfo();
					tInfo.name = tag;
					tInfo.id = tagId;
					tInfo.index = -1;
					SearchTagAct.start(JsInterface.this.mAct, tInfo, 3, null);
				}
			}
		});
    }

    @JavascriptInterface
    public void openPrepareLivePage(String label1, String label2, String label3) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Same privilege and login order as the one-argument overload, but this one
                // carries up to three labels into UpLiveActivity.
                if (AccountManager.getInstance().hasPrivilege()) {
                    LoginGuideDialog.open(JsInterface.this.mAct, "13");
                    return;
                }

		        // Empty labels are skipped and order is kept. For example, ("a", "", "c") gives
		        // [a, c]. The list is built before the login check but used only when the user is
		        // logged in.
		        ArrayList<String> labels = new ArrayList<String>();
		        if (!TextUtils.isEmpty(label1)) {
                    labels.add(label1);
                }

		        if (!TextUtils.isEmpty(label2)) {
                    labels.add(label2);
                }

		        if (!TextUtils.isEmpty(label3)) {
                    labels.add(label3);
                }

                if (!AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
                            UpLiveActivity.class);
                    VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
                            0, 10, intent, null);
                    return;
                }

                UpLiveActivity.startUpLive(JsInterface.this.mAct, labels, 3);
            }
        });
    }

    @JavascriptInterface
    public void openMarket(String pkgName) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
                // Only a non-empty package name is stored, through the application context rather
                // than the activity.
                if (!TextUtils.isEmpty(pkgName)) {
                    Commons.storeValue(BloodEyeApplication.getAppContext(), pkgName);
                }
            }
        });
	}

	@JavascriptInterface
    public void openBagPage(final int subMenuIdx) {
        MainThreadHandler.post(new Runnable() {

            public void run() {
                // Login gate with ActivityAct as the class to reach; subMenuIdx goes unchanged to
                // MyBagActivity.startWithMenu.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
                            ActivityAct.class);
                    VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
                            0, 10, intent, null);
                    return;
                }

                MyBagActivity.startWithMenu(JsInterface.this.mAct, subMenuIdx);
            }

        });
    }

    @Override
    @JavascriptInterface
	public void robRedPacket(String redPacketId) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onRobRedPacket(redPacketId);
		}
	}

    @Override
    @JavascriptInterface
	public void openLetterPage(String userid) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onOpenLetterPage(userid);
		}
	}
    @Override
    @JavascriptInterface
	public void closePage(String title) {
		// The title argument is not passed on; the listener only gets onClose.
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onClose();
		}
	}

    @Override
    @JavascriptInterface
	public void onFamilyActStart(String familyActId) {
        if (this.onJSCallBack != null) {
            this.onJSCallBack.onFamilyActStarted(familyActId);
        }
	}

    @Override
    @JavascriptInterface
	public void onFamilyActEnd(String familyActId) {
        if (this.onJSCallBack != null) {
            this.onJSCallBack.onFamilyActEnded(familyActId);
        }
	}

	@JavascriptInterface
	public void onApiAuthorization() {
		// Maps this script call to the listener's onRefresh.
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onRefresh();
		}
	}

    @Override
    @JavascriptInterface
	public void changeTitle(String title) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onTitleChanged(title);
		}
	}

	@Override
	@JavascriptInterface
	public String getUserInfo(String tag) {
		// Pages that isOwnPage rejects get "{}". Otherwise deviceId always comes from
		// Commons.getImei. For a logged-out user the other four keys are present as empty strings,
		// so the page always sees the same shape:
		// {"userId":"","token":"","deviceId":…,"countryCode":"","area":""}. A JSONException keeps
		// the keys put so far.
		JSONObject j = new JSONObject();
		if (!isOwnPage()) {
			return j.toString();
		}
		if (AccountManager.getInstance().isLoggedIn()) {
			try {
				j.put("userId", AccountManager.getInstance().getAccountId());
				j.put("token", SessionManager.getInstance().getToken());
				j.put("deviceId", Commons.getImei(mAct));
                j.put("countryCode", AccountManager.getInstance().getCurrentInfo().countryCode);
				j.put("area", AccountManager.getInstance().getCurrentInfo().area);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			try {
				j.put("userId", "");
				j.put("token", "");
				j.put("deviceId", Commons.getImei(mAct));
                j.put("countryCode", "");
                j.put("area", "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return j.toString();
	}

	@JavascriptInterface
    public void openFirstRechargeCommodity(String tag){
        if (this.onJSCallBack != null) {
            this.onJSCallBack.onPageShow(tag);
        }
    }

	@JavascriptInterface
	public void openDiscountRecharge(final String tag){

		// The restriction is checked on the calling thread before posting; when it holds, the
		// listener is never reached.
		if(Commons.isRechargeRestricted()){
			return;
		}

		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onJSCallBack != null) {
					onJSCallBack.onPageFinish(tag);
				}
			}
		});


	}

	@JavascriptInterface
	public void openDiscountRechargeKeyboard(final String tag){
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				if (onJSCallBack != null) {
					// In an Arabic locale the listener receives "" instead of the tag.
					onJSCallBack.onFontSwitch(LanguageUtil.isArabicLocale() ? "" :tag);
				}
			}
		});
	}

	@JavascriptInterface
	public String getFirstRechargeInfos(){
		// Any exception is caught, and the keys already put are kept, so the result is always a
		// JSON object string, at worst "{}".
		JSONObject j = new JSONObject();
		try{
			j.put("source", FirstRechargeReport.lastSource);
			j.put("countryCode", AccountManager.getInstance().getCurrentInfo().countryCode);
			j.put("firstLocalCurrency", FirstRechargeManager.getFirstRechargeDesc(mAct, "WebView"));
		}catch (Exception e){
			e.printStackTrace();
		}
		return j.toString();
	}

	@JavascriptInterface
	public String getDiscountRechargeCurrency(){
		JSONObject j = new JSONObject();
		try{
			// The key "localCurrency" carries whatever RechargeDiscountManager.getDiscountSkuId
			// returns.
			j.put("localCurrency", RechargeDiscountManager.getDiscountSkuId());
		}catch (Exception e){
			e.printStackTrace();
		}
		return j.toString();
	}

    @Override
	@JavascriptInterface
	public void openShareMenu(String title) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onOpenShareMenu(title);
		}
	}
    @Override
	@JavascriptInterface
	public void showShareMenu(String userid) {
		if (this.onJSCallBack != null) {
			this.onJSCallBack.onShowShareMenu(userid);
		}
	}

	@JavascriptInterface
    @Override
	public void copy(String text) {
        //获取剪贴板管理器：

        ClipboardManager cm = (ClipboardManager) mAct.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("JS label", text);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        // The text goes to the clipboard under the label "JS label", and a short toast with
        // R.string.clipped confirms it. All of this runs on the calling thread.
        ToastUtils.show(mAct, mAct.getString(R.string.clipped), Toast.LENGTH_SHORT);
	}

	@JavascriptInterface
	public void openmyfamlist() {
		// Starts FavorActivity with PageKind.KINGDOM directly, without posting to the main thread.
		FavorActivity.start(mAct, UserUtils.PageKind.KINGDOM);
	}

    @JavascriptInterface
    public void openGameVideoList(String topicId) {
        MainThreadHandler.post(new Runnable() {

            public void run() {
                GameVideoListActivity.start(JsInterface.this.mAct, 4);
            }
        });
    }

    @JavascriptInterface
    public void openShortVideoRecord(final String source) {
        MainThreadHandler.post(new Runnable() {

            public void run() {
                // The recorder opens with 1 and 1 and the given source; the no-argument overload
                // passes null as the source.
                ShortVideoRecorderActivity.start(JsInterface.this.mAct, 1, 1, source);
            }
        });
    }

    @JavascriptInterface
    public void openShortVideoRecord() {
        openShortVideoRecord(null);
    }

    @JavascriptInterface
    public void openShortVideoPlayer(final String vid, final String extraVid, final String videosource, final String videocapture,
                                     final String userid, final String uface) {
        MainThreadHandler.post(new Runnable() {

            public void run() {
                // vid is always applied. Each optional field is applied only when non-empty, all
                // with the same second argument 2.
                VideoDataInfo videoinfo = new VideoDataInfo("");
                videoinfo.extInfo.access_vid(vid, 2);
                if (!TextUtils.isEmpty(videosource)) {
                    videoinfo.extInfo.access_videosource(videosource, 2);
                }

                if (!TextUtils.isEmpty(uface)) {
                    videoinfo.extInfo.access_uface(uface, 2);
                }

                if (!TextUtils.isEmpty(userid)) {
                    videoinfo.extInfo.access_userid(userid, 2);
                }

                if (!TextUtils.isEmpty(videocapture)) {
                    videoinfo.extInfo.access_videocapture(videocapture, 2);
                }

                // A non-empty extraVid is applied after vid through the same access_vid call, so
                // it comes last in the sequence of calls on extInfo.
                if(!TextUtils.isEmpty(extraVid)){
                    videoinfo.extInfo.access_vid(extraVid, 2);
                }

                Intent intent = new Intent();
                // The comment-like extra is set to 0, and the player starts with 5 and "5"; the
                // one-argument overload reaches here with every optional field null.
                intent.putExtra("extra_dynamic_comment_like", 0);
                CMVideoPlayerFragment.startPlayer(JsInterface.this.mAct, intent, videoinfo, null, null, 5, "5");
            }
        });
    }

    @JavascriptInterface
    public void openShortVideoPlayer(final String vid) {
        openShortVideoPlayer(vid, null, null, null, null, null);
    }

	@JavascriptInterface
	public void openqrcodepage(String tag) {
		// The tag is not used; both overloads open QRCodeActivity on the main thread.
		openqrcodepage();
	}

	@JavascriptInterface
	public void openqrcodepage() {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				QRCodeActivity.start(mAct);
			}
		});
	}

	@JavascriptInterface
	public void gameVS() {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Skipped entirely when there is no activity or it is already finishing, so a
				// repeated call while the page closes posts no second EatGameStartEvent.
				if (mAct == null || mAct.isFinishing()){
					return;
				}
				// The page is finished first, and EatGameStartEvent is posted afterwards to
				// whoever subscribes on the default EventBus.
				mAct.finish();
				EventBus.getDefault().post(new EatGameStartEvent());
			}
		});
	}

	@JavascriptInterface
	public void openApplyVAnchorPage() {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				// Opens AnchorApplyAct with 1; openApplySAnchorPage differs only by passing 2.
				AnchorApplyAct.start(mAct, 1);
			}
		});
	}

	@JavascriptInterface
	public void openApplySAnchorPage() {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				AnchorApplyAct.start(mAct, 2);
			}
		});
	}

	@JavascriptInterface
    public void openPersonalTriviaPage(String param) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Opens PersonlTriviaActivity with an empty intent; the parameter is not read.
                Intent intent = new Intent(JsInterface.this.mAct, PersonlTriviaActivity.class);
                JsInterface.this.mAct.startActivity(intent);
            }
        });
    }

	@JavascriptInterface
    public void openactivitycenter(String params) {
        // The params string is not read; the private overload launches NewActivityHomePage with
        // false on the main thread.
        openactivitycenter();
    }

    @JavascriptInterface
    private void openactivitycenter() {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                NewActivityHomePage.launch(JsInterface.this.mAct, false);
            }
        });
    }

    @JavascriptInterface
    public void purchaseGuard() {
        // These checks and finish run on the calling thread. When the host is not an ActivityAct,
        // when guarding is off, or when there is no anchor id, the page just closes.
        if (null == mActivityAct) {
            mAct.finish();
            return;
        }

        if (!mActivityAct.guardEnabled || TextUtils.isEmpty(mActivityAct.guardAnchorId)) {
            mAct.finish();
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The purchase dialog gets the anchor id, the extra, "" and 5. The callback closes
                // the page on any result, success or not.
                NewGuardManager.showPurchaseDialog(mActivityAct,
                        mActivityAct.guardAnchorId, mActivityAct.guardExtra,
                        "", 5, new GuardPurchaseDialog.GuardPurchaseCallback() {
                    @Override
                    public void onPurchaseResult(GuardStage.ChargeStage stage, boolean isSuccess) {
                        mAct.finish();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public String getExtraString() {
        LoginCheckHelper helper = LoginCheckHelper.getInstance();
        // Returns "" when no check result exists; otherwise returns its extra field, which may
        // itself be null.
        if (helper.checkResult == null) {
            return "";
        }
        return helper.checkResult.extra;
    }

    @JavascriptInterface
    public void performPhoneLogin(final String code, final String phoneNum, final String extra) {
        LogHelper.d(TAG, "performPhoneLogin code = " + code + ", phoneNum = " + phoneNum);

        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity is closed only if it is still open, but the PhoneLoginEvent is
                // posted in every case, so a subscriber elsewhere continues the login.
                if (null != mAct && !mAct.isFinishing()) {
                    mAct.finish();
                }
                EventBus.getDefault().post(new PhoneLoginEvent(code, phoneNum, extra));
            }
        });
    }

    @JavascriptInterface
    public void openFamilyManagerPage(final String gid, final int source) {
        LogHelper.d(TAG, "openFamilyManagerPage gid = " + gid + ", source = " + source);
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty gid or a missing activity skips the start; source is passed unchanged
                // to GroupInfoActivity.
                if (null != mAct && !TextUtils.isEmpty(gid)) {
                    GroupInfoActivity.start(mAct, gid, source);
                }
            }
        });
    }

    @Override
    @JavascriptInterface
    public String getApiDomain(String params) {
        LogHelper.d(TAG, "getApiDomain domain = " + params);
        // Empty input gives "{}" without calling HostCheckManager.
        if (TextUtils.isEmpty(params)) {
            return "{}";
        }

        // The ids are comma-separated and follow String.split rules: "a,b," gives [a, b] because
        // trailing empties are dropped, while "a,,b" gives [a, "", b]. The string from checkHosts
        // is returned unchanged.
        List<String> ids = Arrays.asList(params.split(","));
        return HostCheckManager.checkHosts(ids);
    }

    @JavascriptInterface
    public String getBindInfo() {
        // Logged-out users and any exception both give "". country_mobile_code is the second value
        // of the pair from SimUtils.getCountryAndDialCode.
        if (AccountManager.getInstance().isLoggedIn()) {
            ILoginRunner.LOGIN_TYPE loginType = AccountManager.getInstance().getCurrentInfo().loginType;
            try {
                JSONObject json = new JSONObject();
                json.put("country_mobile_code", SimUtils.getCountryAndDialCode().second);
                json.put("geo", GlobalEnv.getGeo());
                json.put("login_type", loginType.code);
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    @JavascriptInterface
    public void logoutApp() {
        // Posted to the main thread. performLogout checks the login state when it actually runs,
        // so a call while logged out does nothing.
        MainThreadHandler.post(() -> performLogout());
    }

    private void performLogout() {
        if (AccountManager.getInstance().isLoggedIn()) {
            // Logs out through the settings path with 3, using the host activity.
            AccountUtil.logoutFromSetting(mAct, 3);
        }
    }

    @Override
    @JavascriptInterface
    public void pageFinish(String perf, String url) {
        // Both page metrics calls go straight to the web view on the calling thread, without a
        // null check on webView.
        webView.recordWebPerformance(perf, url);
    }

    @Override
    @JavascriptInterface
    public void pageShow(String url) {
        webView.recordWebShow(url);
    }

    @JavascriptInterface
    public void getRequest(String params, final String callback) {
        LogHelper.d(TAG, params);
        // A page that isOwnPage rejects gets no callback at all, not even an empty one.
        if (!isOwnPage()) {
            return;
        }
        // Expected params shape: {"url":…,"method":…,"params":{…}}. Invalid JSON is caught, and
        // the request is still sent with whatever fields were set before the error.
        final WebHttpMsg request = new WebHttpMsg();
        request.paramJson = params;
        if (!TextUtils.isEmpty(request.paramJson)) {
            try {
                JSONObject paramObj =
                        new JSONObject(request.paramJson);
                request.url = paramObj.optString("url");
                String methodName = paramObj.optString("method");
                request.setMethod(WebHttpMsg.parseMethod(methodName));
                JSONObject requestParams =
                        paramObj.optJSONObject("params");
                if (requestParams != null) {
                    Iterator<String> itr = requestParams.keys();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        Object value = requestParams.opt(key);
                        // Every param value becomes a string by concatenation. For example, 5
                        // becomes "5", true becomes "true", and a JSON null becomes "null".
                        String str = "";
                        str += value;
                        request.paramMap.put(key, str);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The listener from createListener must be set before sendRequest; the callback then turns
        // the result into a script call.
        request.setListener(request.createListener());
        request.setCallback(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object response) {
                // Only result 1 with a String body counts as success. Every other outcome,
                // including a JSONException here, falls through to the empty-object reply.
                if (result == 1 && response instanceof String) {
                    try {
                        // The body is Base64-encoded from its UTF-8 bytes. The Base64 alphabet has
                        // no quotes or line breaks, so the JSON text can sit inside the
                        // single-quoted literal of the script call.
                        byte[] data = ((String) response).getBytes(StandardCharsets.UTF_8);
                        String encode = Base64Utils.encode(data);
                        JSONObject responseJson = new JSONObject();
                        responseJson.put("content", encode);
                        String jsCode = "javascript:" + callback + "('" + responseJson.toString() + "')";
                        loadUrl(jsCode);
                        LogHelper.d(TAG, "" + request.getBaseUrl() + "__success");
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Failure always answers callback('{}'), so the page can tell failure from success
                // by the missing content key.
                JSONObject responseJson = new JSONObject();
                String jsCode = "javascript:" + callback + "('" + responseJson.toString() + "')";
                loadUrl(jsCode);
                LogHelper.d(TAG, "" + request.getBaseUrl() + "__failure");
            }
        });
        HttpManager.getInstance().sendRequest(request);
    }

    @Override
    @JavascriptInterface
    public String getThemeInfo() {
        // Returns "{}" when no "home_page_style" skin entity exists; otherwise returns the
        // entity's own JSON.
        SkinEntity entity = SkinManager.getInstance().getSkinEntity("home_page_style");
        if (null == entity) {
            return "{}";
        }

        return entity.toJsonString();
    }

    @JavascriptInterface
    public String doTmxProfile() {
        // Fetched only while the cache is null or empty, so an empty session id from the manager
        // is fetched again on every call.
        if (TextUtils.isEmpty(tmxProfile)) {
            tmxProfile = LMRiskControlManager.getSessionId();
        }

        return tmxProfile;
    }

    @JavascriptInterface
    public void openVIPService(String kefuType, String ocInfo, String labels, String gid) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Login gate with UpLiveActivity as the class to reach; a logged-in user gets
                // LetterChatAct with 9, and none of the four arguments are read.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    Intent intent = new Intent();
                    LoginMainAct.attachGotoClass(JsInterface.this.mAct, intent,
                            UpLiveActivity.class);
                    VideoListActivity.startForLogin(JsInterface.this.mAct, 11,
                            0, 10, intent, null);
                    return;
                }

                LetterChatAct.start(JsInterface.this.mAct, 9);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void switchFontAndBack(String tag) {
        // Clears the cached tmxProfile, so the next doTmxProfile call asks LMRiskControlManager
        // again.
        tmxProfile = "";
    }

    @Override
    @JavascriptInterface
    public void closeParticleCheChest(boolean cmd) {
        // Writes the flag straight into AccountManager.sessionFlag on the calling thread.
        AccountManager.getInstance().sessionFlag = cmd;
    }

    @JavascriptInterface
    public void openFansTagPage(String entrance) {
        // Starts MyFansTagActivity with a fixed "0" on the calling thread; entrance is not read.
        MyFansTagActivity.start(
                mAct,
                "0"
        );
    }

    /**
     * The javascript: URLs built by getRequest, autoZoomAndClipImage and sendErrorCallback all go
     * through here. Their results come from HTTP callbacks or the background pool, and this hop
     * puts webView.loadUrl on the main thread.
     */
    final void loadUrl(final String url) {
		MainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
    }

    @JavascriptInterface
    public void hostmission(String param) {
        // Forwards the raw param string to the listener's onUserInfoRequest.
        if (onJSCallBack != null) {
            onJSCallBack.onUserInfoRequest(param);
        }
    }

    @Override
    @JavascriptInterface
    public String getUserId() {
        // These getters read the current account directly, with no login or isOwnPage check, and
        // return the stored field as it is, possibly null.
        return AccountManager.getInstance().getAccountId();
    }

    @Override
    @JavascriptInterface
    public String getUserName() {
        return AccountManager.getInstance().getCurrentInfo().nickname;
    }

    @Override
    @JavascriptInterface
    public String getUserAvatar() {
        return AccountManager.getInstance().getCurrentInfo().face;
    }

    @Override
    @JavascriptInterface
    public String getUserEmail() {
        return AccountManager.getInstance().getCurrentInfo().email;
    }

    @Override
    @JavascriptInterface
    public String getUserPhone() {
        return AccountManager.getInstance().getCurrentInfo().phone;
    }

    @Override
    @JavascriptInterface
    public String getUserInfo() {
        try {
            // Builds an array of eight entries, each with index, key, label and value, indexed 0
            // to 7 in this order. area, country code and version fall back to "". The entry keyed
            // device_id carries Commons.getChannelId(). A JSONException makes the whole call
            // return "".
            JSONArray jsonArray = new JSONArray();
            JSONObject uidJson = new JSONObject();
            uidJson.put("index", 0);
            uidJson.put("key", "long-uid");
            uidJson.put("label", "用户ID");
            uidJson.put("value", AccountManager.getInstance().getAccountId());
            jsonArray.put(uidJson);

            JSONObject areaJson = new JSONObject();
            areaJson.put("index", 1);
            areaJson.put("key", "area");
            areaJson.put("label", "终身分区");
            String area = AccountManager.getInstance().getCurrentInfo().area;
            areaJson.put("value", TextUtils.isEmpty(area) ? "" : area);
            jsonArray.put(areaJson);

            JSONObject countryJson = new JSONObject();
            countryJson.put("index", 2);
            countryJson.put("key", "country_code");
            countryJson.put("label", "国家码");
            String countryId = AccountManager.getInstance().getCurrentInfo().countryCode;
            countryJson.put("value", TextUtils.isEmpty(countryId) ? "" : countryId);
            jsonArray.put(countryJson);

            JSONObject verJson = new JSONObject();
            verJson.put("index", 3);
            verJson.put("key", "app_version");
            verJson.put("label", "App版本");
            String versionName = Env.getVersionName();
            verJson.put("value", TextUtils.isEmpty(versionName) ? "" : versionName);
            jsonArray.put(verJson);

            JSONObject systemJson = new JSONObject();
            systemJson.put("index", 4);
            systemJson.put("key", "system");
            systemJson.put("label", "设备系统");
            systemJson.put("value", "android");
            jsonArray.put(systemJson);

            JSONObject modelJson = new JSONObject();
            modelJson.put("index", 5);
            modelJson.put("key", "device_model");
            modelJson.put("label", "设备型号");
            modelJson.put("value", Build.MODEL);
            jsonArray.put(modelJson);

            JSONObject channelJson = new JSONObject();
            channelJson.put("index", 6);
            channelJson.put("key", "device_id");
            channelJson.put("label", "设备ID");
            channelJson.put("value", Commons.getChannelId());
            jsonArray.put(channelJson);

            JSONObject packageJson = new JSONObject();
            packageJson.put("index", 7);
            packageJson.put("key", "package_name");
            packageJson.put("label", "包名");
            packageJson.put("value", Env.getPackageName2());
            jsonArray.put(packageJson);

            return jsonArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @JavascriptInterface
    public void onSettleAccount(long status) {
        // The long is narrowed to int by the cast, so values past Integer.MAX_VALUE wrap. For
        // example, 2147483648 is stored as -2147483648.
        AccountManager.getInstance().setBalance((int) status);
    }

    @JavascriptInterface
    public void refreshGold(String param) {
        // Waits 1000 ms before querying the account.
        MainThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountActionUtil.queryAccountInfo(AccountManager.getInstance().getAccountId(), new AsyncActionCallback() {
                    @Override
                    public void onResult(int event, Object arg0) {
                        // Only event 1 with an AccountInfo counts. The balance is updated and a
                        // RefreshGoldEvent posted only if the reply's uid matches the current
                        // account, so a reply for an account the user has since left changes
                        // nothing.
                        if (event == 1) {
                            if (arg0 == null || !(arg0 instanceof AccountInfo)) {
                                return;
                            }
                            AccountInfo info = (AccountInfo) arg0;
                            if (info == null)
                                return;

                            if (AccountManager.getInstance().getAccountId().equals(info.uid)) {
                                AccountManager.getInstance().setBalance(info.goldCount);
                                EventBus.getDefault().post(new RefreshGoldEvent(info.uid, info.goldCount));
                            }
                        }
                    }


                });
            }
        }, 1000);
    }

    @JavascriptInterface
    public void openFeedback(String param) {
        // Opens the feedback form with 3 on the calling thread; param is not read.
        FeedbackManager.INSTANCE.openPostForm(mAct, 3);
    }

    @JavascriptInterface
    public void autoZoomAndClipImage(String req) {
        // Expected shape:
        // {"callback":"fn","images":[{"name","limitSize","limitWidth","limitHeight","limitQuality","data"},…]}.
        // Input that is empty, not a JSON object, or without a callback returns with no reply,
        // because there is no function to report to.
        if (TextUtils.isEmpty(req))
            return;

        JsonObject rootJsonObject = null;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonElement rootElement = jsonParser.parse(req);
            if (rootElement != null && rootElement.isJsonObject()) {
                rootJsonObject = rootElement.getAsJsonObject();
                if (rootJsonObject == null)
                    return;

            } else {
                return;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.getStackTrace();
        }

        // rootJsonObject is still null when parsing threw, so every parse failure also ends here
        // silently.
        if (null == rootJsonObject || rootJsonObject.size() <= 0)
            return;

        final String callback = CMImageClipper.getJsonString(rootJsonObject, "callback");
        if (TextUtils.isEmpty(callback))
            return;

        // From here on, every failure is reported through sendErrorCallback. Error codes: -1 when
        // there are no images; -101 for a null or non-object element; -102 for an empty object;
        // -103 to -108 for a missing or non-positive name, size, width, height, quality or data,
        // checked in that order; -109 when decoding gives no bytes.
        JsonArray images = CMImageClipper.getJsonArray(rootJsonObject, "images");
        if (images == null || images.size() <= 0) {
            sendErrorCallback(callback, -1, "invalid image table");
            return;
        }

        // Parallel arrays indexed by image position. dataList only grows at the end of a fully
        // valid pass, and any bad image returns first, so dataList.get(i) always belongs to
        // keys[i].
        final String[] keys = new String[images.size()];
        final int[] limitSizes = new int[images.size()];
        final int[] limitWidths = new int[images.size()];
        final int[] limitHeights = new int[images.size()];
        final int[] limitQualities = new int[images.size()];
        final List<byte[]> dataList = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            JsonElement element = images.get(i);
            if (null == element || !element.isJsonObject() || element.getAsJsonObject().size() <= 0) {
                if (null == element) {
                    sendErrorCallback(callback, -101, "invalid image table");
                    return;
                } else if (!element.isJsonObject()) {
                    sendErrorCallback(callback, -101, "invalid image table");
                    return;
                } else if (element.getAsJsonObject().size() <= 0) {
                    sendErrorCallback(callback, -102, "invalid image table");
                    return;
                }
            }

            JsonObject imgJsonObject = element.getAsJsonObject();
            String name = CMImageClipper.getJsonString(imgJsonObject, "name");
            if (TextUtils.isEmpty(name)) {
                // The first bad image aborts the whole request, with no partial result. For
                // example, a second image with limitWidth 0 sends ecode "-105" and emsg "invalid
                // image(1) limitWidth".
                sendErrorCallback(callback, -103, "invalid image(" + i + ") name");
                return;
            }

            int limitSize = CMImageClipper.getJsonInt(imgJsonObject, "limitSize");
            if (limitSize <= 0) {
                sendErrorCallback(callback, -104, "invalid image(" + i + ") limitSize");
                return;
            }

            int limitWidth = CMImageClipper.getJsonInt(imgJsonObject, "limitWidth");
            if (limitWidth <= 0) {
                sendErrorCallback(callback, -105, "invalid image(" + i + ") limitWidth");
                return;
            }

            int limitHeight = CMImageClipper.getJsonInt(imgJsonObject, "limitHeight");
            if (limitHeight <= 0) {
                sendErrorCallback(callback, -106, "invalid image(" + i + ") limitHeight");
                return;
            }

            int limitQuality = CMImageClipper.getJsonInt(imgJsonObject, "limitQuality");
            if (limitQuality <= 0) {
                sendErrorCallback(callback, -107, "invalid image(" + i + ") limitQuality");
                return;
            }

            String imgBase64Data = CMImageClipper.getJsonString(imgJsonObject, "data");
            if (TextUtils.isEmpty(imgBase64Data)) {
                sendErrorCallback(callback, -108, "invalid image(" + i + ") data");
                return;
            }

            byte[] imgData = Base64.decode(imgBase64Data, Base64.DEFAULT);
            if (null == imgData || imgData.length <= 0) {
                sendErrorCallback(callback, -109, "invalid image(" + i + ") data");
                return;
            }

            keys[i] = name;
            limitSizes[i] = limitSize;
            limitWidths[i] = limitWidth;
            limitHeights[i] = limitHeight;
            limitQualities[i] = limitQuality;
            dataList.add(imgData);
        }

        // Validation runs on the calling thread; the decoding and clipping work runs on the
        // background pool under the name "js_clip_img".
        BackgroundThreadPool.post(new Runnable() {
            @Override
            public void run() {
                CMImageClipper clipper = new CMImageClipper();
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    int limitSize = limitSizes[i];
                    int limitWidth = limitWidths[i];
                    int limitHeight = limitHeights[i];
                    int limitQuality = limitQualities[i];
                    // Any nonzero result from clipImage stops the loop. The code -301 goes back
                    // with the image index and the clipper's own result number in emsg.
                    int result = clipper.clipImage(key, dataList.get(i), limitSize, limitWidth, limitHeight, limitQuality);
                    if (result != 0) {
                        sendErrorCallback(callback, -301, "clip image(" + i + ") error(" + result + ")");
                        return;
                    }
                }

                // All clipped images go into one array. An empty array is reported as -302, so a
                // success reply always carries at least one image.
                JsonArray imgs = clipper.buildImageJson();
                if (null == imgs || imgs.size() <= 0) {
                    sendErrorCallback(callback, -302, "gen image result error");
                    return;
                }

                // Success reply: {"images":[…],"ver":"1","emsg":"","ecode":"0"}. ecode is a string
                // here, as it is in the error replies.
                JsonObject resultObj = new JsonObject();
                resultObj.add("images", imgs);
                resultObj.addProperty("ver", "1");
                resultObj.addProperty("emsg", "");
                resultObj.addProperty("ecode", "0");
                String JsonStr = resultObj.toString();
                String jsCode = "javascript:" + callback + "('" + JsonStr + "')";
                loadUrl(jsCode);
                return;
            }
        }, "js_clip_img");
    }

    /**
     * Builds the error JSON by string concatenation. For example, ("cb", -104, "invalid image(0)
     * limitSize") loads javascript:cb('{"ver":"1","emsg":"invalid image(0)
     * limitSize","ecode":"-104"}').
     */
    final void sendErrorCallback(String callback, int errCode, String errMess) {
        String resultObj = "";
        resultObj += "{";
        String verResult = "\"ver\":\"1\"";
        resultObj += verResult;

        String emsg = ",\"emsg\":\"" + errMess + "\"";
        resultObj += emsg;

        String ecode = ",\"ecode\":\"" + errCode + "\"";
        resultObj += ecode;
        resultObj += "}";
        String jsCode = "javascript:" + callback + "('" + resultObj + "')";
        loadUrl(jsCode);
    }

    @Override
    @JavascriptInterface
    public int getVerCode(String param) {
        // Returns a fixed number whatever param is passed; it is not read from the installed
        // package.
        return 42342613;
    }

    @Override
    @JavascriptInterface
    public String getVerName(String param) {
        // Returns a fixed string. getUserInfo() instead reads Env.getVersionName(), so the two
        // sources are separate.
        return "4.2.34";
    }
}
