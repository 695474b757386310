/*
 * A dialog that loads a box-history page into a WebView with rounded bottom corners.
 * showBonusTitle picks one of two title strings, and the back and close buttons both dismiss it.
 * The page gets a JavaScript bridge named android only when the context is an Activity.
 */
package com.torrovex.cmvideo.chat.leaderboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cm.common.webview.CMWebViewListener;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.JsInterfaceBase;
import com.cmcm.livesdk.CalvaTraClient;
import com.cmcm.livesdk.R;
import com.cmcm.view.RoundRectWebView;
import com.keniu.security.util.MemoryDialog;

/**
 * Description: 宝箱历史记录
 */
public class LeaderBoardBoxHistoryDialog extends MemoryDialog implements View.OnClickListener {
    private RoundRectWebView webView;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView titleView;
    private Context context;
    private String url;

    /**
     * True shows the bonus record title, and false shows the grab history title.
     */
    private boolean showBonusTitle = false;
    private JsInterfaceBase jsInterface;

    public LeaderBoardBoxHistoryDialog(@NonNull Context context, String url,boolean showBonusTitle) {
        super(context, R.style.christmasResultDialog);
        this.context = context;
        this.url = url;
        this.showBonusTitle = showBonusTitle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_leaderboard_box_history);
        backButton = (ImageView) findViewById(R.id.btn_back);
        closeButton = findViewById(R.id.btn_close);
        webView = findViewById(R.id.leader_board_webview);
        titleView =  findViewById(R.id.web_title);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Unlike the grab dialog, a touch outside closes this one.
        setCanceledOnTouchOutside(true);

        if(showBonusTitle){
            titleView.setText(R.string.bonus_name_record_title);
        } else {
            titleView.setText(R.string.rank_box_grab_history_dialog_title);
        }

        // The web view is set up before the URL loads, so the bridge and listener are in place
        // when the page starts.
        initWebView();
        webView.loadUrl(url);

    }

    @JavascriptInterface
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWebView() {
        // Two radii per corner: the first two corners stay square and the last two are rounded by
        // 10 dp each.
        float[] roundRadius = {0, 0, 0, 0, DimenUtils.dpToPx(10f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(10f), DimenUtils.dpToPx(10f)};
        webView.setRadiusArray(roundRadius);
        webView.requestFocus();
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // With a non-Activity context, no bridge is added and the page loads without one.
        if (context instanceof Activity) {
            jsInterface = CalvaTraClient.getInstance().liveInterface.getJsInterface((Activity) context,webView);
            webView.addJavascriptInterface(jsInterface, "android");
        }

        webView.setListener(new CMWebViewListener() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap icon) {
                super.onPageStarted(webView, url, icon);
                // The bottom background is set again at each page start, including redirects and
                // new loads in this view.
                LeaderBoardBoxHistoryDialog.this.webView.setBackgroundResource(R.drawable.bg_dialog_webview_bottom);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and close act the same way. The web view's own history is not used for back.
        if (id == R.id.btn_back || id == R.id.btn_close) {
            this.dismiss();
        }
    }
}
