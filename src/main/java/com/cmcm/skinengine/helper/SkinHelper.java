package com.cmcm.skinengine.helper;

import android.util.AttributeSet;
import android.view.View;

import com.cmcm.skinengine.SkinManager;
import com.cmcm.skinengine.entity.SkinEntity;

/**
 * What the skin helpers share: the view they restyle, its scene, the skin keys it names in its
 * layout (app namespace attributes), and applying a skin on the view's thread when it is the
 * scene's skin (any skin when no scene is set).
 */
abstract class SkinHelper {
    static final String NS = "http://schemas.android.com/apk/res-auto";

    protected final View view;
    public String scene;
    protected SkinEntity current;

    SkinHelper(View view) {
        this.view = view;
    }

    static String attr(AttributeSet attrs, String name) {
        return attrs == null ? null : attrs.getAttributeValue(NS, name);
    }

    public abstract void loadAttributes(AttributeSet attrs, int defStyle);

    abstract void apply(SkinEntity skin);

    public void applySkin(final SkinEntity skin) {
        if (skin == null || (scene != null && SkinManager.getInstance().getSkin(scene) != skin)) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                current = skin;
                apply(skin);
            }
        });
    }
}
