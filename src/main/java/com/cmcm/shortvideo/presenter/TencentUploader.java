package com.cmcm.shortvideo.presenter;

/**
 * The uploader of the Tencent storage service, the one the app creates.
 */
public class TencentUploader extends BaseUploader {

    @Override
    public SERVICE getService() {
        return SERVICE.SERVICE_TENCENT;
    }
}
