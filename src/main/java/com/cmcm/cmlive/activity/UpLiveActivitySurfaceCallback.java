/*
 * SurfaceHolder callback that acts only once. When the camera surface is created, it sets
 * controller state 1 and removes itself from the holder. If any permission in
 * cameraMicPhonePermissions is denied, it then switches the activity to prepare mode.
 */
package com.cmcm.cmlive.activity;

import android.view.SurfaceHolder;

import com.cmcm.util.PermissionUtil;

final class UpLiveActivitySurfaceCallback implements SurfaceHolder.Callback {
    final UpLiveActivity activity;

    UpLiveActivitySurfaceCallback(UpLiveActivity upLiveActivity) {
        this.activity = upLiveActivity;
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        this.activity.setControllerState(1);
        this.activity.cameraView.getHolder().removeCallback(this);
        if (PermissionUtil.hasDeniedPermission(PermissionUtil.cameraMicPhonePermissions)) {
            this.activity.switchToPrepareMode();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
