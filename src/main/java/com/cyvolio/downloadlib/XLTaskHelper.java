package com.cyvolio.downloadlib;

import com.cyvolio.downloadlib.parameter.GetTaskId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download engine's task helper: the tasks it runs, by id. This build has no download engine
 * (the native library is absent), so it only keeps track of the tasks handed to it.
 */
public final class XLTaskHelper {
    public final Map<Long, String> tasks = new ConcurrentHashMap<>();

    /** Stops and forgets the task with the given id (posted off the caller's thread). */
    public static void handleTask(XLTaskHelper helper, GetTaskId taskId) {
        helper.tasks.remove(taskId.getTaskId());
    }
}
