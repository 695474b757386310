/*
 * Checks, requests and explains Android runtime permissions for the app. Named arrays group the
 * permission strings that features ask for together. Every check reduces to
 * isPermissionGranted(String), which asks PermissionChecker against the application context and
 * treats a thrown error as granted. The start...WithPermissions methods send an Intent through
 * PermissionsActivity when a needed permission is missing on Android M or later, and otherwise
 * launch it directly. After a refusal, showPermissionDeniedDialog shows a dialog that cannot be
 * cancelled; its text lists the deduplicated group labels from getPermissionLabels, and its
 * buttons open app settings, close it (optionally finishing the activity) or ask again.
 */
package com.cmcm.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.Env;
import com.cmcm.cmlive.activity.PermissionsActivity;
import com.cmcm.live.utils.DimenUtils;
import com.cmcm.livesdk.R;
import com.keniu.security.util.MemoryDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    public static String[] accountPermissions = {
            Manifest.permission.GET_ACCOUNTS,
    };

    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static String[] microphonePermissions = {
            Manifest.permission.RECORD_AUDIO,
    };

    public static String[] cameraPermissions = {
            Manifest.permission.CAMERA,
    };

    public static String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Holds the same three entries as cameraStoragePermissions but is a separate array object, so
     * writing into one does not change the other.
     */
    public static String[] cameraStorageAccessPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static String[] cameraMicStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    public static String[] cameraMicrophonePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
    };

    public static String[] calendarPermissions = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR,
    };

    public static String[] cameraMicPhonePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
    };

    /** What the camera preview of a broadcast needs. */
    public static final String[] CAMERA_PERMISSIONS = cameraMicrophonePermissions;

    /** What going live needs. */
    public static final String[] LIVE_PERMISSIONS = cameraMicrophonePermissions;

    /** What joining a call on a seat needs. */
    public static final String[] VCALL_PERMISSIONS = microphonePermissions;

    /** Some of the permissions is missing (hasDeniedPermission under the callers' names). */
    public static boolean lacksPermission(String[] permissions) {
        return hasDeniedPermission(permissions);
    }

    /**
     * Returns true when at least one listed permission is missing, not when all are granted,
     * exactly like hasDeniedPermission.
     */
    public static boolean checkPermissions(String[] permissions) {
        return hasDeniedPermission(permissions);
    }

    /** Some of the permissions is to be asked for; below M they are granted at install. */
    public static boolean needRequest(String[] permissions) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && hasDeniedPermission(permissions);
    }

    /**
     * The user's answer reaches the activity's onRequestPermissionsResult with this requestCode.
     */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        requestActivityPermissions(activity, permissions, requestCode);
    }

    /** After a refusal: the dialog that names what is missing, with settings, cancel and retry. */
    public static void requestWithTip(Activity activity, String[] permissions, boolean isCloseActivity, int requestCode) {
        showPermissionDeniedDialog(activity, permissions, isCloseActivity, requestCode);
    }

    /**
     * Shows the same dialog as requestWithTip.
     */
    public static void showSettingsDialog(Activity activity, String[] permissions, boolean isCloseActivity, int requestCode) {
        showPermissionDeniedDialog(activity, permissions, isCloseActivity, requestCode);
    }

    public static String getPermissionNames(String[] permissions) {
        return getPermissionLabels(permissions);
    }

    /**
     * Maps each permission to its group label, drops labels already added, and joins the rest with
     * "/". Example: {CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE} adds the camera label
     * plus "/" at index 0, the storage label plus "/" at index 1, skips index 2 as a duplicate of
     * storage, and then trims the trailing "/" to leave "camera/storage" in the app's wording.
     */
    public static String getPermissionLabels(String[] permissions) {
        StringBuilder lable = new StringBuilder();
        List<String> labelList = new ArrayList<>();
        for (int i=0;i < permissions.length;i++) {
            // -1 marks a permission with no label, so strings the switch does not list add nothing
            // to the result.
            int res = -1;
            // Switching on a String throws NullPointerException if an array element is null.
            switch (permissions[i]) {
                case android.Manifest.permission.WRITE_CALENDAR:
                case android.Manifest.permission.READ_CALENDAR:
                    res = R.string.permgrouplab_calendar;
                    break;
                case android.Manifest.permission.GET_ACCOUNTS:
                    res = R.string.permgrouplab_contacts;
                    break;
                case android.Manifest.permission.ACCESS_FINE_LOCATION:
                case android.Manifest.permission.ACCESS_COARSE_LOCATION:
                    res = R.string.permgrouplab_location;
                    break;
                case android.Manifest.permission.READ_EXTERNAL_STORAGE:
                case android.Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    res = R.string.permgrouplab_storage;
                    break;
                case android.Manifest.permission.CAMERA:
                    res = R.string.permgrouplab_camera;
                    break;
                case android.Manifest.permission.RECORD_AUDIO:
                    res = R.string.permgrouplab_microphone;
                    break;
                case android.Manifest.permission.READ_PHONE_STATE:
                    res = R.string.permgrouplab_phone;
                    break;
            }
            if (res != -1) {
                String resString = ApplicationDelegate.getContext().getResources().getString(res);
                // Labels are compared after they are resolved, so several permissions from one
                // group, such as both calendar permissions, add the label only once.
                if (!labelList.contains(resString)) {
                    lable.append(ApplicationDelegate.getContext().getResources().getString(res));
                    labelList.add(resString);
                    // The separator is left out only at the last index, so a skipped duplicate or
                    // an unknown permission at the end can leave a trailing "/"; the trim below
                    // removes it.
                    if (i != permissions.length -1) {
                        lable.append("/");
                    }
                }
            }
        }
        String result = lable.toString();
        if (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }


    public interface OnPermissionDialogCallback {
    }

    /**
     * Stops at the first denied permission; an empty array gives false.
     */
    public static boolean hasDeniedPermission(String[] permissionList) {
        for (String permission : permissionList) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isCritical runs parallel to permissionList and must be at least as long; null makes every
     * entry required. Example: {CAMERA, RECORD_AUDIO} with {false, true}, camera denied and
     * microphone granted, returns false because the only denied entry is not critical.
     */
    public static boolean isAnyDeniedPermissionRequired(String[] permissionList, boolean[] isCritical) {
        for (int i = 0; i < permissionList.length; i++) {
            final String permission = permissionList[i];
            boolean requiredPermission = isCritical == null || isCritical[i];
            if (isPermissionDenied(permission) && requiredPermission) {
                return true;
            }
        }
        return false;
    }

    /** Whether every listed permission is granted. */
    public static boolean isPermissionGranted(String[] permissionList) {
        return !hasDeniedPermission(permissionList);
    }

    /**
     * Because isPermissionGranted answers true when the check throws, a failed check never counts
     * as denied.
     */
    public static boolean isPermissionDenied(String permission) {
        return !isPermissionGranted(permission);
    }

    /**
     * Only PERMISSION_GRANTED counts; any other result PermissionChecker returns, including its
     * app-op denial, means not granted.
     */
    public static boolean isPermissionGranted(String permission) {
        try {
            int check = PermissionChecker.checkSelfPermission(
                    ApplicationDelegate.getContext().getApplicationContext(), permission);
            return check == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            e.printStackTrace();
            BugReportUtil.reportBug(2007, 0, "Exception : " + e.getMessage());
            // 检查权限异常的情况下，我们判定权限是已经允许了
            return true;
        }
    }

    public static void openAppSettingsForResult(Activity activity, int requestCode) {
        // Opens this app's detail page in system settings; when the user comes back,
        // onActivityResult receives requestCode.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + Env.getPackageName2());
        intent.setData(uri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + Env.getPackageName2());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Also returns false when the check throws, so callers cannot tell a failure from disabled
     * notifications.
     */
    public static boolean areNotificationsEnabled2() {
        try {
            return NotificationManagerCompat.from(ApplicationDelegate.getContext()).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void requestActivityPermissions(
            @NonNull Activity activity, @NonNull String[] permissions,
            int requestCode
    ) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestFragmentPermissions(
            @NonNull Fragment fragment, @NonNull String[] permissions,
            int requestCode
    ) {
        // The fragment form sends the result to the fragment's own onRequestPermissionsResult, not
        // the activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * A null context does nothing. Only permissions flagged critical can divert the launch into
     * PermissionsActivity.
     */
    public static void startActivityWithPermissions(
            Context context, Intent intent,
            final String[] permissionList,
            final boolean[] isCritical
    ) {
        if (context == null) {
            return;
        }
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the flag
        // is added to the caller's own Intent object.
        if (!(context instanceof Activity)) {
            OSVersionUtils.checkVersion();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A non-critical denied permission does not stop the direct launch.
            if (isAnyDeniedPermissionRequired(permissionList, isCritical)) {
                PermissionsActivity.startWithPermissions(context, intent, permissionList, isCritical);
            } else {
                // 权限都已经得到授予，继续往下走就好
                context.startActivity(intent);
            }
        } else {
            // 低于M的话，权限就是install时赋予的，这里检查权限都是假的
            context.startActivity(intent);
        }
    }

    public static void startActivityForResultWithPermissions(
            final Activity activity, final Intent intent,
            final String[] permissionList, final int requestCode
    ) {
        // Does nothing when the activity is finishing or destroyed, or when intent is null.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()
                && intent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Unlike startActivityWithPermissions, every listed permission counts here, since
                // there is no critical flag.
                if (hasDeniedPermission(permissionList)) {
                    PermissionsActivity.startForResultWithPermissions(activity, intent, requestCode, permissionList);
                } else {
                    // 权限都已经得到授予，继续往下走就好
                    activity.startActivityForResult(intent, requestCode);
                }
            } else {
                // 低于M的话，权限就是install时赋予的，这里检查权限都是假的
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * Adds no methods to ActivityCompat.OnRequestPermissionsResultCallback.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
    }

    public static void showPermissionDeniedDialog(final Activity context,
        final String[] permissions, final boolean isCloseActivity, final int requestCode) {

        final Dialog mPermissionDialog = new MemoryDialog(context, R.style.PhoneEmailDialog);
        mPermissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPermissionDialog.setContentView(R.layout.dialog_permission_denied);
        // Touching outside the dialog and pressing back both do nothing, so it closes only through
        // one of its three buttons.
        mPermissionDialog.setCanceledOnTouchOutside(false);
        mPermissionDialog.setCancelable(false);
        Window dialogWindow = mPermissionDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // A fixed width of 288dp, converted to pixels for this screen, with the height following
        // the content.
        lp.width = DimenUtils.dpToPx(288.0F); // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        dialogWindow.setAttributes(lp);

        final TextView desc = (TextView) mPermissionDialog.findViewById(R.id.permission_desc);
        final TextView settingButton =
                (TextView) mPermissionDialog.findViewById(R.id.permission_btn_setting);
        mPermissionDialog.findViewById(R.id.permission_btn_layout);
        final TextView cancelButton =
                (TextView) mPermissionDialog.findViewById(R.id.permission_btn_cancel);
        final TextView retryButton =
                (TextView) mPermissionDialog.findViewById(R.id.permission_btn_retry);

        // The permission_denied_desc format string gets the joined labels as its argument.
        desc.setText(ApplicationDelegate.getContext().getResources().
                getString(R.string.permission_denied_desc,
                        getPermissionLabels(permissions)));

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                // If startActivityForResult throws, a plain startActivity opens the same settings
                // page, and the caller then gets no result for requestCode.
                try {
                    PermissionUtil.openAppSettingsForResult(context, requestCode);
                } catch (Exception e) {
                    PermissionUtil.openAppSettings(context);
                    e.printStackTrace();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                // isCloseActivity lets a screen that cannot work without the permission close
                // itself when the user declines.
                if (isCloseActivity) {
                    context.finish();
                }
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPermissionDialog.isShowing()) {
                    mPermissionDialog.dismiss();
                }
                // Below M there is nothing to request again, so on those versions the retry button
                // only closes the dialog.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Retry asks again for the same permissions that were passed in to build the
                    // message.
                    ActivityCompat.requestPermissions(context,
                            permissions,
                            requestCode);
                }
            }
        });
        // A finishing activity cannot host a new dialog, so it is skipped; any exception thrown by
        // show() is printed and the dialog is not shown.
        if (!context.isFinishing()) {
            try {
                mPermissionDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
