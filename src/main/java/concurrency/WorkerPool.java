/*
 * Each instance builds its own four-thread executor and lock when it is constructed, so separate
 * instances never share threads; TaskScheduler keeps one pool per scheduler.
 */
package concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import render.GlassRenderer;

/**
 * 背景執行器：
 * 設計考量：
 * - 使用固定 4 條執行緒的 ExecutorService，執行緒由 WorkerThreadFactory 建立。
 * - 另持有一個鎖物件供同步使用。
 */
public final class WorkerPool extends GlassRenderer {

    public final Object lock = new Object();
    public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());

}
