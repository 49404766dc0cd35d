/*
 * Base for a kit, a unit given a context, owner, callback and id manager by initialize, then run
 * in the background by execute. Subclasses supply an identifier, a version and the background
 * work, with onPostExecute and onCancelled as empty hooks. Kits sort by their DependsOn
 * annotation, so a kit comes after any kit whose class it lists.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable {

    /**
     * Read once at construction from the runtime class, so a subclass's own annotation counts;
     * null when it has none.
     */
    final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);
    Context context;
    Fabric fabric;
    Callback<Result> callback;
    IdManager idManager;
    /**
     * Built together with the kit, so the task exists before initialize runs.
     */
    InitializationTask<Result> initializationTask = new InitializationTask<>(this);

    public abstract String getIdentifier();

    public abstract String getVersion();

    protected abstract Result doInBackground();

    @Override
    public int compareTo(Object another) {
        return compareDependencyOrder((Kit) another);
    }

    /**
     * Must run before execute, which reads the executor service from the fabric stored here.
     */
    void initialize(Context context, Fabric fabric, Callback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        // The context is wrapped with this kit's identifier and path, so each kit sees its own
        // storage location.
        this.context = new FabricContext(context, getIdentifier(), getPath());
        this.callback = callback;
        this.idManager = idManager;
    }

    final void execute() {
        // Hands the initialization task to the owner's executor rather than running the work on
        // the calling thread.
        this.initializationTask.executeOn(this.fabric.getExecutorService(), new Void[]{null});
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    public Context getContext() {
        return this.context;
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    public String getPath() {
        // For example, identifier "com.example.kit" gives ".Fabric/com.example.kit" where the
        // separator is a slash.
        return ".Fabric" + File.separator + getIdentifier();
    }

    protected boolean isEnabled() {
        return true;
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled(Result result) {
    }

    // A kit that depends on another sorts after it; annotated kits sort after unannotated ones.
    public int compareDependencyOrder(Kit kit) {
        // Traced: if A depends on B, A against B gives 1 and B against A gives -1; with no
        // dependency either way, two annotated or two unannotated kits give 0, and an unannotated
        // kit against an annotated one gives -1.
        if (dependsOn(kit)) {
            return 1;
        }
        if (kit.dependsOn(this)) {
            return -1;
        }
        if (hasDependsOnAnnotation() && !kit.hasDependsOnAnnotation()) {
            return 1;
        }
        if (hasDependsOnAnnotation() || !kit.hasDependsOnAnnotation()) {
            return 0;
        }
        return -1;
    }

    boolean dependsOn(Kit kit) {
        if (hasDependsOnAnnotation()) {
            // A listed class matches when the other kit's class is that class or a subclass of it.
            for (Class dependencyClass : this.dependsOnAnnotation.value()) {
                if (dependencyClass.isAssignableFrom(kit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasDependsOnAnnotation() {
        return this.dependsOnAnnotation != null;
    }

    protected Collection<Task> getTaskDependencies() {
        return this.initializationTask.getDependencies();
    }
}
