package com.cmcm.game.drawinggame;

import com.cmcm.game.drawinggame.doodlepad.DoodlePad;

import java.util.List;

/** Any sync type but 1: the drawer sends the whole pad after each change; the others show the latest. */
public class DoodlePadFullDataImpl extends BaseDoodlePadDataMgr {

    public DoodlePadFullDataImpl(DoodlePad doodlePad) {
        super(doodlePad);
    }

    @Override
    final boolean show(String doodle) {
        return doodlePad.setContent(doodle);
    }

    @Override
    final void showPending(List<String> doodles) {
        doodlePad.setContent(doodles.get(doodles.size() - 1));
    }
}
