/*
 * Reads the ban record, the dialog type and whether appealing is allowed from the launch intent.
 * Pictures come from the system picker into the adapter as uri text. On submit, each uri is read
 * into a bitmap, and the fields and pictures go through AttribEditHelper. Back on the main thread,
 * the screen either returns the result to the caller and closes, or shows a network toast and
 * stays open.
 */
package com.cmcm.user.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.util.ToastUtils;
import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.account.UserForbidBO;
import com.cmcm.user.login.view.adapter.AppealUploadImageAdapter;

import org.hybridsquad.android.library.BitmapUtil;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The appeal against a ban, opened from the ban dialog for request 100: the reason of the ban, the
 * user's text and up to three pictures go to the server. A taken appeal returns its id and the
 * ban's reason ("appeal_id", "forbid_reason"), which the caller shows in the appealed ban dialog.
 */
public class UserAppealActivity extends BaseActivity implements AppealUploadImageAdapter.ItemClickListener {

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private UserForbidBO forbidInfo;
    private int dialogType;
    private boolean canAppeal;
    private EditText contentEdit;
    private AppealUploadImageAdapter imageAdapter;
    /**
     * Set from the send until the server answers, so a second tap cannot send the appeal twice.
     */
    private boolean submitting;

    public static void launch(Activity activity, UserForbidBO forbidInfo, int dialogType, boolean canAppeal) {
        Intent intent = new Intent(activity, UserAppealActivity.class);
        intent.putExtra("forbid_info", forbidInfo);
        intent.putExtra("dialog_type", dialogType);
        intent.putExtra("can_appeal", canAppeal);
        // Started for a result under request code 100; under that code the caller gets the appeal
        // id and the reason.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_appeal);
        Intent intent = getIntent();
        forbidInfo = intent.getParcelableExtra("forbid_info");
        if (forbidInfo == null) {
            // A missing extra gives an empty ban record, so forbidInfo is never null in later
            // reads.
            forbidInfo = new UserForbidBO();
        }
        dialogType = intent.getIntExtra("dialog_type", 0);
        canAppeal = intent.getBooleanExtra("can_appeal", false);

        ((TextView) findViewById(R.id.appeal_reason)).setText(forbidInfo.text);
        contentEdit = (EditText) findViewById(R.id.appeal_content);
        RecyclerView imageList = (RecyclerView) findViewById(R.id.appeal_images);
        imageList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        imageAdapter = new AppealUploadImageAdapter(this, this);
        // The adapter's list starts with one entry, 2. Submit sends only String entries, so this
        // entry is never uploaded as a picture.
        imageAdapter.items.add(2);
        imageList.setAdapter(imageAdapter);

        TextView submitView = (TextView) findViewById(R.id.appeal_submit);
        submitView.setText(R.string.report_submit);
        // When appealing is not allowed the button is disabled, and submit checks canAppeal again.
        submitView.setEnabled(canAppeal);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void onAddClick() {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        // Started only if some app can handle the pick, so a device without a gallery does nothing
        // instead of throwing.
        if (pick.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(pick, REQUEST_PICK_IMAGE);
        }
    }

    @Override
    public void onImageClick(String path) {
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.parse(path), "image/*");
        // Lets the viewer read the content uris that the picker returned.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (view.resolveActivity(getPackageManager()) != null) {
            startActivity(view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no uri, adds nothing; the uri is kept as text, and submit
        // parses it back.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imageAdapter.addImage(data.getData().toString());
        }
    }

    private void submit() {
        String content = contentEdit.getText().toString().trim();
        // Nothing is sent without permission, while a request is in flight, or with blank text;
        // pictures alone are not enough.
        if (!canAppeal || submitting || TextUtils.isEmpty(content)) {
            return;
        }
        List<Bitmap> pictures = new ArrayList<>();
        for (Object item : imageAdapter.items) {
            if (item instanceof String) {
                Bitmap picture = BitmapUtil.a(this, Uri.parse((String) item));
                // When no bitmap comes back, the entry is left out, so fewer pictures than were
                // picked may be sent.
                if (picture != null) {
                    pictures.add(picture);
                }
            }
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("uid", forbidInfo.getUid());
        fields.put("type", String.valueOf(forbidInfo.type));
        fields.put("subtype", String.valueOf(forbidInfo.subType));
        fields.put("dialog_type", String.valueOf(dialogType));
        fields.put("content", content);
        submitting = true;
        showLoading2();
        AttribEditHelper.submitAppeal(fields, pictures, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                // The code below touches views and finishes the activity, so it runs on the main
                // thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag and the loading view are cleared before the finishing check, so
                        // they reset even when the screen is closing.
                        submitting = false;
                        hideLoading2();
                        if (isFinishing()) {
                            return;
                        }
                        // Success needs result 1, a JSON answer and a non-empty appeal_id; any
                        // other answer counts as a failure and leaves the screen open for another
                        // try.
                        String appealId = result == 1 && obj instanceof JSONObject ? ((JSONObject) obj).optString("appeal_id") : "";
                        if (TextUtils.isEmpty(appealId)) {
                            ToastUtils.showResource(UserAppealActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT);
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("appeal_id", appealId);
                        // The reason comes from the record read at start, not from the server's
                        // answer.
                        data.putExtra("forbid_reason", forbidInfo.text);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }
        });
    }
}
