package com.cmcm.game.turnplate;

import com.cmcm.game.turnplate.data.TurnPlateData;

/**
 * Holds the turnplates of the room being watched, shared by the room, its plate panel and its
 * lucky-value messages; empty until the room's plate query answers.
 */
public class PlateDataManager {
    private static final PlateDataManager INSTANCE = new PlateDataManager();

    public TurnPlateData plateData = new TurnPlateData();

    public static PlateDataManager getInstance() {
        return INSTANCE;
    }
}
