/*
 * Finds startup components named in manifest meta-data and builds each one by reflection, building
 * the classes it lists as dependencies first, depth first. A single instance, bound to the first
 * context passed to getInstance, keeps the set of discovered classes and a cache from class to
 * create result, so each component is built at most once. discoverComponents fills the set and
 * then calls initializeComponent for each entry, with one shared visiting set that catches
 * dependency cycles.
 */
package startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import com.melteto.deeptrans.R;

import errors.InitializationException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 初始化排程器（自寫 App Startup 替代）：
 * 設計動機：
 * - 提供單一入口解析清單中的初始化元件與其 dependencies，統一初始化順序與快取。
 * - 隱藏反射探索細節，避免業務類別散落取得初始化器的重複程式碼。
 *
 * 設計考量：
 * - 單例 + DCL：避免多 Context 併發初始化與反射成本。
 * - Manifest 掃描與初始化皆於 discoverComponents 進行，確保呼叫時序可控。
 * - 以 HashMap 快取已初始化元件，重複呼叫不重複反射/建構。
 */
public final class AppInitializer {

    // 單例實例 (Volatile 保證雙重檢查鎖定的執行緒安全)
    public static volatile AppInitializer instance;
    // 鎖物件，用於同步初始化區塊
    public static final Object lock = new Object();

    // 應用程式 Context
    public final Context appContext;
    // 已發現的初始化器類別集合
    public final HashSet discoveredClasses;
    // 已完成初始化的元件快取 (Key: 元件類別, Value: 初始化返回的物件)
    public final HashMap initializedComponents;

    /**
     * 建構子。
     * 設計動機：初始化內部集合與 Context。
     * @param context 初始化用 Context。
     */
    public AppInitializer(Context context) {
        // Keeps the application context rather than the passed one, and every create call later
        // receives this context.
        this.appContext = context.getApplicationContext();
        this.discoveredClasses = new HashSet();
        this.initializedComponents = new HashMap();
    }

    /**
     * 取得單例實例。
     * 設計動機：確保應用程式內只有一個初始化排程器實例，避免重複掃描。
     * 設計考量：使用 Double-Checked Locking (DCL) 模式提升多執行緒效能。
     * @param context 用於初始化的 Context。
     * @return AppInitializer 實例。
     */
    public static AppInitializer getInstance(Context context) {
        // 第一次檢查 (無鎖)
        if (instance == null) {
            // 鎖定共用鎖物件，確保唯一性
            synchronized (lock) {
                // 第二次檢查 (有鎖)
                if (instance == null) {
                    // Only the first caller's context is used; later calls return this instance
                    // and ignore their argument.
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * 從 Manifest metadata 掃描初始化器並逐一初始化。
     * 設計動機：集中反射讀取 meta-data，避免業務層手動列出初始化類。
     * 設計考量：僅比對 value 為 androidx_startup 的節點。
     * @param metadata Manifest meta-data，可為 null。
     */
    public final void discoverComponents(Bundle metadata) {
        String providerValue = this.appContext.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                // Shared by every top-level initializeComponent call in this scan; each successful
                // call removes its class again, so the set only holds the chain currently being
                // built.
                HashSet visiting = new HashSet();
                // 遍歷 Bundle 中的所有 Key (通常是類別名稱)
                for (String key : metadata.keySet()) {
                    // 檢查 Value 是否匹配 (androidx_startup)
                    if (providerValue.equals(metadata.getString(key, null))) {
                        // Class.forName runs only for keys whose value matched; a missing class
                        // raises ClassNotFoundException, which aborts the whole scan as an
                        // InitializationException.
                        Class<?> providerClass = Class.forName(key);
                        // 確認該類別是否實作 StartupComponent 介面
                        if (StartupComponent.class.isAssignableFrom(providerClass)) {
                            // Matching classes that do not implement StartupComponent are skipped
                            // without error.
                            this.discoveredClasses.add(providerClass);
                        }
                    }
                }

                // 遍歷所有發現的類別並開始初始化
                for (Class clazz : (HashSet<Class>) this.discoveredClasses) {
                    // HashSet order is unspecified, but the recursion builds dependencies first,
                    // and a class already built as a dependency is returned from the cache.
                    this.initializeComponent(clazz, visiting);
                }
            } catch (ClassNotFoundException e) {
                throw new InitializationException(e);
            }
        }
    }

    /**
     * 遞迴初始化單一元件與其依賴。
     * 設計動機：集中處理依賴順序與循環檢測，確保初始化序列安全。
     * 設計考量：使用 visiting 集合偵測循環；每個元件僅初始化一次並快取；try/finally 包裹追蹤 section；建構或初始化失敗以 InitializationException 包裝。
     *
     * @param providerClass 目標初始化元件類別。
     * @param visiting      當前遞迴堆疊，用於檢測循環依賴。
     * @return 元件實例，若無則可能為 null（由 create() 決定）。
     * @throws InitializationException 當初始化元件建構或初始化失敗時拋出。
     * @throws IllegalStateException 當發生循環依賴時拋出。
     */
    public final Object initializeComponent(Class providerClass, HashSet visiting) {
        HashMap cache = this.initializedComponents;
        boolean isTracingEnabled = Trace.isEnabled();

        try {
            if (isTracingEnabled) {
                // Trace section 只記錄元件簡名，避免輸出內容過大。
                Trace.beginSection(providerClass.getSimpleName());
            }

            // Cycle example: A lists B and B lists A. Building A adds A to visiting, the recursion
            // adds B, and B's request for A hits this check. B's catch wraps the
            // IllegalStateException, and A's catch wraps it again, so the caller gets nested
            // InitializationExceptions.
            if (visiting.contains(providerClass)) {
                throw new IllegalStateException("Cannot initialize " + providerClass.getName() + ". Cycle detected.");
            }

            // 如果該元件尚未初始化，執行初始化流程
            if (!cache.containsKey(providerClass)) {
                // Marked before dependencies are built, so a path that leads back to this class is
                // caught by the check above.
                visiting.add(providerClass);
                try {
                    // 使用反射建立實例
                    StartupComponent initializerInstance = (StartupComponent) providerClass.getDeclaredConstructor().newInstance();
                    // 取得該元件的依賴列表
                    List<Class> dependencies = initializerInstance.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class depClass : dependencies) {
                            // 確保依賴項已初始化
                            if (!cache.containsKey(depClass)) {
                                // 遞迴初始化依賴，確保相依項優先完成。
                                initializeComponent(depClass, visiting);
                            }
                        }
                    }

                    // 呼叫元件的建立邏輯
                    Object result = initializerInstance.create(this.appContext);
                    // Removed only after create succeeds, because on failure the exception leaves
                    // this call anyway. A null result is still cached, since the check above uses
                    // containsKey rather than a null test.
                    visiting.remove(providerClass);

                    // 存入快取
                    cache.put(providerClass, result);
                } catch (Throwable e) {
                    // Every failure, including a dependency's InitializationException or a
                    // constructor exception, is wrapped once more here.
                    throw new InitializationException(e);
                }
            }

            // 返回初始化結果
            return cache.get(providerClass);
        } finally {
            Trace.endSection();
        }
    }
}
