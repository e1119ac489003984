/*
 * Runs submitted commands one at a time in submission order on an underlying executor. Each
 * command is wrapped in a BundledTask and queued, and a wrapper is handed on only when no other
 * one is active. A wrapper calls scheduleNext() when its command ends, even by throwing, to start
 * the next one.
 */
package androidx.room;

import kotlin.jvm.internal.Intrinsics;
import executor.MainExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    // selects which behaviour this executor has
    public final int mode;
    /**
     * Underlying executor that runs the wrappers.
     */
    public final Executor executor;
    public final ArrayDeque<Runnable> tasks;
    /**
     * Lock guarding tasks and active.
     */
    public final Object lock;
    // the task currently handed to the underlying executor
    public Runnable active;

    public SerialExecutor(Executor executor) {
        this.mode = 0;
        Intrinsics.checkNotNullParameter(executor, "executor");
        this.executor = executor;
        this.tasks = new ArrayDeque<>();
        this.lock = new Object();
    }

    public SerialExecutor(MainExecutor executor) {
        this.mode = 1;
        this.lock = new Object();
        this.tasks = new ArrayDeque<>();
        this.executor = executor;
    }

    /**
     * Takes the next wrapper, records it as active and submits it; an empty queue leaves active
     * null, so the next execute starts at once.
     */
    public final void scheduleNext() {
        switch (this.mode) {
            case 0:
                synchronized (this.lock) {
                    active = tasks.poll();
                    if (active != null) {
                        executor.execute(active);
                    }
                }
                return;
            default:
                synchronized (this.lock) {
                    Runnable next = this.tasks.poll();
                    active = next;
                    if (next != null) {
                        this.executor.execute(next);
                    }
                }
                return;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(command, "command");
                synchronized (this.lock) {
                    tasks.offer(new BundledTask(command, 0, this));
                    if (active == null) {
                        scheduleNext();
                    }
                }
                return;
            default:
                synchronized (this.lock) {
                    this.tasks.add(new BundledTask(this, command));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                return;
        }
    }
}
