/*
 * The frosted glass background: a rounded rectangle filled white (or dark when dark is set) with
 * the elevation level's overlay opacity, and a thin light edge whose strength follows the level's
 * shadow opacity. The host view is kept only to read its display density.
 */
package views;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.translate.ElevationLevel;

public final class GlassDrawable extends Drawable {
    public ElevationLevel elevation = ElevationLevel.LOW;
    public float cornerRadius;
    private final boolean dark;
    private final float density;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint edge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public GlassDrawable(View host, boolean dark) {
        this.dark = dark;
        this.density = host.getResources().getDisplayMetrics().density;
        edge.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        rect.set(getBounds());
        float radius = Math.min(cornerRadius, Math.min(rect.width(), rect.height()) / 2f);
        int base = dark ? 0x1C1C1E : 0xFFFFFF;
        fill.setColor(((int) (255 * (1f - elevation.overlayOpacity * 0.5f)) << 24) | base);
        canvas.drawRoundRect(rect, radius, radius, fill);
        edge.setStrokeWidth(density);
        edge.setColor(((int) (255 * (0.2f + 0.4f * elevation.shadowOpacity)) << 24) | (dark ? 0x48484A : 0xD0D4DC));
        rect.inset(density / 2f, density / 2f);
        canvas.drawRoundRect(rect, radius, radius, edge);
    }

    @Override
    public void setAlpha(int alpha) {
        fill.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fill.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
