package com.cmcm.homepage.bo;

import android.text.TextUtils;

/**
 * A feature tag on the home list's head: its kind, name, area, icon and the navigation it opens.
 */
public class FeatureTagBo {
    public int type;
    public String name;
    public String area;
    public String icon;
    public String navigationId;

    /** A tag shows only with a name to show and an icon to draw. */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(icon);
    }
}
