/*
 * Exercises ConfigStore's two back ends and the TaskQueue it uses. The Context form keeps values
 * in SharedPreferences; the file-name form keeps them in a System property and in a file on
 * external storage. Both must store only cipher text. The last test checks the queue's
 * single-worker rule: tasks run in order on one thread, a throwing task does not stop the rest,
 * and once the queue drains, worker is cleared so the next execute gets a new thread.
 */
package com.alipay.apmobilesecuritysdk.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void putThenGetByContextRoundTripsWithoutPlainText() {
        ConfigStore.put(context, "store", "device", "secret-value");
        assertEquals("secret-value", ConfigStore.get(context, "store", "device"));
        String stored = context.getSharedPreferences("store", Context.MODE_PRIVATE).getString("device", "");
        // Checking for empty as well keeps the test from passing when nothing was stored at all.
        assertFalse(stored.isEmpty() || stored.contains("secret-value"));
    }

    @Test
    public void blankNamesOrNoContextGiveNothing() {
        // put ignores both a blank name and a null context, so neither call writes anything.
        ConfigStore.put(context, " ", "device", "v");
        ConfigStore.put(null, "store2", "device", "v");
        assertTrue(context.getSharedPreferences(" ", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(ConfigStore.get(null, "store2", "device"));
        // An empty key also gives null.
        assertNull(ConfigStore.get(context, "store2", ""));
        assertNull(ConfigStore.get(context, "store2", "device"));
    }

    @Test
    public void putThenGetByFileKeepsEveryKeyInThePropertyAndTheFile() throws Exception {
        // Mounted storage makes the file fallback usable, so once the property is cleared, get has
        // to read the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            ConfigStore.put("cfg.json", "apdid", "F-1");
            ConfigStore.put("cfg.json", "tid", "F-2");
            String stored = System.getProperty("cfg.json");
            // Both keys live in one stored text, so the second put must keep the first value.
            assertFalse(stored.contains("F-1") || stored.contains("F-2"));
            System.clearProperty("cfg.json");
            assertEquals("F-1", ConfigStore.get("cfg.json", "apdid"));
            assertEquals("F-2", ConfigStore.get("cfg.json", "tid"));
            assertNull(ConfigStore.get("cfg.json", "missing"));
        } finally {
            System.clearProperty("cfg.json");
        }
    }

    @Test
    public void tasksRunInOrderOnOneWorkerThatEndsAndIsReplaced() throws Exception {
        TaskQueue queue = TaskQueue.getInstance();
        List<String> ran = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            // ran and threads are plain lists; only the worker thread writes them, and the test
            // reads them after the latch.
            queue.execute(() -> {
                ran.add("task" + n);
                threads.add(Thread.currentThread());
                done.countDown();
                if (n == 0) {
                    // The task throws after countDown, so the latch still counts it, and the tasks
                    // after it must still run.
                    throw new IllegalStateException("a failing task");
                }
            });
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("task0", "task1", "task2"), ran);
        // A single distinct thread shows that all three tasks ran on the same worker.
        assertEquals(1, threads.stream().distinct().count());
        // worker is read without the queue's lock, so the test polls for up to 5 s until it turns
        // null.
        for (int i = 0; i < 500 && queue.worker != null; i++) {
            Thread.sleep(10);
        }
        assertNull(queue.worker);
        CountDownLatch later = new CountDownLatch(1);
        queue.execute(() -> {
            threads.add(Thread.currentThread());
            later.countDown();
        });
        assertTrue(later.await(5, TimeUnit.SECONDS));
        // threads.get(3) comes from the new task; a different Thread shows the old worker ended
        // and a new one started.
        assertNotEquals(threads.get(0), threads.get(3));
    }
}
