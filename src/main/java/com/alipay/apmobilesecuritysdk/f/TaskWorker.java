/*
 * Holds the queue's lock only around the poll and the reset of worker to null. Tasks therefore run
 * outside the lock and may call execute again without blocking.
 */
package com.alipay.apmobilesecuritysdk.f;

/**
 * The worker of TaskQueue: runs the queued tasks in order and, once the queue is empty, clears
 * TaskQueue.worker under the queue's lock, so the next execute starts a new worker.
 */
final class TaskWorker implements Runnable {
    private final TaskQueue queue;

    TaskWorker(TaskQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            Runnable task;
            synchronized (queue) {
                task = queue.tasks.poll();
                if (task == null) {
                    queue.worker = null;
                    return;
                }
            }
            try {
                task.run();
            } catch (Throwable ignored) {
                // A failing task does not stop the ones after it.
            }
        }
    }
}
