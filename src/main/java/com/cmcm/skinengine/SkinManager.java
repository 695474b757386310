package com.cmcm.skinengine;

import com.cmcm.skinengine.entity.SkinEntity;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The skins of the app's scenes (such as "home_page_style"). Setting a scene's skin posts it on
 * the event bus, where the skin views take it.
 */
public class SkinManager {
    private static final SkinManager sInstance = new SkinManager();
    private final Map<String, SkinEntity> skins = new HashMap<>();

    public static SkinManager getInstance() {
        return sInstance;
    }

    public void setSkin(String scene, SkinEntity skin) {
        synchronized (skins) {
            if (skin == null) {
                skins.remove(scene);
            } else {
                skins.put(scene, skin);
            }
        }
        if (skin != null) {
            EventBus.getDefault().post(skin);
        }
    }

    public SkinEntity getSkin(String scene) {
        synchronized (skins) {
            return skins.get(scene);
        }
    }

    public SkinEntity getSkinEntity(String scene) {
        return getSkin(scene);
    }
}
