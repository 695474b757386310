/*
 * A MemoryDialog that runs its normal back handling first, then passes the back press on to the
 * application delegate, but only when it was built with an Activity that is not finishing.
 */
package com.cmcm.homepage.guide;

import android.app.Activity;
import android.content.Context;

import com.cm.common.runtime.ApplicationDelegate;
import com.keniu.security.util.MemoryDialog;

public class GuideDialog extends MemoryDialog {
    private Context context;

    protected GuideDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // A plain Context or a finishing Activity skips the delegate, so the back press then stops
        // at the dialog's own handling.
        if (this.context != null && (this.context instanceof Activity) && !((Activity) this.context).isFinishing()) {
            ApplicationDelegate.getInstance().handleBackPressed((Activity) this.context);
        }
    }
}
