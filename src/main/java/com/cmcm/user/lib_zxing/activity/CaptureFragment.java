package com.cmcm.user.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * The scanner: each camera frame is read for a QR code until one is found, which goes to
 * analyzeCallback; resumeScan reads frames again. The camera is a device that can't be had here:
 * the preview is a plain frame and no frames arrive from it.
 */
public class CaptureFragment extends Fragment {
    public CodeUtils.AnalyzeCallback analyzeCallback;
    boolean scanning = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void resumeScan() {
        scanning = true;
    }

    /** Reads one camera frame; a frame with no code leaves the scan running. */
    void onPreviewFrame(Bitmap frame) {
        if (!scanning || analyzeCallback == null) {
            return;
        }
        String result = CodeUtils.decode(frame);
        if (result != null) {
            scanning = false;
            analyzeCallback.onAnalyzeSuccess(result);
        }
    }
}
