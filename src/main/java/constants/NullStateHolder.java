package constants;

import markers.Marker;

/**
 * 空狀態哨兵：
 * 設計動機：
 * - 將「哨兵模式」用法封裝為常數，減少散落魔法值。
 * - 讓呼叫端語意更清楚：此值僅用於未設定狀態判定。
 *
 * 設計考量：
 * - 保持單一來源，命名集中管理避免跨檔不一致。
 * - 以文字值「NULL」方便日誌排查，不承載業務語意。
 */
public abstract class NullStateHolder {

    /**
     * 未設定狀態。
     * 設計考量：每次引用回傳同一實例；值名稱直觀，利於除錯。
     */
    public static final Marker NULL_STATE = new Marker("NULL", 0);

}
