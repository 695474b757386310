/*
 * Sends both requests through HttpManager as messages whose body is a signed parameter string.
 * Each message parses the raw answer into a code (1 success, 2 failure) plus a result object, and
 * that pair reaches the callback. refresh hands the parsed task set to TaskManager. reportTask
 * tells the listeners only when the server marks the task complete. Listeners sit in a list
 * guarded by this object and are notified from a snapshot.
 */
package com.torrovex.tasksystem;

import android.text.TextUtils;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.utils.ServerAddressUtils;
import com.cmcm.user.account.SessionManager;
import com.torrovex.cmvideo.chat.SignatureGen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Talks to the task service: fetches the open tasks (/task/list) into TaskManager and reports a
 * task's progress (/task/report). A report that completes a task tells the listeners (the task
 * banner of TaskBaseActivity) what was won.
 */
public class TaskRequestManager {
    private static final TaskRequestManager INSTANCE = new TaskRequestManager();
    /**
     * Guarded by this. addListener skips duplicates, so a listener added twice is notified once,
     * and one removeListener drops it.
     */
    private final List<TaskCompleteListener> listeners = new ArrayList<>();

    public interface TaskCompleteListener {
        /** A task was completed; the text says what was won. */
        void onTaskComplete(String taskId, String rewardText);
    }

    public static TaskRequestManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(TaskCompleteListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(TaskCompleteListener listener) {
        listeners.remove(listener);
    }

    /** Fetches the open tasks again, e.g. after a sign-in. */
    public void refresh() {
        // Only code 1 with a parsed Result changes TaskManager; any other outcome leaves the open
        // tasks as they were.
        HttpManager.getInstance().send(new TaskListMessage(new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof TaskListMessage.Result) {
                    TaskListMessage.Result list = (TaskListMessage.Result) obj;
                    TaskManager.setOpenTasks(list.openTasks, list.enabled);
                }
            }
        }));
    }

    /** Reports progress on a task (taskId) by the user; extra names what it was done on. */
    public void reportTask(String uid, final String taskId, int requester, String extra) {
        // The reward text arrives as the message's result object and becomes the listeners' text;
        // taskId is captured for the callback.
        HttpManager.getInstance().send(new TaskReportMessage(uid, taskId, requester, extra, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                if (result == 1 && obj instanceof String) {
                    notifyComplete(taskId, (String) obj);
                }
            }
        }));
    }

    /**
     * Does exactly what reportTask does.
     */
    public void requestTask(String uid, String taskId, int requester, String extra) {
        reportTask(uid, taskId, requester, extra);
    }

    private void notifyComplete(String taskId, String rewardText) {
        // Copying under the lock lets a listener remove itself during the loop, as
        // TaskBaseActivity does in onPause, without breaking the iteration. It also runs the
        // callbacks outside the lock.
        List<TaskCompleteListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (TaskCompleteListener listener : copy) {
            listener.onTaskComplete(taskId, rewardText);
        }
    }

    static final class TaskListMessage extends SessionManager.BaseSessionHttpMsg2 {
        /**
         * What the list answer is parsed into. enabled follows only from whether openTasks is
         * non-empty.
         */
        static final class Result {
            final Set<String> openTasks = new HashSet<>();
            boolean enabled;
        }

        TaskListMessage(AsyncActionCallback callback) {
            super(false);
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/task/list";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            // No query parameters; everything travels in the signed POST body.
            return null;
        }

        @Override
        protected String getPostTextParam() {
            // The body is the signed form of an empty parameter map.
            return SignatureGen.buildSignedParams(new HashMap<String, String>());
        }

        /** {"status":200,"data":{"tasks":[{"id":"3","open":1}...]}} */
        @Override
        protected int onRawResultContent(String content) {
            try {
                JSONObject json = new JSONObject(content);
                // Any status other than 200 is a failure, even when data holds tasks.
                if (json.optInt("status") != 200) {
                    return 2;
                }
                Result result = new Result();
                JSONObject data = json.optJSONObject("data");
                JSONArray tasks = data != null ? data.optJSONArray("tasks") : null;
                if (tasks != null) {
                    for (int i = 0; i < tasks.length(); i++) {
                        JSONObject task = tasks.optJSONObject(i);
                        // A task without "open" counts as open. {"id":"3"} is kept and
                        // {"id":"4","open":0} is dropped. An entry without "id" adds "" to the
                        // set.
                        if (task != null && task.optInt("open", 1) == 1) {
                            result.openTasks.add(task.optString("id"));
                        }
                    }
                }
                // For example, [{"id":"1"},{"id":"2","open":0}] gives openTasks {"1"} and enabled
                // true. An empty or missing array gives an empty set and enabled false, which
                // turns the task system off in TaskManager.
                result.enabled = !result.openTasks.isEmpty();
                setResultObject(result);
                return 1;
            } catch (JSONException e) {
                // Unparseable text is a failure, and the callback gets 2.
                return 2;
            }
        }
    }

    /**
     * One progress report; the fields are read later when the POST body is built.
     */
    static final class TaskReportMessage extends SessionManager.BaseSessionHttpMsg2 {
        private final String uid;
        private final String taskId;
        private final int requester;
        private final String extra;

        TaskReportMessage(String uid, String taskId, int requester, String extra, AsyncActionCallback callback) {
            super(false);
            this.uid = uid;
            this.taskId = taskId;
            this.requester = requester;
            this.extra = extra;
            setCallback(callback);
            build();
        }

        @Override
        public String getBaseUrl() {
            return ServerAddressUtils.getApiHost() + "/task/report";
        }

        @Override
        protected Map<String, String> getGetTextParam() {
            return null;
        }

        @Override
        protected String getPostTextParam() {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", uid);
            params.put("task_id", taskId);
            params.put("requester", String.valueOf(requester));
            // extra is left out of the body when null or empty, rather than being sent as "".
            if (!TextUtils.isEmpty(extra)) {
                params.put("extra", extra);
            }
            return SignatureGen.buildSignedParams(params);
        }

        /** {"status":200,"data":{"complete":1,"reward":"+10 coins"}}: the reward text when complete. */
        @Override
        protected int onRawResultContent(String content) {
            try {
                JSONObject json = new JSONObject(content);
                JSONObject data = json.optJSONObject("data");
                // Progress that hasn't completed the task is returned as 2 as well, so no banner
                // appears until the server answers complete 1.
                if (json.optInt("status") != 200 || data == null || data.optInt("complete") != 1) {
                    return 2;
                }
                // A missing "reward" gives "", and the listeners are still called, with empty
                // text.
                setResultObject(data.optString("reward"));
                return 1;
            } catch (JSONException e) {
                return 2;
            }
        }
    }
}
