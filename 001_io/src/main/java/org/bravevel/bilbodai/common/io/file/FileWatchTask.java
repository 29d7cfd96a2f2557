/*
 * Watches one directory on its own thread and passes every create, modify and delete event to a
 * set of listeners. run opens a WatchService, then loops: it takes a key, resolves each event's
 * name against the directory and calls each listener. The loop ends when shutdown closes the
 * service or interrupts the thread, or when the key turns invalid. The running flag lets only one
 * run proceed and shutdown act once. The stopped flag tells AsyncFileWatcher to replace the task.
 */
package org.bravevel.bilbodai.common.io.file;

import com.sun.nio.file.SensitivityWatchEventModifier;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FileWatchTask implements Runnable {

    private static final WatchEvent.Kind[] EVENTS = {
            StandardWatchEventKinds.ENTRY_CREATE,
            StandardWatchEventKinds.ENTRY_MODIFY,
            StandardWatchEventKinds.ENTRY_DELETE
    };

    private static final Logger LOGGER = LoggerFactory.getLogger(FileWatchTask.class);

    private final Set<FileListener> fileListeners;
    private final Path path;
    /**
     * run sets this to true, and shutdown clears it with compareAndSet, so only one shutdown call
     * closes and interrupts.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Set by shutdown, also before run has begun, and once the loop ends on its own.
     */
    private volatile boolean stopped;

    /**
     * Holds the thread running the loop, so that shutdown can interrupt it.
     */
    private volatile Thread self;
    /**
     * Volatile because run writes it on the watch thread while shutdown reads it on a caller's
     * thread.
     */
    private volatile WatchService watchService;

    FileWatchTask(Path path) {
        // Listeners are added and removed by callers while the watch thread iterates them.
        this.fileListeners = new CopyOnWriteArraySet<>();
        this.path = path;
    }

    boolean addListener(FileListener listener) {
        return fileListeners.add(listener);
    }

    boolean removeListener(FileListener listener) {
        return fileListeners.remove(listener);
    }

    boolean hasEmptyListeners() {
        return fileListeners.isEmpty();
    }

    boolean isStopped() {
        return stopped;
    }

    /**
     * A run that has not begun returns at once. Closing and interrupting act only after run has set
     * running; a repeated call finds false and returns.
     */
    void shutdown() {
        stopped = true;
        if (running.get()) {
            // If two shutdown calls race, only the one whose compareAndSet succeeds goes on.
            if (running.compareAndSet(true, false)) {

                if (watchService != null) {
                    try {
                        // Closing wakes a blocked take with ClosedWatchServiceException, which
                        // ends the loop.
                        watchService.close();
                    } catch (IOException e) {
                        LOGGER.error("fail to shutdown watch service", e);
                    }
                }

                if (self != null) {
                    self.interrupt();
                }
                LOGGER.debug("shutting down watch task path={}", path);
            }
        }
    }

    @Override
    public void run() {
        // A second run while the first is active throws here.
        if (!running.compareAndSet(false, true)) {
            throw new IllegalStateException("task has already started");
        }
        // This check covers a shutdown that came before run started, so no watch service is
        // opened.
        if (stopped) {
            return;
        }

        watchService = newWatchService();

        self = Thread.currentThread();

        // If shutdown slipped in after the stopped check but before watchService was assigned, it
        // closed nothing; this recheck still skips the loop.
        while (running.get()) {
            WatchKey key;
            try {
                key = watchService.take();
            } catch (InterruptedException e) {
                LOGGER.error("watch service encounter interrupt, break and stop watching!", e);
                break;
            } catch (ClosedWatchServiceException e) {
                // the watch service was closed by shutdown()
                break;
            }

            for (WatchEvent<?> watchEvent : key.pollEvents()) {
                WatchEvent.Kind<?> kind = watchEvent.kind();

                // For directory events the context is the entry name relative to the directory.
                // Watching /data and creating a.txt gives a.txt, so eventPath is /data/a.txt.
                final Path context = (Path) watchEvent.context();
                final Path eventPath = path.resolve(context);

                // The OVERFLOW kind can arrive without being registered; it matches no branch and
                // is skipped.
                if (StandardWatchEventKinds.ENTRY_CREATE == kind) {
                    notifyListeners(new NotifyCallback() {
                        @Override
                        public void doWithListener(FileListener fileListener) {
                            fileListener.onCreate(eventPath);
                        }
                    });
                } else if (StandardWatchEventKinds.ENTRY_MODIFY == kind) {
                    notifyListeners(new NotifyCallback() {
                        @Override
                        public void doWithListener(FileListener fileListener) {
                            fileListener.onModify(eventPath);
                        }
                    });
                } else if (StandardWatchEventKinds.ENTRY_DELETE == kind) {
                    notifyListeners(new NotifyCallback() {
                        @Override
                        public void doWithListener(FileListener fileListener) {
                            fileListener.onDelete(eventPath);
                        }
                    });
                }

            }

            // reset re-arms the key so that later events are queued. It returns false once the key
            // is invalid, for example after the directory is deleted.
            boolean isValid = key.reset();

            if (!isValid) {
                LOGGER.info("watch Key is invalid, break and stop watching! path=" + path);
                break;
            }
        }

        // The loop also ends on its own, so a later watch of the path starts a new task.
        stopped = true;
        // Closing a WatchService that shutdown already closed has no effect.
        try {
            watchService.close();
        } catch (IOException e) {
            LOGGER.error("fail to close watch service", e);
        }
    }


    private void notifyListeners(NotifyCallback callback) {
        // The copy-on-write set iterates over a snapshot, so a listener added during delivery
        // first sees the next event.
        for (FileListener fileListener : fileListeners) {
            try {
                // Catching per listener keeps one failing listener from skipping the others or
                // ending the watch loop.
                callback.doWithListener(fileListener);
            } catch (Exception e) {
                LOGGER.error("notify listener error, listener=" + fileListener, e);
            }
        }
    }

    private WatchService newWatchService() {
        WatchService fsWatchService = null;
        try {
            fsWatchService = FileSystems.getDefault().newWatchService();
            // The HIGH sensitivity modifier asks platforms whose watch service polls to check more
            // often.
            path.register(fsWatchService, EVENTS, SensitivityWatchEventModifier.HIGH);
        } catch (IOException e) {
            LOGGER.error("fail to init watch Service, path={}", path, e);
            // This marks the task dead, so the next watch of the path starts a new task. The
            // exception then ends run on the pool thread, after watch has already returned.
            stopped = true;
            if (fsWatchService != null) {
                try {
                    fsWatchService.close();
                } catch (IOException closeError) {
                    e.addSuppressed(closeError);
                }
            }
            throw new RuntimeException("fail to init watch Service", e);
        }

        return fsWatchService;
    }

    /**
     * Lets the three event kinds share one loop with one error handler in notifyListeners.
     */
    private interface NotifyCallback {
        void doWithListener(FileListener fileListener);
    }
}
