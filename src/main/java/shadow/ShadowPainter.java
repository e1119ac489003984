/*
 * Holds reusable Path and Paint objects and gradient stop tables for drawing shadows. The tables
 * are static and shared by every instance, while the three black tints are fixed when each
 * instance is built.
 */
package shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

/**
 * 陰影繪製器：
 * 設計動機：
 * - 將路徑、漸層停止點與繪製用 Paint 封裝，利於重複使用。
 *
 * 設計考量：
 * - 梯度位置陣列集中定義，調整時只需改動一處；顏色陣列僅預留空間。
 * - clearPaint 透明填充，避免產生實心陰影。
 */
public final class ShadowPainter {

    public static final int[] shadowColors = new int[3];
    public static final float[] shadowPositions = new float[]{0.0f, 0.5f, 1.0f};
    public static final int[] ambientColors = new int[4];
    /**
     * Two stops share position 0.0, which gives four color slots for three distinct offsets.
     */
    public static final float[] ambientPositions = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    public final Path path = new Path();


    public final Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();

    /**
     * -16777216 is opaque black in ARGB; setAlpha yields the same black at alpha 68, 20 and 0 out
     * of 255.
     */
    public final int shadowAlphaMid = ColorUtils.setAlphaComponent(-16777216, 68);
    public final int shadowAlphaLow = ColorUtils.setAlphaComponent(-16777216, 20);
    public final int shadowAlphaNone = ColorUtils.setAlphaComponent(-16777216, 0);

    public final Paint cornerPaint;
    public final Paint edgePaint;

    /**
     * 建構元件並設定 Paint。
     * 設計考量：ambientPaint 使用中等透明度黑色；clearPaint 設為透明；cornerPaint 使用 FILL 樣式，edgePaint 複製其設定。
     */
    public ShadowPainter() {
        this.ambientPaint.setColor(this.shadowAlphaMid);

        this.clearPaint.setColor(0);

        // Flag 4 is Paint.DITHER_FLAG.
        Paint cPaint = new Paint(4);
        this.cornerPaint = cPaint;
        cPaint.setStyle(Paint.Style.FILL);
        // The copy constructor takes cornerPaint's settings as they are at this point, so later
        // changes to either paint stay separate.
        this.edgePaint = new Paint(cPaint);
    }
}
