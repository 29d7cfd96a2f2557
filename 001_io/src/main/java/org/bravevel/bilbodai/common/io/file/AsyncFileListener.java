/*
 * Decorator that turns each callback into a task on the given executor, which then calls the
 * wrapped listener. The watch thread returns at once instead of running listener code itself.
 * Delivery order and threading follow the executor; a single-thread executor keeps events in
 * arrival order.
 */
package org.bravevel.bilbodai.common.io.file;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class AsyncFileListener implements FileListener {

    private final ExecutorService executor;

    private final FileListener listener;

    private AsyncFileListener(ExecutorService executor, FileListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * The constructor is private, so wrapping goes only through this factory and callers see only
     * the FileListener type.
     */
    public static FileListener wrap(ExecutorService executor, FileListener listener) {
        return new AsyncFileListener(executor, listener);
    }

    @Override
    public void onCreate(final Path path) {
        // Any exception execute throws, such as a rejection, reaches the caller; FileWatchTask's
        // notifyListeners logs it and moves on to the next listener.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onCreate(path);
            }
        });
    }

    @Override
    public void onModify(final Path path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onModify(path);
            }
        });
    }

    @Override
    public void onDelete(final Path path) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onDelete(path);
            }
        });
    }
}
