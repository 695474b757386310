/*
 * Shows one chat image full screen and closes when the background is tapped. The image source
 * comes from intent extras: a local URI wins, and otherwise a JSON string in the net-URL extra is
 * parsed for a remote or thumbnail URI. start is the entry point here, and it always sends only
 * the local URI.
 */
package com.cmcm.letter.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.livesdk.R;
import com.cmcm.util.OSVersionUtils;
import com.cmcm.view.XRoundRectImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class BigPictureActivity extends BaseActivity implements View.OnClickListener {

    private String localUri, netUrl, imageUrl;

    private XRoundRectImageView imageView;

    private View backgroundView;

    /**
     * Passes a null net URL, so onCreate takes the local branch whenever local is non-empty. A
     * non-Activity context has no task to launch into, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context, String local) {
        Intent intent = new Intent();
        intent.setClass(context, BigPictureActivity.class);
        intent.putExtra("ext_local_uri", local);
        intent.putExtra("ext_net_url", (String) null);
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkSdkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigpic);

        imageView = (XRoundRectImageView) findViewById(R.id.image_big);

        backgroundView = findViewById(R.id.layout_bg);
        backgroundView.setOnClickListener(this);

        localUri = getIntent().getStringExtra("ext_local_uri");
        netUrl = getIntent().getStringExtra("ext_net_url");

        if (!TextUtils.isEmpty(localUri)) {
            imageUrl = localUri;
        } else if (!TextUtils.isEmpty(netUrl)) {
            // RemoteUri is preferred and ThumbUri is the fallback, and optString gives an empty
            // string for a missing key. For {"ThumbUri":"a"} the image becomes "a". If parsing
            // fails, imageUrl stays null.
            try {
                JSONObject obj = new JSONObject(netUrl);
                String thumUrl = obj.optString("ThumbUri");
                String remoteUri = obj.optString("RemoteUri");
                if (TextUtils.isEmpty(remoteUri)) {
                    imageUrl = thumUrl;
                } else {
                    imageUrl = remoteUri;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached even when no source was found, in which case imageUrl is null.
        imageView.displayImage(imageUrl, R.drawable.chat_pic_bg);
    }

    @Override
    public void onClick(View v) {
        // Any click on the background layout closes the screen.
        finish();
    }

}
