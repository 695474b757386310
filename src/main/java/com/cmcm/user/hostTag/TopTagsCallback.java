package com.cmcm.user.hostTag;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cmcm.user.hostTag.model.TagModel;

import java.util.ArrayList;

 /**
  * Receives the tag-list reply for HostTagControl.loadTopTags. On result code 1 it sets the
  * control's topTagsFound when the list is non-empty. It then passes the list, which may be null
  * or empty, to the caller on the main thread; other codes produce no callback.
  */
 public final class TopTagsCallback implements AsyncActionCallback {
    final HostTagControl control;
    final HostTagControl.HostTagTopCallBcak callback;

    public TopTagsCallback(HostTagControl hostTagControl, HostTagControl.HostTagTopCallBcak hostTagTopCallBcak) {
        control = hostTagControl;
        callback = hostTagTopCallBcak;
    }

    @Override
    public final void onResult(int errCode, Object result) {
        if (errCode != 1) {
            return;
        }

        // The result is cast without a check, so it must be an ArrayList of TagModel or null.
        final ArrayList<TagModel> tags = (ArrayList<TagModel>) result;

        // The flag is only ever set here, so once true it stays true for the shared control.
        if (tags != null && tags.size() > 0) {
            this.control.topTagsFound = true;
        }

        MainThreadHandler.post(new Runnable() {
            @Override
            public final void run() {
                HostTagControl.HostTagTopCallBcak hostTagTopCallBcak = callback;
                boolean topTagsFound = control.topTagsFound;
                hostTagTopCallBcak.onTopTagsLoaded(tags);
            }
        });
    }

}
