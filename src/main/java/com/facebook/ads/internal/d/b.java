/*
 * Collects cache download tasks and runs them as one batch. a(String) queues a task calling c.a,
 * and b(String) queues one calling d.a. a(listener) hands the queued tasks to a single-thread
 * executor, which submits each to a shared five-thread pool and waits for all of them. It then
 * posts listener.a() on success or listener.b() on failure through the Handler.
 */
package com.facebook.ads.internal.d;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class b {
    private static final String a = "b";
    /**
     * Static, so batches from all instances are dispatched one at a time, while their tasks share
     * the five pool threads below.
     */
    private static final ExecutorService b_3 = Executors.newSingleThreadExecutor();
    private static final ExecutorService c_3 = Executors.newFixedThreadPool(5);
    private final Handler d_3;
    private final d f;
    private final List<Callable<Boolean>> g;
    private final c e;

    public b(Context context) {
        // Bound to the constructing thread's Looper, so listener callbacks run on that thread; the
        // constructor needs a thread with a Looper.
        d_3 = new Handler();
        e = c.a(context);
        f = d.a(context);
        g = new ArrayList<>();
    }

    public void a(final com.facebook.ads.internal.d.a listener) {
        // The snapshot lets g be cleared right after dispatch; tasks added later go into the next
        // batch.
        final ArrayList<Callable<Boolean>> tasks = new ArrayList<>(g);
        b_3.execute(new Runnable() {
            @Override
            public void run() {
                java.util.List futures = new ArrayList(tasks.size());
                for (Callable task : tasks) {
                    futures.add(c_3.submit(task));
                }
                try {
                    Iterator iterator = futures.iterator();
                    // Waits in submission order; the first failed or interrupted wait reports
                    // failure, while tasks still running are not cancelled.
                    while (iterator.hasNext()) {
                        ((Future) iterator.next()).get();
                    }
                } catch (InterruptedException | ExecutionException e) {
                    Log.e(a, "Exception while executing cache downloads.", e);
                    d_3.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.b();
                            }
                        }
                    });
                    return;
                }
                d_3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.a();
                        }
                    }
                });
            }
        });
        g.clear();
    }

    public void a(String str) {
        g.add(new a(str));
    }

    public void b(String str) {
        g.add(new b_2(str));
    }

    public String c(String str) {
        return f.b(str);
    }

    private class a implements Callable {
        private final String if__2;

        public a(String str) {
            if__2 = str;
        }

        @Override
        public Object call() {
            return do__2();
        }

        public Boolean do__2() {
            // The result is always true; a failure only shows as an exception, which get() turns
            // into an ExecutionException.
            e.a(if__2);
            return true;
        }
    }

    private class b_2 implements Callable {
        private final String if__2;

        public b_2(String str) {
            if__2 = str;
        }

        @Override
        public Object call() {
            return do__2();
        }

        public Boolean do__2() {
            f.a(if__2);
            return true;
        }
    }
}
