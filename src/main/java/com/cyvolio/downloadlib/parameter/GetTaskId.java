package com.cyvolio.downloadlib.parameter;

/** The id of a download task, as the download engine hands it back. */
public final class GetTaskId {
    public long taskId;

    public GetTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }
}
