/*
 * Runs submitted commands one at a time in submission order on an underlying executor. Each
 * command is wrapped in a v_2 and queued, and a wrapper is handed on only when no other one is
 * active. A wrapper calls a() when its command ends, even by throwing, to start the next one.
 */
package androidx.room;

import checks.Checks;
import executor.MainExecutor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class w_2 implements Executor {
    // selects which behaviour this executor has
    public final int f;
    /**
     * Underlying executor that runs the wrappers.
     */
    public final Executor j;
    public final ArrayDeque<Runnable> h;
    /**
     * Lock guarding h and i.
     */
    public final Object g;
    // the task currently handed to the underlying executor
    public Runnable i;

    public w_2(Executor executor) {
        this.f = 0;
        Checks.checkNotNull(executor, "executor");
        this.j = executor;
        this.h = new ArrayDeque<>();
        this.g = new Object();
    }

    public w_2(MainExecutor executor) {
        this.f = 1;
        this.g = new Object();
        this.h = new ArrayDeque<>();
        this.j = executor;
    }

    /**
     * Takes the next wrapper, records it as active and submits it; an empty queue leaves i null,
     * so the next execute starts at once.
     */
    public final void a() {
        switch (this.f) {
            case 0:
                synchronized (this.g) {
                    i = h.poll();
                    if (i != null) {
                        j.execute(i);
                    }
                }
                return;
            default:
                synchronized (this.g) {
                    Runnable next = (Runnable) this.h.poll();
                    i = next;
                    if (next != null) {
                        ((MainExecutor) this.j).execute(next);
                    }
                }
                return;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable command) {
        switch (this.f) {
            case 0:
                Checks.checkNotNull(command, "command");
                synchronized (this.g) {
                    h.offer(new v_2(command, 0, this));
                    if (i == null) {
                        a();
                    }
                }
                return;
            default:
                synchronized (this.g) {
                    this.h.add(new v_2(this, command));
                    if (this.i == null) {
                        a();
                    }
                }
                return;
        }
    }
}
