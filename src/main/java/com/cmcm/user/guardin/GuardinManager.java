/*
 * Holds guard state for one room: the room id, a type, a status that starts at 0, a public
 * listener and guard info, and an optional info dialog. dismissDialog closes that dialog and drops
 * it, and lastShowTimes is a static map shared by every instance.
 */
package com.cmcm.user.guardin;

import java.util.HashMap;

public class GuardinManager {

    public GuardinInterface listener;
    public GuardinInfoMessage.GuardInfoBean guardInfo;
    private String roomId;
    private int type;
    private int status = 0;
    private GuardInfoDialog guardInfoDialog;

    public GuardinManager(String roomId, int type) {
        this.roomId = roomId;
        this.type = type;
        this.status = 0;
    }

    public final void dismissDialog(){

        // The null check lets repeated calls do nothing. Clearing the field after dismiss releases
        // the dialog.
        if (guardInfoDialog != null) {

            guardInfoDialog.dismiss();
            guardInfoDialog = null;
        }
    }

    public static HashMap<String, Long> lastShowTimes = new HashMap<>();

    public interface GuardinInterface {

    }

}
