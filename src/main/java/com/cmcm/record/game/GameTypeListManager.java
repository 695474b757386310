package com.cmcm.record.game;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;

import java.util.ArrayList;

/**
 * Keeps the game categories from the server for the game lists. The first request fetches them;
 * a successful answer is kept, so later lists are built at once from gameTypes.
 */
public class GameTypeListManager {
    private static GameTypeListManager sInstance;

    /** The categories from the last successful request, or null before one. */
    public volatile ArrayList<GameType> gameTypes;

    private GameTypeListManager() {
    }

    public static synchronized GameTypeListManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameTypeListManager();
        }
        return sInstance;
    }

    public void requestGameTypes(final AsyncActionCallback callback) {
        HttpManager.send(new GameTypeListMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof GameTypeListMessage.Result) {
                    ArrayList<GameType> types = ((GameTypeListMessage.Result) obj).gameTypes;
                    if (types != null && !types.isEmpty()) {
                        gameTypes = new ArrayList<>(types);
                    }
                }
                if (callback != null) {
                    callback.onResult(result, obj);
                }
            }
        }));
    }

    /**
     * The page of the given category in a game list, whose first page is "all": its place among
     * the kept categories plus one, or 0 when it isn't among them.
     */
    public int getTypeIndex(int type) {
        ArrayList<GameType> types = gameTypes;
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i) != null && types.get(i).type == type) {
                    return i + 1;
                }
            }
        }
        return 0;
    }
}
