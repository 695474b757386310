/*
 * Handles the server reply to a delete request sent by MyFansTagUtil.deleteUserTag. On the main
 * thread it checks the reply and removes the matching tag from the shared cache. It then notifies
 * the util's listeners, whatever the outcome.
 */
package com.cmcm.user.fansTag;

import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fansTag.message.ChoseMyFansTagMessage;

final class RemoveTagCallback implements AsyncActionCallback {
    /**
     * The cache owner whose tags and listeners this callback reads and edits.
     */
    final MyFansTagUtil util;

    RemoveTagCallback(MyFansTagUtil util) {
        this.util = util;
    }

    @Override
    public void onResult(final int status, final Object data) {
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                do {
                    //请求失败
                    if (status != 1 || data == null || !(data instanceof ChoseMyFansTagMessage.Result)) {
                        ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.network_unstable,
                                Toast.LENGTH_SHORT);
                        break;
                    }

                    ChoseMyFansTagMessage.Result result = (ChoseMyFansTagMessage.Result) data;
                    // A reply missing its tag, or with a status other than 1, is treated like a
                    // network failure, and nothing is removed.
                    if (result == null || result.tag == null || result.status != 1) {
                        ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.network_unstable,
                                Toast.LENGTH_SHORT);
                        break;
                    }

                    //从缓存中删除
                    MyFansTag selectedTag = result.tag;
                    for(MyFansTag tag: util.tags) {
                        if(tag == null) continue;
                        if(TextUtils.equals(selectedTag.getTagUid(), tag.getTagUid())) {
                            // Only the first tag with the returned uid is removed. The break right
                            // after it is needed, because continuing a for-each over an ArrayList
                            // after remove throws ConcurrentModificationException.
                            util.tags.remove(tag);
                            break;
                        }
                    }
                    break;
                } while (true);
                if(util.listeners != null && !util.listeners.isEmpty()) {
                    for(MyFansTagUtil.MyFansTagDataListener listener : util.listeners) {
                        listener.onDataChanged();
                    }
                }
            }
        });
    }
}
