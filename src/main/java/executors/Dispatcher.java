/* Hands tasks to a thread: kind 1 posts them to the main thread, any other kind starts a thread. */
package executors;

import executor.MainExecutor;

import java.util.concurrent.Executor;

public final class Dispatcher implements Executor {
    public final int kind;
    private MainExecutor main;

    public Dispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public synchronized void execute(Runnable command) {
        if (kind != 1) {
            new Thread(command).start();
            return;
        }
        if (main == null) {
            main = new MainExecutor();
        }
        main.execute(command);
    }
}
