/*
 * Wraps a DeferredTask so that running it only schedules owner.runTask on the owner's executor,
 * instead of running it on the calling thread.
 */
package ads.mediation.loader;

public final class ExecutorTask implements Runnable {
    public final DeferredTask owner;

    @Override
    public final void run() {
        DeferredTask owner = this.owner;
        // The lambda captures the local owner, so runTask is called on whichever DeferredTask this
        // wrapper was built with.
        owner.executor.execute(() -> owner.runTask());
    }

    public ExecutorTask(DeferredTask owner) {
        this.owner = owner;
    }
}
