package com.cmcm.game.animation.renderer;

import com.ralviria.recordlib.service.core.KsyRecordClient;

/**
 * The broadcast's render dispatch: the record client that the going-live page builds holds it as
 * the listener of its rendering (KsyRecordClient.setRenderDispatchListener).
 */
public class RenderDispatchImpl implements KsyRecordClient.RenderDispatchListener {
}
