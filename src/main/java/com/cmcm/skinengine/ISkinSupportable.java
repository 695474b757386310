package com.cmcm.skinengine;

import com.cmcm.skinengine.entity.SkinEntity;

/**
 * A view that changes with the page's skin: it gets each new skin from the event bus (on a
 * background thread) while it is attached.
 */
public interface ISkinSupportable {
    void onEventBackgroundThread(SkinEntity data);
}
