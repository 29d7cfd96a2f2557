package org.bravevel.bilbodai.common.concurrent.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The default thread factory, except that each thread is named after the prefix and numbered from
 * 1, e.g. "prefix-1", so threads can be told apart.
 */
public class NamedDefThreadFactory implements ThreadFactory {

    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String prefix;

    public NamedDefThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(r);
        thread.setName(prefix + "-" + threadNumber.getAndIncrement());
        return thread;
    }
}
