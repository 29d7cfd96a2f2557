/*
 * Runs one FileWatchTask per watched directory, each on its own pool thread, and routes listener
 * registration to it. watch starts a task when none is live for the path and adds the listener to
 * it. unwatch either removes one listener, shutting the task down once none remain, or shuts the
 * whole task down. Every method is synchronized on the watcher, which guards the plain HashMap.
 */
package org.bravevel.bilbodai.common.io.file;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bravevel.bilbodai.common.concurrent.thread.NamedDefThreadFactory;

public class AsyncFileWatcher implements FileWatcher {

    private static final String THREAD_NAME_PREFIX = "Bilbo-AsyncFileWatcher";

    private final Map<Path, FileWatchTask> pathToTaskMap;

    private final ExecutorService watchTaskPool;

    public AsyncFileWatcher() {
        this(1);
    }

    public AsyncFileWatcher(final int maxWatchPath) {
        this.pathToTaskMap = new HashMap<>();
        // There are no core threads and the SynchronousQueue holds nothing, so each execute either
        // reuses an idle thread or creates a new one, up to maxWatchPath. With the default of 1,
        // watching a second directory while the first task still runs reaches the rejection
        // handler.
        this.watchTaskPool = new ThreadPoolExecutor(0, maxWatchPath,
                0L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(),
                new NamedDefThreadFactory(THREAD_NAME_PREFIX), new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // This exception leaves execute and propagates out of watch to its caller.
                throw new RuntimeException("Having reached MaxWatchPath maxWatchPath=" + maxWatchPath);
            }
        });
    }

    @Override
    public synchronized boolean watch(Path path, FileListener listener) {
        // toFile needs a path on the default file system, and only an existing directory passes
        // this check.
        if (!path.toFile().isDirectory()) {
            throw new IllegalArgumentException("FileWatcher Only support directory as Watch Path, path=" + path);
        }

        // Keys use Path.equals, so the same directory given as a relative path and as an absolute
        // path gets two separate tasks.
        FileWatchTask task = pathToTaskMap.get(path);
        // A task whose loop has ended, say as its directory was deleted, is replaced.
        if (task == null || task.isStopped()) {
            task = new FileWatchTask(path);
            // A path past maxWatchPath throws here before it is kept, so a later watch of it starts
            // a new task.
            watchTaskPool.execute(task);
            pathToTaskMap.put(path, task);
        }

        // The listener set returns false when this listener is already registered on the path.
        return task.addListener(listener);
    }

    @Override
    public synchronized boolean unwatch(Path path, FileListener listener) {
        FileWatchTask task = pathToTaskMap.get(path);

        if (task == null) {
            return false;
        }

        // This returns true only when the removal leaves no listeners. Removing one of several
        // listeners still removes it but returns false.
        if (task.removeListener(listener) && task.hasEmptyListeners()) {
            // a stopped task must not be reused by a later watch on the same path
            pathToTaskMap.remove(path);
            task.shutdown();
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean unwatch(Path path) {
        // Any listeners still registered are dropped together with the task.
        FileWatchTask task = pathToTaskMap.remove(path);

        if (task != null) {
            task.shutdown();
            return true;
        }
        return false;
    }
}
