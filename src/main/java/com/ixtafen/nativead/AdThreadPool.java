/*
 * Fixed-size executor that runs the most recently submitted task first, on background-priority
 * threads. submit wraps each runnable in a PriorityFutureTask stamped with an increasing sequence
 * number, and the PriorityBlockingQueue orders waiting tasks by that number.
 */
package com.ixtafen.nativead;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AdThreadPool extends ThreadPoolExecutor {
    /**
     * Eight threads when there is more than one processor, otherwise four. Core and maximum sizes
     * are equal, so the pool neither grows nor shrinks.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() > 1 ? 8 : 4;
    private int sequence;

    public AdThreadPool() {
        super(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(),
                new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new PriorityThread(r);
            }
        });
    }

    @Override
    public Future<?> submit(Runnable task) {
        PriorityFutureTask futureTask = new PriorityFutureTask(task, sequence++);
        // The priority queue compares its elements, so queued work has to be a comparable
        // PriorityFutureTask like this one.
        execute(futureTask);
        return futureTask;
    }

    private static final class PriorityFutureTask extends FutureTask<Void> implements Comparable {
        int sequence;

        PriorityFutureTask(Runnable runnable, int sequence) {
            super(runnable, null);
            this.sequence = sequence;
        }

        @Override
        public int compareTo(Object o) {
            return compareSequence((PriorityFutureTask) o);
        }

        // Higher sequence first, so the most recently submitted task runs next
        public int compareSequence(PriorityFutureTask task) {
            // Example: if this task has sequence 5 and the other has 7, the result is 2, so this
            // task sorts after the newer one.
            return task.sequence - sequence;
        }
    }

    static class PriorityThread extends Thread {
        public PriorityThread(Runnable runnable) {
            super(runnable);
        }

        @Override
        public void run() {
            // Set on the worker thread itself before its task loop starts, so every task on it
            // runs at background priority.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

}
