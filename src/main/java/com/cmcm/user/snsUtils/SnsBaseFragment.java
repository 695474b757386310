/*
 * Abstract base for fragments that share to social networks: onCreate runs the share manager's
 * "fbsdkInit" hook, then the base fragment's onCreate, then keeps the host activity. Subclasses
 * report their network through getSnsType, and the nested interfaces carry publish results.
 */
package com.cmcm.user.snsUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.live.utils.ShareMgr;
import com.cmcm.user.fra.BaseFra;

public abstract class SnsBaseFragment extends BaseFra {
    public static int SHARE_TYPE_DIRECT = 1;
    public static int SHARE_TYPE_ASK = 2;
    private Activity activity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Called before super.onCreate, so the hook runs ahead of the base fragment's creation
        // logic.
        new ShareMgr(this, 0).invoke("fbsdkInit");
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public abstract int getSnsType();

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface ISNSAskPublishCallback {
        void onAskPublishResult(int type, boolean isSuccess);
    }

    public interface ISNSShareDirectCallback {
    }
}
