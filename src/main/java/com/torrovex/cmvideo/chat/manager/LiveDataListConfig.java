/*
 * Builds the key lists that a live room asks the server about. String keys name room elements and
 * integer codes name further items. The lists depend on whether the viewer is the liver and
 * whether a room vid exists. The activity code is added only when remote template settings allow
 * it for this host.
 */
package com.torrovex.cmvideo.chat.manager;

import android.text.TextUtils;

import com.cmcm.game.leveltemplet.LevelTempletSrcManager;

import java.util.ArrayList;
import java.util.List;

public class LiveDataListConfig {

    /**
     * Fixed key sets chosen by role. Getters hand out copies, so callers can change the result
     * without touching these static lists.
     */
    private static final List<String> liverDataKeys = new ArrayList<>();
    private static final List<String> userDataKeys = new ArrayList<>();

    static {
        liverDataKeys.add("top_rank");
        liverDataKeys.add("bottom_beam");
        liverDataKeys.add("bottom_game");
        liverDataKeys.add("bottom_treasurebox");
        liverDataKeys.add("bottom_beauty");
        liverDataKeys.add("bottom_daily_task");
        liverDataKeys.add("bottom_pk");
        liverDataKeys.add("prepare_beam");
        liverDataKeys.add("prepare_audio");

        userDataKeys.add("top_treasurebox");
        userDataKeys.add("right_treasurebox");
        userDataKeys.add("right_starlight");
        userDataKeys.add("bottom_share");
        userDataKeys.add("bottom_firstCharge");
        userDataKeys.add("bottom_beam");
        userDataKeys.add("bottom_private");
        userDataKeys.add("bubble_guide");
        userDataKeys.add("newgift_tip");
        userDataKeys.add("play_center");
    }

    /**
     * Returns one mixed list, with String keys first and Integer codes after. LiveDataManager
     * later splits the list by element type.
     */
    public static List<Object> getDataItems(boolean isLiver, String vid, String hostId) {
        List<Object> dataItems = new ArrayList<>();
        dataItems.addAll(getDataKeys(isLiver, vid));
        dataItems.addAll(getItemCodes(vid, isLiver, hostId));
        return dataItems;
    }

    public static List<String> getDataKeys(boolean isLiver, String vid) {
        // With no vid, only the three setup keys are returned, whatever the role.
        if (TextUtils.isEmpty(vid)) {
            List<String> prepareKeys = new ArrayList<>();
            prepareKeys.add("prepare_beam");
            prepareKeys.add("bottom_beauty");
            prepareKeys.add("prepare_audio");
            return prepareKeys;
        } else {
            // Copying here keeps the static list unchanged even if the caller edits the result.
            return new ArrayList<>(isLiver ? liverDataKeys : userDataKeys);
        }
    }

    public static List<Integer> getItemCodes(String vid, boolean isLiver, String hostId) {
        List<Integer> integers = new ArrayList<>();
        // No vid means no codes at all, so getDataItems then holds only the setup keys.
        if (TextUtils.isEmpty(vid)) return integers;
        // Example: a liver whose activity is visible gets [13, 14, 15, 16, 17, 20, 21]; a viewer
        // whose activity is hidden gets [14, 15, 16, 17, 20].
        if (isActivityItemVisible(isLiver, hostId)) {
            integers.add(13);
        }

        integers.add(14);
        integers.add(15);
        integers.add(16);
        integers.add(17);
        integers.add(20);
        if (isLiver) {
            integers.add(21);
        }
        return integers;
    }

    /**
     * An empty "activevid" hides the item for everyone. Otherwise a non-liver always sees it. A
     * liver sees it if the show type is 0 or the host passes both list filters.
     */
    private static boolean isActivityItemVisible(boolean isLiver, String hostId) {
        if (!TextUtils.isEmpty(LevelTempletSrcManager.getInstance().getString("activevid"))) {
            if (isLiver) {
                // A show type of 0 skips both host filters.
                boolean hasShowEntrance = LevelTempletSrcManager.getInstance().getInt("activeShowType") == 0;
                if (hasShowEntrance) return true;

                // a non-empty host list must contain the host
                ArrayList<String> listArrayHost = LevelTempletSrcManager.getInstance().getList("activeHostid");
                if (null != listArrayHost && listArrayHost.size() > 0 && !listArrayHost.contains(hostId)) {
                    return false;
                }

                // a non-empty key list must match the end of the host id
                ArrayList<String> listArrayKey = LevelTempletSrcManager.getInstance().getList("activeKeyid");
                if (null != listArrayKey && listArrayKey.size() > 0) {
                    boolean hasIds = false;
                    // Example: with key list ["87"], host "10087" matches and host "10086" does
                    // not. Any one matching suffix is enough.
                    for (String keyId : listArrayKey) {
                        if (hostId.endsWith(keyId)) {
                            hasIds = true;
                            break;
                        }
                    }
                    return hasIds;
                }
            }
            // This is reached by non-livers and by livers whose host and key lists are empty or
            // absent.
            return true;
        }
        return false;
    }

}
