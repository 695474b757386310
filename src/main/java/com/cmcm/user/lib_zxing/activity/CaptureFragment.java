package com.cmcm.user.lib_zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.io.IOException;

/**
 * The scanner: it shows the back camera's preview and reads each of its frames for a QR code
 * until one is found, which goes to analyzeCallback; resumeScan reads frames again. The camera is
 * open while the preview has its surface.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public CodeUtils.AnalyzeCallback analyzeCallback;
    boolean scanning = true;
    Camera camera;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(inflater.getContext());
        preview.getHolder().addCallback(this);
        return preview;
    }

    public void resumeScan() {
        scanning = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException noCamera) {
            // no back camera, or another app holds it: the preview stays empty
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Reads one camera frame; a frame with no code leaves the scan running. */
    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        if (!scanning || analyzeCallback == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String result = CodeUtils.decode(frame, size.width, size.height);
        if (result != null) {
            scanning = false;
            analyzeCallback.onAnalyzeSuccess(result);
        }
    }
}
