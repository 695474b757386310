package com.ralviria.recordlib.service.core;

import android.view.SurfaceView;
import android.view.TextureView;

import com.ralviria.recordlib.service.data.SenderStatData;
import com.ralviria.recordlib.service.exception.KsyRecordException;

/**
 * A recorder as its screens drive it: start and stop the recording, switch the camera, release
 * everything, the sender's network state and statistics, and the view that shows the preview.
 */
public interface KsyRecord {
    void startRecord(boolean restart) throws KsyRecordException;

    boolean stopRecord();

    void release();

    void switchCamera();

    int getNewtWorkStatusType();

    SenderStatData getSenderStatData();

    void setDisplayPreview(SurfaceView view);

    void setDisplayPreview(TextureView view);
}
