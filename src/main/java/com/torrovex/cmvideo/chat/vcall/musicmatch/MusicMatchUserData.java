/*
 * Keeps the role in its own status field: getRole returns whatever setRole last set, starting at
 * 0.
 */
package com.torrovex.cmvideo.chat.vcall.musicmatch;

import com.cmcm.letter.vcall.GroupAudioUser;

public class MusicMatchUserData extends GroupAudioUser {

    int status = 0;

    @Override
    public final int getRole() {
        return status;
    }

    @Override
    public final void setRole(int role) {
        status = role;
    }


}
