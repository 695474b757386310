package com.cmcm.skinengine.scenehelper;

import com.cmcm.cms_cloud_config.CloudConfigExtra;
import com.cmcm.skinengine.SkinManager;
import com.cmcm.skinengine.entity.SkinEntity;

/**
 * The home page scene's skin ("home_page_style"), as the cloud config gives it (section "skin",
 * the scene's key, a JSON object). update sets it on SkinManager when it changed, or always when
 * forced; no skin in the config takes the current one away.
 */
public class SceneHomePageHelper {
    public static final String SCENE = "home_page_style";

    public void update(boolean force) {
        SkinEntity skin = SkinEntity.parse(CloudConfigExtra.getStringValue("skin", SCENE, ""));
        SkinEntity current = SkinManager.getInstance().getSkin(SCENE);
        String now = current == null ? null : current.toJsonString();
        String next = skin == null ? null : skin.toJsonString();
        if (force || (now == null ? next != null : !now.equals(next))) {
            SkinManager.getInstance().setSkin(SCENE, skin);
        }
    }
}
