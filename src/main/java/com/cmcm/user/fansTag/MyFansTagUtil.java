/*
 * Keeps the user's fan tags in one shared cache and sends the server requests that load, select,
 * delete and re-text them. loadTags fills result, tags and hostId, and selectTag and
 * RemoveTagCallback then edit that tags list in place, so they act on whatever the last load
 * produced. Each load, select and delete reply is handed to the main thread before the cache is
 * touched. Registered MyFansTagDataListener objects then get onDataChanged after each such reply,
 * failed ones included, so views re-read tags rather than receiving data.
 */
package com.cmcm.user.fansTag;

import android.text.TextUtils;
import android.widget.Toast;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cm.common.run.MainThreadHandler;
import com.cm.common.runtime.ApplicationDelegate;
import com.cm.common.util.ToastUtils;
import com.cmcm.livesdk.R;
import com.cmcm.user.fansTag.bean.MyFansTag;
import com.cmcm.user.fansTag.message.ChangeMyTagMessage;
import com.cmcm.user.fansTag.message.ChoseMyFansTagMessage;
import com.cmcm.user.fansTag.message.MyFansTagMessage;
import com.torrovex.cmvideo.chat.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFansTagUtil {
    public MyFansTagMessage.Result result;
    public ArrayList<MyFansTag> tags;
    /**
     * Package-visible so RemoveTagCallback can notify the same listeners; null entries and
     * duplicates are never added.
     */
    ArrayList<MyFansTagDataListener> listeners = new ArrayList<MyFansTagDataListener>();

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile MyFansTagUtil instance =null;

    /**
     * Host uid from the latest successful loadTags.
     */
    private String hostId;

    public static MyFansTagUtil getInstance(){
        if (instance == null) {
            // Locks on a string literal, which the JVM interns, so every caller shares one lock
            // object; the second check stops two threads that both passed the first check from
            // each creating an instance.
            synchronized ("MyFansTagUtil") {
                if (instance == null) {
                    instance = new MyFansTagUtil();
                }
            }
        }
        return instance;
    }

    public final void addListener(MyFansTagDataListener listener) {
        if(listener == null) return;
        if(listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(MyFansTagDataListener listener) {
        if(listener == null) return;
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 请求粉丝标签
     */
    public final void loadTags(final String hostId, final String vid) {
        MyFansTagMessage message = new MyFansTagMessage(hostId, vid, new AsyncActionCallback() {
            @Override
            public void onResult(final int status, final Object data) {
                MainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The do/while(true) is a block that always ends in break; a failure
                        // breaks out early so the listener loop below still runs.
                        do {
                            if (status != 1 || data == null || !(data instanceof MyFansTagMessage.Result)) {
                                ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.network_unstable, Toast.LENGTH_SHORT);
                                break;
                            }
                            final MyFansTagMessage.Result result = (MyFansTagMessage.Result) data;
                            if (result == null) {
                                return;
                            }
                            MyFansTagUtil.this.result = result;
                            MyFansTagUtil.this.hostId = hostId;
                            //要显示主播的粉丝标签 并且 主播没有挂标签，构造数据，以便传递信息，在展示时处理
                            MyFansTagUtil.this.tags = result.myTags;
                            // The host's own entry is searched for only when a host is given and
                            // tags came back, and the first tag whose uid equals hostId is
                            // adjusted in place.
                            if(!TextUtils.isEmpty(hostId) && MyFansTagUtil.this.tags != null && MyFansTagUtil.this.tags.size() > 0) {
                                MyFansTag hostTag = null;
                                for(MyFansTag tag : MyFansTagUtil.this.tags) {
                                    if(tag != null && TextUtils.equals(hostId, tag.getTagUid())) {
                                        hostTag = tag;
                                        break;
                                    }
                                }
                                if(hostTag != null) {
                                    // hostHasTag other than 1 clears the tag text, and isHaveTag
                                    // other than 1 sets level -1, the marker MyFansTagGridView
                                    // uses to show the not-owned state and to block selection.
                                    if(result.hostHasTag != 1) {//主播没标签
                                        hostTag.setTagTxt("");
                                    }
                                    if(result.isHaveTag != 1) {//未获得此粉丝标签
                                        hostTag.setTagLevel(-1);
                                    }
                                }
                            }
                            break;
                        } while (true);

                        if(listeners != null && !listeners.isEmpty()) {
                            for(MyFansTagDataListener listener : listeners) {
                                listener.onDataChanged();
                            }
                        }
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    /**
     * 选中/取消粉丝标签
     */
    public final void selectTag(final String uid, final boolean choose) {
        if(TextUtils.isEmpty(uid)) {
            return;
        }
        // Sends 1 to wear and 0 to take off; deleteUserTag sends 2 through the same message type.
        ChoseMyFansTagMessage message = new ChoseMyFansTagMessage(uid, choose ? 1 : 0, new AsyncActionCallback() {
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
                            // A reply that parses but carries no tag, or has a status other than
                            // 1, also counts as a failure, and the cache is left unchanged.
                            if (result == null || result.tag == null || result.status != 1) {
                                ToastUtils.showResource(ApplicationDelegate.getAppContext(), R.string.network_unstable,
                                        Toast.LENGTH_SHORT);
                                break;
                            }

                            //选中或取消选中
                            MyFansTag selectedTag = result.tag;
                            // Only one tag can be chosen. The tag that matches gets the requested
                            // state and every other tag is cleared. Nothing is changed when tags
                            // has not been loaded.
                            if (MyFansTagUtil.this.tags == null) break;
                            for(MyFansTag tag: MyFansTagUtil.this.tags) {
                                if(tag == null) continue;
                                if(TextUtils.equals(tag.getTagUid(), selectedTag.getTagUid())) {
                                    // Uses the requested choose, not a field of the reply: with A
                                    // chosen and B not, selectTag(B, true) leaves B at 1 and A at
                                    // 0, while selectTag(A, false) leaves every tag at 0.
                                    tag.chosen = choose ? 1 : 0;
                                } else {//选中一个的话，其他的都取消选中
                                    tag.chosen = 0;
                                }
                            }
                            break;
                        } while (true);
                        if(listeners != null && !listeners.isEmpty()) {
                            for(MyFansTagDataListener listener : listeners) {
                                listener.onDataChanged();
                            }
                        }
                    }
                });
            }
        });
        HttpManager.send(message);
    }

    /**
     * 删除粉丝标签：action 2 removes the tag of uid; RemoveTagCallback drops it from the cache and
     * tells the listeners.
     */
    public final void deleteUserTag(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        ChoseMyFansTagMessage message = new ChoseMyFansTagMessage(uid, 2, new RemoveTagCallback(this));
        HttpManager.send(message);
    }

    //得到选中的标签
    public final MyFansTag getSelectedTag() {
        // Returns the first non-null chosen tag, or null when nothing is loaded or nothing is
        // chosen.
        if(tags == null) return null;

        for(MyFansTag tag : tags) {
            if(tag != null && tag.isChosen()) {
                return tag;
            }
        }
        return null;
    }

    public interface MyFansTagDataListener {
        void onDataChanged();
    }

    //修改内容
    public static void changeTag(String content, AsyncActionCallback callback) {
        // Static and separate from the cache: the reply goes only to the given callback, tags are
        // not updated and listeners are not told.
        ChangeMyTagMessage message = new ChangeMyTagMessage(callback);
        message.params.put("tagTxt", content);
        // Base params are added after tagTxt, so a base entry with the key tagTxt would replace
        // the content.
        HashMap<String, String> baseParams = AppUtil.getBaseParams();
        if (baseParams != null) {
            message.params.putAll(baseParams);
        }
        // build runs only after the callback and every param are in place, and before the message
        // is sent.
        message.setCallback(message.callback);
        message.build();
        HttpManager.send(message);
    }
}
