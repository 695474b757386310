/*
 * The constructor copies the current account, fills the avatar and name views, wires the upload
 * presenter and shows the dialog. Tapping the avatar starts the crop pick; a cropped photo that
 * reaches a(Uri) goes to the presenter, and a successful upload refreshes the avatar from the
 * account. Save cleans the name and submits it with the copy. On success it writes the server's
 * nickname into a fresh copy of the current account and closes.
 */
package com.cmcm.user.login.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.user.account.AccountManager;
import com.cmcm.user.account.AttribEditHelper;
import com.cmcm.user.login.presenter.UploadAvatarPresenter;
import com.cmcm.user.login.presenter.util.StringUtil;
import com.cmcm.user.view.RoundImageView;
import com.keniu.security.util.MemoryDialog;

import org.hybridsquad.android.library.BitmapUtil;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;
import org.json.JSONObject;

/**
 * Lets an account whose nickname was taken choose another nickname and a photo, from the home
 * screen. It shows itself when built for a live activity. The photo is picked through the crop
 * flow, whose results (requests 127 and 128) the activity hands back through
 * CropHelper.handleResult.
 */
public class EditInfoDialog extends MemoryDialog implements CropHandler, View.OnClickListener {

    private final Activity activity;
    private final CropParams cropParams;
    private final AccountInfo accountInfo;
    private final RoundImageView avatarView;
    private final EditText nameEdit;
    private final UploadAvatarPresenter avatarPresenter;

    public EditInfoDialog(Activity activity, CropParams cropParams) {
        super(activity);
        this.activity = activity;
        // Without given crop settings, the dialog makes its own from the activity.
        this.cropParams = cropParams != null ? cropParams : new CropParams(activity);
        // A copy, so the current account changes only once the server has saved the new name.
        accountInfo = AccountManager.getInstance().getCurrentInfo().copy();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_info);
        setCanceledOnTouchOutside(false);

        avatarView = (RoundImageView) findViewById(R.id.edit_info_avatar);
        avatarView.displayImage(accountInfo.face, R.drawable.default_icon);
        avatarView.setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.edit_info_name);
        nameEdit.setText(accountInfo.nickname);
        TextView saveView = (TextView) findViewById(R.id.edit_info_save);
        saveView.setText(R.string.edit_save);
        saveView.setOnClickListener(this);

        avatarPresenter = new UploadAvatarPresenter(activity, new UploadAvatarPresenter.OnUpdateAvatarListener() {
            @Override
            public void onUpdateFinished() {
            }

            @Override
            public void onUpdateResult(final int result, Object obj) {
                // The update touches views, so it is posted to the main thread.
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On success the face is read back from the current account into the copy,
                        // so the copy that saveNickname submits carries it; a closed dialog
                        // ignores the answer.
                        if (result == 1 && isShowing()) {
                            accountInfo.face = AccountManager.getInstance().getCurrentInfo().face;
                            avatarView.displayImage(accountInfo.face, R.drawable.default_icon);
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.change_image_success, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });

        // Showing on a finishing activity has no window to attach to, so in that case the dialog
        // is only built.
        if (!activity.isFinishing() && !isShowing()) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_info_avatar) {
            Intent pick = CropHelper.a(cropParams);
            if (pick != null) {
                // When no intent comes back, nothing starts.
                activity.startActivityForResult(pick, 127);
            }
        } else if (v.getId() == R.id.edit_info_save) {
            saveNickname();
        }
    }

    /** Saves the typed nickname; the dialog closes once the server has taken it. */
    private void saveNickname() {
        // "  a\n  b  " becomes "a b": the text is trimmed and cleaned, line breaks turn into
        // spaces and runs of spaces shrink to one; a name of only spaces or dropped characters
        // ends empty.
        String name = StringUtil.formatNickname(StringUtil.removeInvalidChars(nameEdit.getText().toString().trim()).replace('\n', ' '));
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.nickname_empty, Toast.LENGTH_SHORT);
            return;
        }
        accountInfo.nickname = name;
        AttribEditHelper.submit(accountInfo, null, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any result but 1 keeps the dialog open with a network toast, and the
                        // current account keeps its old name.
                        if (result != 1) {
                            ToastUtils.showResource(BloodEyeApplication.getAppContext(), R.string.network_unstable, Toast.LENGTH_SHORT);
                            return;
                        }
                        try {
                            // The server's data.user.nickname replaces the typed name. When that
                            // key is missing the typed name stays; an unreadable answer is logged
                            // and also keeps it.
                            accountInfo.nickname = new JSONObject((String) obj).getJSONObject("data").getJSONObject("user").optString("nickname", accountInfo.nickname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A fresh copy of the current account takes only the new name, so other
                        // changes made to the account since the dialog opened are kept.
                        AccountInfo current = AccountManager.getInstance().getCurrentInfo().copy();
                        current.nickname = accountInfo.nickname;
                        AccountManager.getInstance().updateAccount(current);
                        // The answer may arrive after the dialog has closed, so dismiss runs only
                        // while it is shown.
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                });
            }
        });
    }

    /** The crop flow's next step. */
    @Override
    public void a(Intent intent) {
        // Each further crop step also returns under 127, the same code the avatar tap uses.
        activity.startActivityForResult(intent, 127);
    }

    /** The cropped photo becomes the avatar. */
    @Override
    public void a(Uri uri) {
        Bitmap photo = BitmapUtil.a(BloodEyeApplication.getAppContext(), uri);
        if (photo != null) {
            // When no bitmap comes back, nothing is uploaded; otherwise the presenter's answer
            // arrives in onUpdateResult above.
            avatarPresenter.updateAvatar(photo);
        }
    }

    @Override
    public void b(Uri uri) {
    }

    @Override
    public void a(String message) {
    }

    @Override
    public void b() {
    }

    @Override
    public CropParams c() {
        // Returns the settings that were given to the constructor or made by it.
        return cropParams;
    }
}
