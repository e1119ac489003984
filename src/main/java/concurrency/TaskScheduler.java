/*
 * Lazily builds one process-wide scheduler with double-checked locking on the class object. Each
 * scheduler owns a WorkerPool created along with it, while the static Dispatcher is built once,
 * when the class loads.
 */
package concurrency;

import executors.Dispatcher;

import render.GlassRenderer;

/**
 * 排程器單例：
 * 設計動機：
 * - 提供可重用的任務執行入口，背景工作交由持有的 WorkerPool。
 *
 * 設計考量：
 * - 懶加載單例確保首次使用才初始化，節省啟動成本。
 */
public final class TaskScheduler extends GlassRenderer {

    public static volatile TaskScheduler instance;
    public static final Dispatcher dispatcher = new Dispatcher(1);
    public final WorkerPool executor = new WorkerPool();

    /**
     * 取得單例排程器。
     * 設計動機：提供全域統一的入口以避免多實例。
     * 設計考量：使用雙重檢查鎖定。
     */
    public static TaskScheduler getInstance() {
        if (instance != null) return instance;
        synchronized (TaskScheduler.class) {
            if (instance == null) instance = new TaskScheduler();
        }
        return instance;
    }
}
