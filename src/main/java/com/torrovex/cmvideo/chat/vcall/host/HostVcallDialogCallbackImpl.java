/*
 * Adapts HostVCallListDialog to HostVcallDialogCallback by reading and changing that dialog's
 * package-visible fields directly. The shared state is listDialog.waitingUsers: addUser,
 * clearUsers and getUsers all act on it, and each change posts refreshList to the dialog's handler
 * so the list redraws on that handler's thread. Every method does nothing, or returns false or
 * null, when listDialog is null.
 */
package com.torrovex.cmvideo.chat.vcall.host;

import java.util.List;

public class HostVcallDialogCallbackImpl implements HostVcallDialogCallback {
    private HostVCallListDialog listDialog;

    public HostVcallDialogCallbackImpl(HostVCallListDialog listDialog)
    {
        this.listDialog = listDialog;
    }

    @Override
    public final boolean isDialogShowing() {
        return listDialog != null && listDialog.dialog != null && listDialog.dialog.isShowing();
    }

    @Override
    public final void showDialog(boolean show) {
        if(listDialog != null){
            listDialog.setDialogVisible(show);
        }
    }

    @Override
    public final boolean addUser(VCallUser user) {
        boolean result = false;
        // All three user lists must be non-null; otherwise nothing changes, false is returned and
        // user.type is left as it was.
        if(listDialog != null && listDialog.onlineUsers != null && listDialog.waitingUsers != null && listDialog.displayUsers != null)
        {
            // type is set to 3 even for a duplicate. contains relies on VCallUser equality, so
            // true is returned only when the user was newly added, while a refresh is posted
            // either way.
            user.type = 3;
            if(!listDialog.waitingUsers.contains(user))
            {
                listDialog.waitingUsers.add(user);
                result = true;
            }
            listDialog.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listDialog.refreshList();
                }
            });
        }
        return result;
    }

    @Override
    public final boolean tryAddUser(VCallUser user) {
        boolean result = false;
        if(listDialog != null) {
            // The result is whatever removeUser returns for this user.
            result = listDialog.removeUser(user);
        }
        return result;
    }

    @Override
    public final void clearUsers() {

        if(listDialog != null && listDialog.onlineUsers != null && listDialog.waitingUsers != null && listDialog.displayUsers != null)
        {
            listDialog.waitingUsers.clear();
            listDialog.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    listDialog.refreshList();
                }
            });
        }

    }

    @Override
    public final List<VCallUser> getUsers() {
        List<VCallUser> list = null;
        if( listDialog != null ) {
            // This returns the dialog's live list, not a copy, so callers see later changes and
            // their own edits change the dialog's state.
            list = listDialog.waitingUsers;
        }
        return list;
    }

    @Override
    public final void onSwitchClosed() {
        clearUsers();
    }
}
