/*
 * Keeps an ordered list of MsgBO entries alongside a map that finds each one by a key built from
 * its conversation type and uid, so lookups by conversation need no scan. Insertions go through
 * insertAt and removals through removeAt, and these two keep the list and the map in step. hasMsg
 * and getMsg read only the map, while getMsgAt, getCount and indexOfMsg read only the list, so any
 * new code that touches one collection must update the other as well. Order comes from
 * MsgBO.compareByRules, and the public instance methods check which thread is calling them.
 */
package com.cmcm.letter.view.BO;

import android.util.Log;

import com.cm.crash.RuntimeCheck;
import com.cmcm.letter.util.ChatSDKUtil;
import com.cmcm.live.utils.CommonConflict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MsgData {
    /**
     * Entries in display order; insertAt and resortAt place an entry before the first existing one
     * it compares -1 or 0 against.
     */
    public List<MsgBO> msgs = null; //结果列表
    /**
     * Maps buildKey(type, uid) to its entry, so at most one entry is held per conversation key.
     */
    public Map<String, MsgBO> msgIndex = null; //索引Map
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public MsgData() {
        this.msgs = new ArrayList<MsgBO>();
        this.msgIndex = new HashMap<String, MsgBO>();
    }

    //按规则插入列表
    public final void addSorted(MsgBO msgBO) {
        // In debug builds a call from another thread goes to RuntimeCheck.ensureUiThread;
        // otherwise a new Throwable is reported through the shared error reporter and the method
        // carries on. The public instance methods below run this same guard.
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Skips null, an entry already in the list by equals, and one whose conversation key is
        // already indexed; convInfo must be non-null or this line throws NullPointerException.
        if (msgBO != null && !msgs.contains(msgBO) && !msgIndex.containsKey(buildKey(msgBO.convInfo.type, msgBO.convInfo.uid))) {
            // Passing -1 makes insertAt place the entry by compareByRules instead of at a fixed
            // index.
            insertAt(-1, msgBO);
        }
    }

    //插入到列表头
    public final void addAtHead(MsgBO msgBO) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        if (msgBO != null && !msgs.contains(msgBO) && !msgIndex.containsKey(buildKey(msgBO.convInfo.type, msgBO.convInfo.uid))) {
            // Index 0 puts it first whatever compareByRules says, so it can sit out of rule order
            // until resortAt or resortMsg is called for it.
            insertAt(0, msgBO);
        }
    }

    private void insertAt(int targetIndex, MsgBO msgBO) {
        if (msgBO == null) {
            return;
        }
        // The map is written before the list so both branches below share one put; type 2 with uid
        // "abc" is stored under "2_abc".
        msgIndex.put(buildKey(msgBO.convInfo.type, msgBO.convInfo.uid), msgBO);
        if (targetIndex < 0) {
            // Linear scan: if the new entry compares 1, 1, -1 against the first three entries, it
            // lands at index 2 and the old third entry moves to 3; if nothing compares -1 or 0 it
            // is appended.
            for (int i = 0; i < msgs.size(); i++) {
                int compare = msgBO.compareByRules(msgs.get(i));
                if (-1 == compare || 0 == compare) {
                    msgs.add(i, msgBO);
                    return;
                }
            }
            msgs.add(msgBO);
        } else {
            // An index past the end appends instead of letting ArrayList.add throw
            // IndexOutOfBoundsException.
            if (targetIndex > msgs.size()) {
                msgs.add(msgBO);
            } else {
                msgs.add(targetIndex, msgBO);
            }
        }
    }

    public final MsgBO takeAt(int index) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Valid indexes are 0 to size-1, so on an empty list every index throws.
        if (index < 0 || index > msgs.size() - 1) {
            throw new IllegalArgumentException("out of bound");
        }
        MsgBO msg = msgs.get(index);
        // An entry whose key is not in the map stays in the list, and null is returned.
        if (msgIndex.containsKey(buildKey(msg.convInfo.type, msg.convInfo.uid))) {
            return removeAt(index);
        }
        return null;
    }

    public final void removeMsg(MsgBO msgBO) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Matching uses equals, so a different object equal to a stored entry also matches;
        // indexOf then removes the first such entry.
        if (!msgs.contains(msgBO)) {
            return;
        }
        if (msgIndex.containsKey(buildKey(msgBO.convInfo.type, msgBO.convInfo.uid))) {
            removeAt(msgs.indexOf(msgBO));
        }
    }

    private MsgBO removeAt(int index) {
        if (index < 0 || index > msgs.size()) {
            return null;
        }
        // The list removal yields the stored entry, whose key is then dropped from the map.
        MsgBO result = msgs.remove(index);
        if (result == null) {
            return null;
        }
        msgIndex.remove(buildKey(result.convInfo.type, result.convInfo.uid));
        return result;
    }

    public final boolean resortMsg(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Returns false for an empty list or an entry not found by equals; otherwise resortAt does
        // the move.
        if (msgs.isEmpty()) {
            return false;
        }
        int index = msgs.indexOf(msgBO);
        if (index < 0) {
            return false;
        }
        return resortAt(index);
    }

    public final boolean resortAt(final int targetIndex) {
        // An index outside 0 to size-1 returns false before the thread guard runs.
        if (targetIndex >= 0 && targetIndex < msgs.size()) {
            if (CommonConflict.DEBUG) {
                if (!RuntimeCheck.isUiThread()) {
                    // 非主线程访问
                    new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                    RuntimeCheck.ensureUiThread();
                }
            } else if (!RuntimeCheck.isUiThread()) {
                ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
            }
            // A lone entry has nowhere to move, so it counts as sorted.
            if (1 == msgs.size()) {
                return true;
            }
            MsgBO temp = msgs.remove(targetIndex);
            if (temp == null) {
                return false;
            }
            String key = buildKey(temp.convInfo.type, temp.convInfo.uid);
            // An entry missing from the map is put back at its old index and reported as not
            // moved.
            if (!msgIndex.containsKey(key)) {
                msgs.add(targetIndex, temp);
                return false;
            }
            // The search runs over the list without the entry: if the other three entries compare
            // 1, -1, 1, it goes back in at index 1.
            for (int i = 0; i < msgs.size(); i++) {
                int compare = temp.compareByRules(msgs.get(i));
                if (-1 == compare || 0 == compare) {
                    msgs.add(i, temp);
                    return true;
                }
            }
            // No entry ranked at or below it, so it goes to the end.
            msgs.add(temp);
            return true;
        }
        return false;
    }

    public final boolean hasMsg(int conv_role, String conv_uid) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Reads only the map, so an entry present in the list but absent from the map reports
        // false.
        return msgIndex.containsKey(buildKey(conv_role, conv_uid));
    }

    public final MsgBO getMsg(int conv_role, String conv_uid) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Returns null when no entry has this key.
        return msgIndex.get(buildKey(conv_role, conv_uid));
    }

    public final MsgBO getMsgAt(int index) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Throws IllegalArgumentException, not IndexOutOfBoundsException, for indexes outside 0 to
        // size-1.
        if (index < 0 || index > msgs.size() - 1) {
            throw new IllegalArgumentException("out of bound");
        }
        return msgs.get(index);
    }

    public final int getCount() {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        return msgs.size();
    }

    public final int indexOfMsg(MsgBO msgBO) {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        // Matches by equals and returns -1 when absent.
        return msgs.indexOf(msgBO);
    }

    /**
     * Clears both collections together so list and map stay paired; only this method is
     * synchronized.
     */
    public final synchronized void clear() {
        if (CommonConflict.DEBUG) {
            if (!RuntimeCheck.isUiThread()) {
                // 非主线程访问
                new StringBuilder(" \u975e\u4e3b\u7ebf\u7a0b").append(Log.getStackTraceString(new Throwable()));
                RuntimeCheck.ensureUiThread();
            }
        } else if (!RuntimeCheck.isUiThread()) {
            ChatSDKUtil.getInstance().errorReporter.report(new Throwable());
        }
        msgs.clear();
        msgIndex.clear();
    }

    public static String buildKey(int conv_role, String conv_uid) {
        // Joins the type, an underscore and the uid: (2, "abc") gives "2_abc", and a null uid
        // gives "2_null".
        return "" + conv_role + "_" + conv_uid;
    }

    /**
     * Each isType helper returns false for null and otherwise compares convInfo.type to one fixed
     * value, here 2.
     */
    public static boolean isType2(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == 2;
    }

    /**
     * Like isType2, the helpers from here on differ only in the constant they test.
     */
    public static boolean isTypeNeg1(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == -1;
    }

    public static boolean isType4(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == 4;
    }

    public static boolean isType1(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == 1;
    }

    public static boolean isType7(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == 7;
    }

    public static boolean isTypeNeg6(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == -6;
    }

    public static boolean isType9(MsgBO msgBO) {
        if (msgBO == null) {
            return false;
        }
        return msgBO.convInfo.type == 9;
    }
}
