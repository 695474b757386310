/*
 * Declares the error codes for authorization and an empty listener interface for each stage:
 * authorization, fetching groups and materials, downloading and cancelling a download. The class
 * holds authorization, load and group-index state plus a static server choice, but it has no
 * methods that read or change them.
 */
package com.sensetime.sensearsourcemanager;

import android.content.SharedPreferences;

import java.util.HashMap;

public class SenseArMaterialService {

    private  boolean mAuthorized = false;
    private SharedPreferences mPreferences = null;
    private boolean mLoaded = false;
    private HashMap<String, Integer> mGroupIndexes = new HashMap<>();

    private static SenseArMaterialService sInstance;
    /**
     * Starts as DomesticServer.
     */
    private static SenseArServerType sServerType = SenseArServerType.DomesticServer;


    public interface DownloadErrorCode {
    }

    /**
     * Four outcomes: key and app id mismatch, invalid argument, no network, and unknown.
     */
    public enum AuthorizeErrorCode {
        AUTHORIZE_ERROR_KEY_NOT_MATCHED,          //key和App_Id不匹配
        AUTHORIZE_ERROR_INVALID_ARGUMENT,         //无效的输入参数
        AUTHORIZE_ERROR_NETWORK_NOT_AVAILABLE,    //没有网络
        AUTHORIZE_ERROR_UNKNOWN;                  //UNKNOWN
    }

    public interface OnAuthorizedListener {
    }

    public interface FetchGroupsListener {
    }

    public interface FetchMaterialListener {
    }

    public interface DownloadMaterialListener {
    }

    public interface CancelDownloadMaterialListener {
    }

}
