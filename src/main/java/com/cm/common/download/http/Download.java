package com.cm.common.download.http;

/**
 * One download or unpacking job's end, told to its observer by a result code: RESULT_SUCCESS
 * (1000) when the files are in place, RESULT_FAILED (1001) when it stopped on an error.
 */
public class Download {
    public static final int RESULT_SUCCESS = 1000;
    public static final int RESULT_FAILED = 1001;

    public interface DownloadObserver {
        void onResult(int resultCode);
    }
}
