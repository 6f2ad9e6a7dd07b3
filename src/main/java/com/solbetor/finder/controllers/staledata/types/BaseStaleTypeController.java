/*
 * Base for a watcher that runs one timed task on its own single-thread scheduler, with a paused
 * flag the task checks before doing work. Subclasses supply onStart and schedule. restart and
 * refresh cancel the current task and recreate a shut-down executor before calling them.
 */
package com.solbetor.finder.controllers.staledata.types;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.controllers.staledata.StaleDataListener;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public abstract class BaseStaleTypeController {
    protected ScheduledExecutorService executor;
    protected boolean paused = false;
    protected StaleDataListener listener;
    protected ScheduledFuture<?> scheduledTask;
    protected GBApplication application;

    public BaseStaleTypeController(StaleDataListener listener) {
        this.listener = listener;
        this.executor = Executors.newScheduledThreadPool(1);
        this.application = GBApplication.getInstance();
    }

    public void pause() { paused = true; }
    /**
     * Recreates the executor if stop shut it down, but schedules nothing; a task runs again only
     * after restart or refresh.
     */
    public void resume() {
        paused = false;
        ensureExecutor();
    }
    public void stop() {
        pause();
        cancelTask();
        executor.shutdownNow();
    }
    private void ensureExecutor() {
        if (executor.isShutdown()) executor = Executors.newScheduledThreadPool(1);
    }
    /**
     * Cancels with interruption, so a task that is already running may be interrupted.
     */
    public void cancelTask() { if (scheduledTask != null && !scheduledTask.isCancelled()) scheduledTask.cancel(true); }
    public void restart() { cancelTask(); ensureExecutor(); onStart(); }
    public void refresh() { cancelTask(); ensureExecutor(); schedule(); }
    public void notifyListener(List<Integer> slideIds) {
        if (slideIds != null && slideIds.size() > 0) listener.addPendingSlideIds(slideIds);
    }

    public abstract void onStart();
    public abstract void schedule();
}
