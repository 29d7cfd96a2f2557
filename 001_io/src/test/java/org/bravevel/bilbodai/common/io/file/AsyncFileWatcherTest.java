/*
 * Exercises AsyncFileWatcher against a real temporary directory. Listeners registered with watch
 * hear create, modify and delete events on a thread named with the watcher's prefix. Watch refuses
 * plain files, returns false for a listener already registered on a path, and throws once the path
 * maximum is passed. Unwatch removes one listener or the whole path. Since the watch starts on
 * another thread, tests first wait in awaitWatching, then read events from a RecordingListener's
 * queue with a timeout, skipping probe events.
 */
package org.bravevel.bilbodai.common.io.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class AsyncFileWatcherTest {

    /**
     * Threads that call listeners directly are expected to be named with this prefix, a dash and
     * then more text.
     */
    private static final String WATCH_THREAD_PREFIX = "Bilbo-AsyncFileWatcher";

    /**
     * JUnit gives each test a fresh directory, so events from one test cannot reach another.
     */
    @TempDir
    Path dir;

    @Test
    void reportsCreateModifyDeleteOnWatchThread() throws Exception {
        AsyncFileWatcher watcher = new AsyncFileWatcher();
        RecordingListener listener = new RecordingListener();
        assertTrue(watcher.watch(dir, listener));
        // Changes made before the watch is live could go unreported, so the test waits for a probe
        // event first.
        awaitWatching(listener);

        Path file = dir.resolve("a");
        Files.createFile(file);
        assertEquals("create " + file, next(listener));
        Files.write(file, new byte[]{1});
        assertEquals("modify " + file, next(listener));
        Files.delete(file);
        // Any modify events reported for the file before its delete are skipped until the delete
        // arrives.
        String event = next(listener);
        while (event.equals("modify " + file)) {
            event = next(listener);
        }
        assertEquals("delete " + file, event);
        assertTrue(listener.thread.getName().startsWith(WATCH_THREAD_PREFIX + "-"));
        watcher.unwatch(dir);
    }

    @Test
    void refusesFilesRepeatedListenersAndPathsPastMax() throws Exception {
        // A maximum of 2 paths, so a third distinct directory must be refused.
        final AsyncFileWatcher watcher = new AsyncFileWatcher(2);
        final FileListener listener = new RecordingListener();
        final Path file = Files.createFile(dir.resolve("file"));
        assertThrows(IllegalArgumentException.class, new Executable() {
            @Override
            public void execute() {
                watcher.watch(file, listener);
            }
        });

        // The first registration returns true and the same listener on the same path again returns
        // false.
        assertTrue(watcher.watch(dir, listener));
        assertFalse(watcher.watch(dir, listener));
        // A different path with the same listener is allowed and is the second of the two paths.
        assertTrue(watcher.watch(Files.createDirectory(dir.resolve("second")), listener));
        final Path third = Files.createDirectory(dir.resolve("third"));
        assertThrows(RuntimeException.class, new Executable() {
            @Override
            public void execute() {
                watcher.watch(third, listener);
            }
        });
        // Unwatching a path that was never watched returns false.
        assertFalse(watcher.unwatch(third));
        watcher.unwatch(dir);
        watcher.unwatch(dir.resolve("second"));
    }

    @Test
    void unwatchStopsListenersAndTheWatch() throws Exception {
        AsyncFileWatcher watcher = new AsyncFileWatcher();
        RecordingListener kept = new RecordingListener();
        final BlockingQueue<Path> removedCreates = new LinkedBlockingQueue<>();
        FileListener removed = new AbstractFileListener() {
            @Override
            public void onCreate(Path path) {
                removedCreates.add(path);
            }
        };
        watcher.watch(dir, kept);
        watcher.watch(dir, removed);
        awaitWatching(kept);

        // False because kept is still registered, so the watch goes on; true comes only when the
        // last listener leaves, as at the later unwatch of kept.
        assertFalse(watcher.unwatch(dir, removed));
        Files.createFile(dir.resolve("a"));
        assertEquals("create " + dir.resolve("a"), next(kept));
        // every listener has had "a" once the next event reaches kept
        Files.createFile(dir.resolve("b"));
        assertEquals("create " + dir.resolve("b"), next(kept));
        // Once "b" has reached kept, the event for "a" has passed every listener, so its absence
        // here shows the removed listener was not called.
        assertFalse(removedCreates.contains(dir.resolve("a")));

        // Removing the last listener returns true and its watch thread must then end.
        assertTrue(watcher.unwatch(dir, kept));
        assertStops(kept.thread);
        // The watch is already gone, so there is nothing left to remove.
        assertFalse(watcher.unwatch(dir));

        // the freed pool thread serves a new watch of the same path, which unwatch(path) ends at once
        kept.events.clear();
        assertTrue(watcher.watch(dir, kept));
        awaitWatching(kept);
        assertTrue(watcher.unwatch(dir));
        assertStops(kept.thread);
    }

    @Test
    void listenersWatchingDuringDeliveryKeepTheWatchAlive() throws Exception {
        final AsyncFileWatcher watcher = new AsyncFileWatcher();
        final RecordingListener added = new RecordingListener();
        // whichever of the two is called first changes the set before the other is reached
        RecordingListener[] adding = new RecordingListener[2];
        for (int i = 0; i < adding.length; i++) {
            adding[i] = new RecordingListener() {
                @Override
                public void onCreate(Path path) {
                    // The probe creation in awaitWatching already reaches this, so added is
                    // registered before "a" is created; the other adding listener's call then
                    // repeats a registration that is already present.
                    watcher.watch(dir, added);
                    super.onCreate(path);
                }
            };
            watcher.watch(dir, adding[i]);
        }
        // One of the two listeners hearing the probe shows the watch is live.
        awaitWatching(adding[0]);

        Files.createFile(dir.resolve("a"));
        assertEquals("create " + dir.resolve("a"), next(added));
        watcher.unwatch(dir);
    }

    @Test
    void wrappedListenerRunsOnTheExecutor() throws Exception {
        AsyncFileWatcher watcher = new AsyncFileWatcher();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        RecordingListener listener = new RecordingListener();
        // The wrapper hands each call to the executor, so the listener records one of the
        // executor's threads.
        watcher.watch(dir, AsyncFileListener.wrap(executor, listener));
        awaitWatching(listener);

        assertFalse(listener.thread.getName().startsWith(WATCH_THREAD_PREFIX));
        watcher.unwatch(dir);
        executor.shutdown();
    }

    /**
     * Touches a probe file until the listener hears of it, since the watch starts on another thread.
     */
    private void awaitWatching(RecordingListener listener) throws Exception {
        // Polls 100 ms per try for up to 300 tries, about 30 seconds, rewriting the probe each
        // time until an event arrives.
        for (int tries = 0; listener.events.poll(100, TimeUnit.MILLISECONDS) == null; tries++) {
            assertTrue(tries < 300, "the watch did not start");
            // The first write creates the probe and later writes modify it; either event counts as
            // proof that the watch is running.
            Files.write(dir.resolve("probe"), new byte[0]);
        }
    }

    /**
     * Waits up to 10 seconds for each event and skips those ending in "probe", because probe
     * writes from awaitWatching may still be arriving.
     */
    private static String next(RecordingListener listener) throws InterruptedException {
        String event;
        do {
            event = listener.events.poll(10, TimeUnit.SECONDS);
            assertNotNull(event, "no event");
        } while (event.endsWith("probe"));
        return event;
    }

    private static void assertStops(Thread thread) throws InterruptedException {
        thread.join(10000);
        assertFalse(thread.isAlive());
    }

    /**
     * Stores each call as "kind path" in a blocking queue that the test thread polls, and keeps
     * the thread of the latest call; the field is volatile because the delivery thread writes it
     * and the test thread reads it.
     */
    private static class RecordingListener implements FileListener {

        private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

        private volatile Thread thread;

        @Override
        public void onCreate(Path path) {
            record("create", path);
        }

        @Override
        public void onModify(Path path) {
            record("modify", path);
        }

        @Override
        public void onDelete(Path path) {
            record("delete", path);
        }

        private void record(String kind, Path path) {
            thread = Thread.currentThread();
            events.add(kind + " " + path);
        }
    }
}
