package com.torrovex.cmvideo.chat.vcall.host;

import java.util.List;

/**
 * Lets callers drive the host's waiting-user list without holding the list dialog directly.
 */
public interface HostVcallDialogCallback {

    public boolean isDialogShowing();
    public void showDialog(boolean show);
    public boolean addUser(VCallUser user);
    public boolean tryAddUser(VCallUser user);
    public void clearUsers();
    public List<VCallUser> getUsers();
    /** The host turned calls off: nobody waits for a seat any more. */
    public void onSwitchClosed();
}
