/*
 * Keeps a persisted list of chat ids whose stored messages may need trimming, and trims the
 * message and conversation tables when asked. Ids come from the "db_redun_chater_ids" config
 * string at construction and from addRedunChatId. checkRedunData, called directly or once 200 ids
 * build up, runs cleanRedunData, which trims large chats, drops handled ids and writes the
 * remaining list back. A separate persisted check flag decides whether unfollowed conversations
 * are trimmed too.
 */
package com.cmcm.letter.data;

import android.text.TextUtils;

import com.cm.common.runtime.ApplicationDelegate;
import com.cm.crash.ServiceConfigManager;
import com.cmcm.letter.data.database.ConversationManager;
import com.cmcm.letter.data.database.MsgContentManager;
import com.cmcm.user.account.AccountInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class RedunDataCleaner {
    private static volatile RedunDataCleaner instance = null;
    private static boolean checkFlag = false;
    /**
     * After construction, every method that touches this list first synchronizes on the list
     * itself.
     */
    private final ArrayList<String> chatIds = new ArrayList<>();

    private RedunDataCleaner() {
        String redunChaterIds = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getDbRedunChaterIds();
        if (!TextUtils.isEmpty(redunChaterIds)) {
            for (String id : redunChaterIds.split(",")) {
                this.chatIds.add(id);
            }
        }
        checkFlag = loadCheckFlag();
    }

    /**
     * Ids are skipped when AccountInfo.isErrorCode50001Or50008(status) is true. A new id is
     * appended to the stored string rather than rewriting the whole list. The 200-id check runs on
     * every accepted call, even for an id already known, and cleans without throttling.
     */
    public final void addRedunChatId(String chatId, int status) {
        if (!AccountInfo.isErrorCode50001Or50008(status)) {
            synchronized (this.chatIds) {
                if (!this.chatIds.contains(chatId)) {
                    this.chatIds.add(chatId);
                    String redunChaterIds = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getDbRedunChaterIds();
                    if (!TextUtils.isEmpty(redunChaterIds)) {
                        chatId = redunChaterIds + "," + chatId;
                    }
                    saveChatIds(chatId);
                }
                if (this.chatIds.size() >= 200) {
                    checkRedunData(false);
                }
            }
        }
    }

    public final boolean containsChatId(String chatId) {
        boolean contains;
        synchronized (this.chatIds) {
            contains = this.chatIds.contains(chatId);
        }
        return contains;
    }

    private static void saveChatIds(String ids) {
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putString("db_redun_chater_ids", ids);
    }

    public final void checkRedunData(boolean throttle) {
        // Example: with the last check at 0, a throttled call at 86,399,999 ms skips the run; one
        // millisecond later it runs and stores the new time. Without throttling it always runs.
        long currentTimeMillis = System.currentTimeMillis();
        long lastCheckTime = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getLong("db_redun_check_time", 0L);
        // with throttling, run at most once a day
        if (!throttle || currentTimeMillis - lastCheckTime >= 86400000L) {
            cleanRedunData();
            ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putLong("db_redun_check_time", currentTimeMillis);
        }
    }

    public static void setCheckFlag(boolean flag) {
        checkFlag = flag;
        ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).putBoolean("db_redun_check_flag", flag);
    }

    public static boolean loadCheckFlag() {
        checkFlag = ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("db_redun_check_flag", false);
        return checkFlag;
    }

    public static RedunDataCleaner getInstance() {
        if (instance == null) {
            synchronized (RedunDataCleaner.class) {
                if (instance == null) {
                    instance = new RedunDataCleaner();
                }
            }
        }
        return instance;
    }

    private void cleanRedunData() {
        // The unfollowed-conversation trim happens only at 1000 or more such conversations; below
        // that the flag stays set, so a later run checks again.
        if (checkFlag || ServiceConfigManager.getInstance(ApplicationDelegate.getContext()).getBoolean("db_redun_check_flag", false)) {
            int unFollowUserCount = ConversationManager.getInstance().getUnFollowUserCount();
            if (unFollowUserCount >= 1000) {
                ConversationManager.getInstance().trimUnFollowConversations(unFollowUserCount);
                setCheckFlag(false);
            }
        }
        synchronized (this.chatIds) {
            if (this.chatIds.isEmpty()) {
                return;
            }
            // Only ids returned in this conversation list can be removed here; the others stay
            // queued for the next run.
            Iterator it = ConversationManager.getInstance().getConversationList(this.chatIds, -1, false, -1, -1).iterator();
            while (it.hasNext()) {
                UserInfo userInfo = (UserInfo) it.next();
                if (AccountInfo.isErrorCode50001Or50008(userInfo.followStatus)) {
                    this.chatIds.remove(userInfo.uid);
                } else {
                    // Chats under 1000 messages are dropped without trimming; larger ones stay
                    // queued until trimRedunData returns true.
                    int msgCount = MsgContentManager.getInstance().getMsgCount(userInfo.uid);
                    if (msgCount < 1000) {
                        this.chatIds.remove(userInfo.uid);
                    } else if (MsgContentManager.getInstance().trimRedunData(msgCount, userInfo.uid)) {
                        this.chatIds.remove(userInfo.uid);
                    }
                }
            }
            if (this.chatIds.isEmpty()) {
                saveChatIds("");
            } else {
                saveChatIds(TextUtils.join(",", this.chatIds));
            }
        }
    }
}
