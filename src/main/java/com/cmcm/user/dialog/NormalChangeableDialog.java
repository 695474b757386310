package com.cmcm.user.dialog;

import android.app.Activity;
import android.content.Context;

/** The changeable dialog as its caller describes it: the bean's parts, in the given style. */
public class NormalChangeableDialog extends BaseChangeableDialog {
    private final Context context;
    private final DialogViewBean bean;
    private final ViewType type;

    private NormalChangeableDialog(Context context, DialogViewBean bean, ViewType type) {
        super(context);
        this.context = context;
        this.bean = bean;
        this.type = type;
    }

    public static NormalChangeableDialog create(Context context, DialogViewBean bean, ViewType type) {
        return new NormalChangeableDialog(context, bean, type);
    }

    @Override
    public void setupViewData() {
        viewBean = bean;
    }

    @Override
    public void initViewType() {
        viewType = type == null ? ViewType.WHITE : type;
    }

    /** Shows the dialog unless its activity is closing. */
    public void showDialog() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        show();
    }
}
