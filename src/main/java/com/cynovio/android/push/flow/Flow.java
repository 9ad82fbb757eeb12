package com.cynovio.android.push.flow;

/**
 * One push task: token registration, query or unregistration, or a user tag task.
 */
interface Flow {
    /**
     * Runs the task; its result reaches the task's callback on the UI thread.
     */
    void execute();
}
