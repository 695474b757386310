/*
 * Runs the broadcaster application form, opened through start with the application type. onCreate
 * wires the views and clicks, then asks the server for an earlier application whose values fill
 * only the inputs that are still empty. Tapping the photo starts a pick and crop, and
 * onImageCropped keeps the resulting URI for the submit. submit checks the required fields in
 * order, builds an ApplyBO from the form and sends it; the reply is handled on the main handler,
 * which closes the page on code 1 and shows a network-error toast otherwise.
 */
package com.cmcm.user.anchor.level;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountManager;
import com.dotwater.propertydynimic.data.PropertyObject;
import com.dotwater.propertydynimic.PropertyObjectFactory;

import org.hybridsquad.android.library.CropHelper;

import java.util.HashMap;

/**
 * The broadcaster application the web page opens (type 1 a talent, type 2 a star broadcaster): the
 * applicant's name, contacts, linked social accounts, a photo of their social profile, a video
 * link and a remark. An earlier application fills the form; a complete form goes to the server
 * with AnchorApplyMsg, and the page closes once it is taken.
 */
public class AnchorApplyAct extends ApplyBaseAct implements View.OnClickListener {
    /**
     * The intent extra key for the application type, written by start and read in onCreate.
     */
    private static final String EXTRA_TYPE = "apply_type";

    /**
     * 1 when the extra is missing; sent to the server as a string.
     */
    private int applyType;
    private ApplyInfoView infoView;
    private ApplyContactView contactView;
    private ImageView socialImage;
    private EditText videoUrlEdit;
    private EditText remarkEdit;
    /**
     * Stays null until a photo is cropped, and submit will not send without it.
     */
    private Uri socialPicUri;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AnchorApplyAct.class);
        intent.putExtra(EXTRA_TYPE, type);
        // A context that is not an activity, such as the application context, can only start an
        // activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchor_apply);
        applyType = getIntent().getIntExtra(EXTRA_TYPE, 1);
        infoView = (ApplyInfoView) findViewById(R.id.view_apply_info);
        contactView = (ApplyContactView) findViewById(R.id.view_apply_contact);
        socialImage = (ImageView) findViewById(R.id.img_social_pic);
        videoUrlEdit = (EditText) findViewById(R.id.edit_apply_video_url);
        remarkEdit = (EditText) findViewById(R.id.edit_apply_remark);
        socialImage.setOnClickListener(this);
        findViewById(R.id.txt_apply_submit).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        initSnsConnect();
        // Called after the views are found, because its callback writes into them.
        loadEarlierApplication();
    }

    /** An application sent before fills the form's empty fields. */
    private void loadEarlierApplication() {
        HttpManager.send(new ApplyStatusMsg(new AsyncActionCallback() {
            @Override
            public void onResult(int code, final Object result) {
                // Only a reply with code 1, of the expected result type and carrying an
                // application, fills anything; every other reply leaves the form as it is.
                if (code != 1 || !(result instanceof ApplyStatusMsg.Result)) {
                    return;
                }
                final ApplyBO bo = ((ApplyStatusMsg.Result) result).applyBo;
                if (bo == null) {
                    return;
                }
                // The fields are changed on the main handler, and not at all once the page is
                // finishing.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        fillIfEmpty(infoView.getNameEdit(), bo.access_full_name("", PropertyObject.MODE_GET));
                        fillIfEmpty(contactView.getEmailEdit(), bo.access_email("", PropertyObject.MODE_GET));
                        fillIfEmpty(contactView.getPhoneEdit(), bo.access_phone("", PropertyObject.MODE_GET));
                        fillIfEmpty(contactView.getAddressEdit(), bo.access_address("", PropertyObject.MODE_GET));
                        fillIfEmpty(videoUrlEdit, bo.access_t_video_url("", PropertyObject.MODE_GET));
                        fillIfEmpty(remarkEdit, bo.access_remark("", PropertyObject.MODE_GET));
                    }
                });
            }
        }));
    }

    private static void fillIfEmpty(EditText edit, String value) {
        // Keeps whatever the user typed while the request was out, and skips empty values.
        if (edit != null && TextUtils.isEmpty(edit.getText()) && !TextUtils.isEmpty(value)) {
            edit.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_social_pic) {
            // The picked photo comes back through the crop flow to onImageCropped.
            cropParams.b = CropHelper.a();
            Intent pick = CropHelper.a(cropParams);
            if (pick != null) {
                a(pick);
            }
        } else if (id == R.id.txt_apply_submit) {
            submit();
        }
    }

    @Override
    protected void onImageCropped(Uri uri) {
        // The same URI serves both as the preview and as the value submit sends.
        socialPicUri = uri;
        socialImage.setImageURI(uri);
    }

    /** The name, e-mail, phone and profile photo are needed; the first one missing takes the focus. */
    private void submit() {
        // Checked in this order, so when the name and the phone are both empty the name gets the
        // focus and the phone is not checked yet.
        if (TextUtils.isEmpty(infoView.getName())) {
            infoView.getNameEdit().requestFocus();
            return;
        }
        if (TextUtils.isEmpty(contactView.getEmail())) {
            contactView.getEmailEdit().requestFocus();
            return;
        }
        if (TextUtils.isEmpty(contactView.getPhone())) {
            contactView.getPhoneEdit().requestFocus();
            return;
        }
        if (socialPicUri == null) {
            // A missing photo opens the picker rather than focusing a field.
            socialImage.performClick();
            return;
        }
        // Built from an empty map with every field then set; the address, remark and video URL may
        // be empty strings.
        ApplyBO bo = PropertyObjectFactory.create(new HashMap<String, Object>(), ApplyBO.class);
        bo.access_tuid(AccountManager.getInstance().getAccountId(), PropertyObject.MODE_SET);
        bo.access_full_name(infoView.getName(), PropertyObject.MODE_SET);
        bo.access_email(contactView.getEmail(), PropertyObject.MODE_SET);
        bo.access_phone(contactView.getPhone(), PropertyObject.MODE_SET);
        bo.access_address(contactView.getAddress(), PropertyObject.MODE_SET);
        bo.access_remark(remarkEdit.getText().toString(), PropertyObject.MODE_SET);
        // The photo is sent as its URI string.
        bo.access_social_pic(socialPicUri.toString(), PropertyObject.MODE_SET);
        bo.access_t_video_url(videoUrlEdit.getText().toString(), PropertyObject.MODE_SET);
        bo.access_apply_type(String.valueOf(applyType), PropertyObject.MODE_SET);
        // The loading view stays up until the reply arrives on the main handler.
        showLoading2();
        HttpManager.send(new AnchorApplyMsg(bo, new AsyncActionCallback() {
            @Override
            public void onResult(final int code, Object result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        hideLoading2();
                        // On failure the filled form stays open, so it can be sent again.
                        if (code == 1) {
                            finish();
                        } else {
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.tips_network_error, 0);
                        }
                    }
                });
            }
        }));
    }
}
