/*
 * Receives VIEW intents for deep links and web links, maps each link to a page code and an
 * optional value, and hands them to GotoUtil through a WebLinkAdapter before closing itself.
 * Dispatch waits for privacy consent, either at once or through the usage agreement callback. The
 * activity reports its start, visibility and stop to the application object and registers with it
 * once dispatch is done; onDestroy unregisters it and cancels the pending finish.
 */
package com.cmcm.cmlive.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.cmcm.BloodEyeApplication;
import com.cmcm.cmlive.activity.adapter.WebLinkAdapter;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.CommonsSDK;
import com.cmcm.live.utils.GotoUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server App link H5 activity
 */
public class H5TransActivity extends Activity {
    private Handler handler = new Handler();
    /**
     * Chosen once when the class loads, from the product check; it is the only web host whose
     * links are parsed below.
     */
    public static final String liveDomain = CommonsSDK.isCalvaTraProduct() ? "www.calvatra.com" : "www.aaalive.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without consent nothing is dispatched until onAuthorized fires, so if the user never
        // agrees, no navigation happens and addActivity is never called.
        if (Commons.isPrivacyAuthorized()) {
            launchFromIntent();
        } else {
            Commons.showUsageAgreement(this, new Commons.OnAuthorizeListener() {
                @Override
                public final void onAuthorized() {
                    launchFromIntent();
                }
            });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        BloodEyeApplication.getInstance().onActivityStarted(this);
        BloodEyeApplication.getInstance().onActivityVisible(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        BloodEyeApplication.getInstance().onActivityStopped(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed finish posted by dispatchUri so it cannot run on a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        // Pairs with addActivity in launchFromIntent, using the same second argument 0.
        BloodEyeApplication.getInstance().removeActivity(this,0);
    }

    private void launchFromIntent() {
        // dispatchUri runs before addActivity, so the navigation request is already issued when
        // the activity is registered.
        dispatchUri();
        BloodEyeApplication.getInstance().addActivity(this,0);
    }

    private void dispatchUri() {
        Intent it = getIntent();
        // Defaults are page code 11 and a null value, used for any intent that is not ACTION_VIEW,
        // has no data, or matches no branch below.
        int launchtFromPage = 11;
        Object value = null;
        if (Intent.ACTION_VIEW.equals(it.getAction())) {
            Uri uri = it.getData();
            if (uri != null) {
                String host = uri.getHost();
                String scheme = uri.getScheme();
                // The scheme compare ignores case, but hosts are compared exactly, so
                // openrechargepage would not match openRechargePage and keeps the default.
                if ("cmlive".equalsIgnoreCase(scheme)) {
                    if (TextUtils.equals(host, "openlivepage")) {
                        //livepage
                        String videoid = uri.getQueryParameter("id");
                        if (!TextUtils.isEmpty(videoid)) {
                            value = trimSlashes(videoid);
                            launchtFromPage = 6;
                        }
                    } else if (TextUtils.equals(host, "openreplaypage")) {
                        //replay page
                        String videoid = uri.getQueryParameter("id");
                        if (!TextUtils.isEmpty(videoid)) {
                            value = trimSlashes(videoid);
                            launchtFromPage = 6;
                        }
                    } else if (TextUtils.equals(host,
                            "openqrcodepage")) {
                        //qrcode page
                        launchtFromPage = 22;
                    } else if (TextUtils.equals(host, "openbozhupage")) {
                        String id = uri.getQueryParameter("id");
                        // Profile links with an id use code 5; without an id they fall back to 11.
                        if (!TextUtils.isEmpty(id)) {
                            value = trimSlashes(id);
                            launchtFromPage = 5;
                        } else {
                            launchtFromPage = 11;
                        }
                    } else if (TextUtils.equals(host, "openhomepage")) {
                        launchtFromPage = 11;
                    } else if (TextUtils.equals(host, "openpersonalpage")) {

                        launchtFromPage = 23;
                    } else if (TextUtils.equals(host, "opentasklistpage")) {
                        //task list page
                        launchtFromPage = 3;
                    } else if (TextUtils.equals(host, "opencashpage")) {
                        //cash page
                        launchtFromPage = 24;
                    } else if (TextUtils.equals(host, "openpreparelivepage")) {
                        //prepare live page
                        launchtFromPage = 1;
                    } else if (TextUtils.equals(host, "openintroducebroadcasterpage")) {
                        //introduce bozhu page
                        launchtFromPage = 11;
                    } else if (TextUtils.equals(host, "openRechargePage")) {
                        //recharge page
                        launchtFromPage = 10;
                        String srcName = uri.getQueryParameter("srcName");

                        // The srcName parameter is itself parsed as JSON text; its srcName field
                        // becomes the value, or an empty string when that field is absent. Any
                        // exception while parsing is only printed, leaving value null while the
                        // code stays 10.
                        JSONObject json = null;
                        try {
                            json = new JSONObject(srcName);
                            value = json.optString("srcName");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    } else if (TextUtils.equals(host, "openmyfamlist")) {
                        //myfam list
                        launchtFromPage = 20;
                    } else if (TextUtils.equals(host, "openGameVideoList")) {
                        //game list
                        launchtFromPage = 21;
                    } else if (TextUtils.equals(host, "openShortVideoRecord")) {
                        // short video record page deeplink
                        launchtFromPage = 25;
                    } else if(TextUtils.equals(host, "openShortVideoPlayer")) {
                        // short video play page deeplink
                        String videoId = uri.getQueryParameter("id");
                        if (!TextUtils.isEmpty(videoId)) {
                            // Unlike the live and profile ids, the short video id is passed on
                            // without trimSlashes.
                            value = videoId;
                            launchtFromPage = 26;
                        } else {
                            launchtFromPage = 11;
                        }
                    } else if(TextUtils.equals(host, "openBindAccountPage")) {
                        String category = uri.getQueryParameter("category");
                        if (!TextUtils.isEmpty(category)) {
                            // The category is optional; code 30 is set either way.
                            value = category;
                        }
                        launchtFromPage = 30;
                    } else if(TextUtils.equals(host, "openApplyVAnchorPage")) {
                        // Both anchor application links share code 33 and differ only by the value
                        // 1 or 2.
                        value = 1;
                        launchtFromPage = 33;
                    } else if(TextUtils.equals(host, "openApplySAnchorPage")) {
                        value = 2;
                        launchtFromPage = 33;
                    } else if (TextUtils.equals(host, "openPersonalTriviaPage")) {
                        launchtFromPage = 36;
                    } else if (TextUtils.equals(host, "openactivitycenter")) {
                        launchtFromPage = 40;
                    } else if (TextUtils.equals(host, "openTopicList")) {
                        launchtFromPage = 107;
                    } else if(TextUtils.equals(host, "openTopicDetail")) {
                        launchtFromPage = 43;
                        // Here the whole Uri object is passed as the value, not a string.
                        value = uri;
                    } else if(TextUtils.equals(host, "openShortVideo")) {
                        launchtFromPage = 27;
                    } else if(TextUtils.equals(host, "openPlayground")) {
                        launchtFromPage = 41;
                    }
                }
                // from internet request
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                        && TextUtils.equals(host, liveDomain)) {
                    String path = uri.getPath();
                    // Exact path matches come first, so the two /activity/push/ paths are handled
                    // here or below as exact matches and never reach the generic /activity/ prefix
                    // branch.
                    if (TextUtils.equals(path, "/media/play/")
                            || TextUtils.equals(path, "/activity/push/cm/twnew2/")
                            || TextUtils.equals(path, "/media/liveshort/dist/")
                            || TextUtils.equals(path, "/media/livequest/dist/")) {
                        String video_id = uri.getQueryParameter("videoid");
                        if (!TextUtils.isEmpty(video_id)) {
                            value = video_id;
                            launchtFromPage = 6;

                        }
                    } else if (TextUtils.equals(path, "/activity/push/cm/livelist/")) {
                        launchtFromPage = 11;
                    } else if (TextUtils.equals(path, "/media/shortvideo/")) {
                        String feedid = uri.getQueryParameter("feedid");
                        if (!TextUtils.isEmpty(feedid)) {
                            launchtFromPage = 26;
                            value = feedid;
                        }
                    } else if (!TextUtils.isEmpty(path) && path.startsWith("/user/")) {
                        //user app link
                        String uid = uri.getQueryParameter("s");
                        if (!TextUtils.isEmpty(uid)) {
                            value = trimSlashes(uid);
                            launchtFromPage = 5;
                        } else {
                            launchtFromPage = 11;
                        }
                    } else if (!TextUtils.isEmpty(path) && path.startsWith("/activity/")) {
                        // Any other /activity/ page is passed on as the full link string with code
                        // 7.
                        launchtFromPage = 7;
                        value = uri.toString();
                    }else if (!TextUtils.isEmpty(path) && path.contains("/m/v/")) {
                        // The pattern runs over the full link text, not only the path, and group 0
                        // includes the /m/v/ prefix, which is then stripped. A path of /m/v/12345
                        // gives value 12345 with code 6; a path containing /m/v/ with no digits
                        // after it keeps the default.
                        Pattern pattern=Pattern.compile("/m/v/(\\d+)");
                        Matcher matcher=pattern.matcher(uri.toString());
                        if (matcher.find()) {
                            String videoid = matcher.group(0).replace("/m/v/", "");
                            if (!TextUtils.isEmpty(videoid)) {
                                value = videoid;
                                launchtFromPage = 6;
                            }
                        }
                    }
                }
            }
        }
        // Navigation is always requested, even when no branch matched, using the default code and
        // value.
        GotoUtil.getInstance().gotoPage(this, new WebLinkAdapter(launchtFromPage), value);

        // The activity closes itself 500 ms after handing off the navigation.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                finish();
            }
        }, 500);
    }

    /**
     * Removes one leading slash or, when there is none, one trailing slash, never both: /123/
     * becomes 123/ and 123/ becomes 123. The argument must be non-null; every caller checks it for
     * emptiness first.
     */
    private static String trimSlashes(String str) {
        if (str.startsWith("/")) {
            str = str.substring(1, str.length());
        } else if (str.endsWith("/")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

}
