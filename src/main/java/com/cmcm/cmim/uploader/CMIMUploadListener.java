package com.cmcm.cmim.uploader;

/**
 * Told how an upload of CMIMUploaderHelper goes; every call comes on the upload's thread.
 */
public interface CMIMUploadListener {
    void onCMIMUploadProgress(CMIMUploaderContext context);

    void onCMIMUploadFailed(CMIMUploaderContext context, int errCode, String errMsg, int state, String stateMsg);

    void onCMIMUploadSuccessed(CMIMUploaderContext context);
}
