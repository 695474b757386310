package com.cmcm.game.drawinggame;

import com.cmcm.game.drawinggame.doodlepad.DoodlePad;

import java.util.List;

/** Sync type 1: the drawer sends each stroke; the others add the strokes in order. */
public class DoodlePadIncrementDataImpl extends BaseDoodlePadDataMgr {

    public DoodlePadIncrementDataImpl(DoodlePad doodlePad) {
        super(doodlePad);
    }

    @Override
    final boolean show(String doodle) {
        return doodlePad.addStroke(doodle);
    }

    @Override
    final void showPending(List<String> doodles) {
        for (String stroke : doodles) {
            doodlePad.addStroke(stroke);
        }
    }
}
