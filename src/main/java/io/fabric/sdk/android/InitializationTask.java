/*
 * Holds the kit, the tasks it must wait for and a one-shot latch. executeOn submits a single job
 * that blocks on each dependency in turn, skips disabled kits, and otherwise runs doInBackground,
 * onPostExecute and the success callback on the pool thread.
 */
package io.fabric.sdk.android;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

/**
 * Runs a kit's doInBackground on an executor after the tasks it depends on have finished, then
 * hands the result to the kit and its callback.
 */
class InitializationTask<Result> implements Task {
    private final Kit<Result> kit;
    private final List<Task> dependencies = new ArrayList<>();
    /**
     * Counted down exactly once, in the finally block, so waiters are released whether the kit
     * succeeded, failed or was disabled.
     */
    private final CountDownLatch finished = new CountDownLatch(1);

    InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    void addDependency(Task task) {
        this.dependencies.add(task);
    }

    Collection<Task> getDependencies() {
        return this.dependencies;
    }

    void executeOn(ExecutorService executorService, Void... params) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                runAfterDependencies();
            }
        });
    }

    private void runAfterDependencies() {
        try {
            // Dependencies must not form a cycle, since each waiting task holds a pool thread and
            // would wait forever; an interrupt while waiting lands in the catch and reports
            // failure.
            for (Task dependency : this.dependencies) {
                dependency.awaitFinished();
            }
            if (!this.kit.isEnabled()) {
                this.kit.onCancelled(null);
                return;
            }
            Result result = this.kit.doInBackground();
            this.kit.onPostExecute(result);
            this.kit.callback.onSuccess(result);
        } catch (Exception e) {
            Fabric.getLogger().e(Fabric.TAG, "Failed to initialize " + this.kit.getIdentifier(), e);
            this.kit.callback.onFailure(e);
        } finally {
            this.finished.countDown();
        }
    }

    @Override
    public boolean isFinished() {
        return this.finished.getCount() == 0;
    }

    @Override
    public void awaitFinished() throws InterruptedException {
        this.finished.await();
    }
}
