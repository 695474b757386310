package com.torrovex.tasksystem;

import java.util.HashSet;
import java.util.Set;

/**
 * Which daily tasks are open for the signed-in user (1 login, 2 broadcast, 3 edit the profile,
 * 4 watch a live...), as the last task list from the server says. No list, no task.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private static final Set<String> openTasks = new HashSet<>();
    private static boolean enabled;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the open tasks with the server's list; the system is on when it lists any task. */
    public static synchronized void setOpenTasks(Set<String> taskIds, boolean systemEnabled) {
        openTasks.clear();
        openTasks.addAll(taskIds);
        enabled = systemEnabled;
    }

    public static synchronized boolean isTaskEnabled() {
        return enabled;
    }

    public static synchronized boolean isTaskOpen(int taskId) {
        return enabled && openTasks.contains(String.valueOf(taskId));
    }
}
