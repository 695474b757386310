/*
 * Queues received messages from any thread and delivers them one at a time on a single background
 * thread. Each message is routed by msgType and msgSubType to the receive listener, CMIMDebuger or
 * a log upload, and the outcome is logged. enqueue adds to incomingQueue under its monitor; the
 * dispatch thread drains processingQueue and then moves everything waiting in incomingQueue into
 * it. An AtomicInteger tracks the lifecycle: startDispatchThread moves 0 to 1, the thread moves 1
 * to 2 and sets 0 when it exits, and stopDispatchThread moves 1 or 2 to 3 and polls until 0.
 */
package com.cmcm.cmim;

import com.cmcm.cmtools.CMIMDebuger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class CMIMMessageDispatcher {

    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static CMIMMessageDispatcher instance = null;

    /**
     * Non-null from a successful start until a stop finds the state back at 0. enqueue and
     * processQueue treat null as no dispatcher, and startDispatchThread refuses to start while it
     * is still set.
     */
    private Thread dispatchThread = null;

    // 0: stopped, 1: starting, 2: running, 3: stopping
    private AtomicInteger state = new AtomicInteger(0);

    /**
     * handleMessage rejects any message whose userId does not equal this value. stopDispatchThread
     * clears it, so after a stop every message is rejected until it is assigned again.
     */
    String userId = null;

    /**
     * Filled by enqueue from any thread and guarded by its own monitor, which the dispatch thread
     * also waits on.
     */
    private final List<CMIMDispatcherData> incomingQueue = new ArrayList<CMIMDispatcherData>();

    /**
     * Holds batches moved over from incomingQueue; only the dispatch thread removes from it, in
     * arrival order.
     */
    private final List<CMIMDispatcherData> processingQueue = new ArrayList<CMIMDispatcherData>();

    /**
     * One queued delivery holding the arguments handleMessage is later called with; the three ints
     * reach the listener unchanged.
     */
    public static class CMIMDispatcherData {

        public String userId;

        public CMIMMsg msg;

        public int extraInt1;

        public int extraInt2;

        public int extraInt3;

        public CMIMBridger.CMIMReceiveMessageListener receiveListener;
    }

    private CMIMMessageDispatcher() {
    }

    /**
     * Double-checked creation under the class lock, so two threads racing on the first call do not
     * each build an instance.
     */
    public static CMIMMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (CMIMMessageDispatcher.class) {
                if (instance == null) {
                    instance = new CMIMMessageDispatcher();
                }
            }
        }
        return instance;
    }

    final boolean isStarting() {
        return 1 == state.get();
    }

    final boolean isRunning() {
        return 2 == state.get();
    }

    /**
     * Counts both items still waiting and items taken but not yet handled; handleMessage passes
     * this to the listener and writes it to the log.
     */
    public final int getPendingCount() {
        synchronized (this) {
            return (0 + incomingQueue.size() + processingQueue.size());
        }
    }

    /**
     * Returns 0 when already starting or running, or when a thread was started. Returns -2 when an
     * earlier thread reference is still held, for example after a stop that returned -1. Returns
     * -3 when the state is not 0, such as during a stop.
     */
    public final int startDispatchThread() {
        if (isStarting() || isRunning()) {
            return 0;
        }

        synchronized (this) {
            if (dispatchThread != null) {
                return -2;
            }

            // Only one caller can win the 0-to-1 transition; the thread itself later moves 1 to 2.
            if (!state.compareAndSet(0, 1)) {
                return -3;
            }

            CMIMCore.writeLogContent(true, "CMIM_DISPATCH_THREAD_STARTING");
            dispatchThread = new Thread(dispatchRunnable);
            dispatchThread.setName("CMIM_DISPATCH_THREAD");
            dispatchThread.start();
        }

        return 0;
    }

    /**
     * Returns 0 when nothing was running, when another stop already set state 3, or when the
     * thread exited within waitTimeMS. Returns -1 otherwise, keeping the thread reference, so
     * startDispatchThread answers -2 until a later stop sees state 0.
     */
    public final int stopDispatchThread(int waitTimeMS) {
        synchronized (this) {
            if (dispatchThread == null) {
                return 0;
            }

            // A compare-and-set from 0 to 0 only tests for 0: the thread has already exited, so
            // just the stale reference is dropped.
            if (state.compareAndSet(0, 0)) {
                dispatchThread = null;
                return 0;
            }

            // A state already at 3 means another stop is in progress, so this call returns without
            // waiting.
            if (!state.compareAndSet(1, 3) && !state.compareAndSet(2, 3)) {
                return 0;
            }
        }

        CMIMCore.writeLogContent(true, "CMIM_DISPATCH_THREAD_STOPING");
        if (dispatchThread != null) {
            long startTime = System.currentTimeMillis();
            // Polls in 100 ms steps until the runnable sets state 0. The elapsed check comes
            // before the first sleep, so with waitTimeMS 0 it still sleeps once, because an
            // elapsed 0 is not greater than 0.
            do {
                long currentTime = System.currentTimeMillis();
                if (Math.abs(currentTime - startTime) > waitTimeMS) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } while (state.get() != 0);
        }

        if (state.get() != 0) {
            if (dispatchThread != null) {
                return -1;
            }
        }
        dispatchThread = null;

        userId = null;
        return 0;
    }

    /**
     * Runs on the dispatch thread for each dequeued item. Returns -1 for a null msg and -2 for a
     * null listener, without logging. Otherwise it returns 0 in every case, and the outcome
     * appears only in the log line.
     */
    final int handleMessage(String userId, CMIMMsg msg, int extraInt1, int extraInt2, int extraInt3, CMIMBridger.CMIMReceiveMessageListener receiveListener) {
        if (msg == null) {
            return -1;
        }

        if (receiveListener == null) {
            return -2;
        }

        // An empty userId, or one that differs from the dispatcher's userId, skips all delivery
        // and DB updates and logs only the invalid-userId message.
        boolean hasError = false;
        if (userId == null || userId.isEmpty()) {
            hasError = true;
        }

        if (!hasError && (this.userId == null || this.userId.isEmpty() || !this.userId.contentEquals(userId))) {
            hasError = true;
        }

        String logMessage = "CMIM_DISPATCH_THREAD_HANDLE_MESSAGE";
        // These stay -1 on the invalid-userId path and start at 0 otherwise, so the log shows
        // which steps ran. For example, a private message whose listener returns 5 logs RET(5, set
        // result, remove result).
        int execRetval = -1, dbSetStateRetval = -1, dbRemoveStateRetval = -1;
        if (!hasError) {
            execRetval = 0;
            dbSetStateRetval = 0;
            dbRemoveStateRetval = 0;
            // Group messages update no receive state in CMIMDB; sub-type 101 goes to CMIMDebuger
            // instead of the listener.
            if (msg.isGroupType()) {
                if (101 == msg.msgSubType) {
                    CMIMDebuger.handleDebugMessage(msg);
                } else {
                    execRetval = receiveListener.onCMIMReceiveMessageHandler(userId, msg, getPendingCount(), extraInt1, extraInt2, extraInt3);
                }
            } else if (msg.isPrivateMsg()) {
                // The receive state is set before the listener runs and removed again when the
                // listener returns non-zero, so a refused message does not keep it.
                dbSetStateRetval = CMIMDB.setReceiveMessageStateBySMsgID(3, msg.sMsgId, 4);
                if (101 == msg.msgSubType) {
                    CMIMDebuger.handleDebugMessage(msg);
                } else {
                    execRetval = receiveListener.onCMIMReceiveMessageHandler(userId, msg, getPendingCount(), extraInt1, extraInt2, extraInt3);
                    if (execRetval != 0) {
                        dbRemoveStateRetval = CMIMDB.removeReceiveMessageStateBySMsgID(3, msg.sMsgId, 4);
                    }
                }
            } else if (msg.isPublicType()) {
                dbSetStateRetval = CMIMDB.setReceiveMessageStateBySMsgID(2, msg.sMsgId, 4);
                if (101 == msg.msgSubType) {
                    CMIMDebuger.handleDebugMessage(msg);
                } else {
                    execRetval = receiveListener.onCMIMReceiveMessageHandler(userId, msg, getPendingCount(), extraInt1, extraInt2, extraInt3);
                    if (execRetval != 0) {
                        dbRemoveStateRetval = CMIMDB.removeReceiveMessageStateBySMsgID(2, msg.sMsgId, 4);
                    }
                }
            } else if (msg.isNotifyMsg()) {
                dbSetStateRetval = CMIMDB.setReceiveMessageStateBySMsgID(4, msg.sMsgId, 4);
                if (101 == msg.msgSubType) {
                    CMIMDebuger.handleDebugMessage(msg);
                } else if (100 == msg.msgSubType) {
                    Map<String, String> jsonMap = CMIMJsonHelper.parseMap(msg.getContentString());
                    if (jsonMap != null && jsonMap.size() > 0) {
                        Map<String, String> fileNameListForFilter = null;
                        Map<String, String> subFilesListForFilter = null;
                        // The filter listener is optional, and without it both filter maps stay
                        // null. Its argument is read from the appArgs key, falling back to
                        // appargs.
                        CMIMBridger.CMIMUploadLogFilterListener filterListener = CMIMBridger.mUploadLogFilterListener;
                        if (filterListener != null) {
                            String appArgs = jsonMap.get("appArgs");
                            if (appArgs == null) {
                                appArgs = jsonMap.get("appargs");
                            }

                            fileNameListForFilter = filterListener.onCMIMUploadLogFilterFile(appArgs);
                            subFilesListForFilter = filterListener.onCMIMUploadLogFilterDirectory(appArgs);
                        }

                        CMIMBaseHelper.getInstance().uploadLog(jsonMap, subFilesListForFilter, fileNameListForFilter);
                    }
                } else if (msg.isSubTypeZero()) {
                    execRetval = receiveListener.onCMIMReceiveMessageHandler(userId, msg, getPendingCount(), extraInt1, extraInt2, extraInt3);
                    if (execRetval != 0) {
                        dbRemoveStateRetval = CMIMDB.removeReceiveMessageStateBySMsgID(4, msg.sMsgId, 4);
                    }
                } else {
                    // Notify messages with any other sub-type are only logged, after their receive
                    // state was already set.
                    logMessage = "CMIM_DISPATCH_THREAD_HANDLE_UNKNOW_GROUP_MESSAGE";
                }
            } else {
                // Types other than private, public, group and notify are only logged.
                logMessage = "CMIM_DISPATCH_THREAD_HANDLE_UNKNOW_TYPE_MESSAGE";
            }
        } else {
            logMessage = "CMIM_DISPATCH_THREAD_HANDLE_INVALID_USERID";
        }

        // Built on the invalid-userId path too, so every call with a message and a listener leaves
        // one log line; getPendingCount is read again after handling.
        logMessage += "(" + userId + ")";
        logMessage += "  RET(" + execRetval + "," + dbSetStateRetval + "," + dbRemoveStateRetval + ")";
        logMessage += " CMD(" + msg.msgType + "," + msg.msgSubType + "," + msg.getBodyString() + ")";
        logMessage += " ID(" + msg.msgId + "," + msg.sMsgId + "," + msg.groupMsgId + ")";
        logMessage += " TIME(" + msg.createTime + "," + msg.expireTime + ")";
        logMessage += " DBID(" + msg.dbId + ")";
        logMessage += " ORIGIN(" + msg.origin + ")";
        logMessage += " WAIT(" + getPendingCount() + ")";
        CMIMCore.writeLogContent(true, logMessage);

        return 0;
    }

    /**
     * Returns -2 while no thread is started and -3 while stopping or stopped; in those cases
     * the data is not queued.
     */
    final int enqueue(CMIMDispatcherData data) {
        // Uses the monitor processQueue waits on, so the checks and the add cannot interleave with
        // a batch move.
        synchronized (incomingQueue) {
            if (dispatchThread == null) {
                return -2;
            }

            if (1 != state.get() && 2 != state.get()) {
                return -3;
            }

            incomingQueue.add(data);
            // Wakes the dispatch thread from its wait of up to 167 ms, so new data is moved
            // without waiting out the timeout.
            incomingQueue.notify();
        }

        return 0;
    }

    /**
     * One pass of the dispatch loop: handles processingQueue items for roughly 333 ms at most,
     * leaving the rest for the next pass. It then waits up to 167 ms if incomingQueue is empty and
     * moves all of it into processingQueue. Returns 0.
     */
    private int processQueue() {
        long startTime = System.currentTimeMillis();
        do {
            long currentTime = System.currentTimeMillis();
            if (Math.abs(currentTime - startTime) > 333) {
                break;
            }

            if (processingQueue.isEmpty()) {
                break;
            }

            // Taking from the head keeps items in enqueue order; a null entry ends the pass and
            // leaves later items for the next one.
            CMIMDispatcherData data = processingQueue.remove(0);
            if (data == null) {
                break;
            }

            handleMessage(data.userId, data.msg, data.extraInt1, data.extraInt2, data.extraInt3, data.receiveListener);
        } while (true);

        synchronized (incomingQueue) {
            // Once the thread reference is cleared no more data is moved, and anything waiting
            // stays in incomingQueue.
            if (dispatchThread != null) {
                if (incomingQueue.size() <= 0) {
                    try {
                        incomingQueue.wait(167);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                if (incomingQueue.size() > 0) {
                    processingQueue.addAll(incomingQueue);
                    incomingQueue.clear();
                }
            }
        }
        return 0;
    }

    /**
     * Loops while the state is 2. The body runs at least once, so when a stop sets 3 before the
     * 1-to-2 swap, that swap fails and one pass still runs before exit.
     */
    private final Runnable dispatchRunnable = new Runnable() {

        @Override
        public final void run() {
            int sleepMS = 0;
            state.compareAndSet(1, 2);
            do {
                long startTime = System.currentTimeMillis();
                processQueue();
                long endTime = System.currentTimeMillis();

                // the longer a pass took, the shorter the pause before the next one
                long compensate = Math.abs(endTime - startTime);
                // Example: a pass of 12 ms falls in the under-20 band and sleeps 30 ms; any pass
                // of 40 ms or more sleeps 5 ms.
                if (compensate < 5) {
                    sleepMS = 45;
                } else if (compensate < 10) {
                    sleepMS = 40;
                } else if (compensate < 20) {
                    sleepMS = 30;
                } else if (compensate < 30) {
                    sleepMS = 20;
                } else if (compensate < 40) {
                    sleepMS = 10;
                } else {
                    sleepMS = 5;
                }

                try {
                    Thread.sleep(sleepMS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } while (2 == state.get());

            // This is the value stopDispatchThread polls for; a new start succeeds only after a
            // stop has also cleared the thread reference.
            state.set(0);
        }
    };

}
