/*
 * Runs submitted Runnables through one shared queue: execute appends under the instance lock and,
 * while no worker exists, starts a thread running a TaskWorker that is given this queue.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.LinkedList;

public final class TaskQueue {
    private static TaskQueue instance = new TaskQueue();
    Thread worker = null;
    LinkedList<Runnable> tasks = new LinkedList<Runnable>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public final synchronized void execute(Runnable task) {
        tasks.add(task);
        if (worker == null) {
            worker = new Thread(new TaskWorker(this));
            worker.start();
        }

    }
}
