/*
 * Drawing helpers of the glass look: applyGlass gives a view a GlassDrawable background at the
 * given level with the corner radius from a dimension resource (an interactive view also gets a
 * small elevation), and drawAurora paints the screen background as soft colour blobs. The
 * scheduler classes extend it.
 */
package render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import app.translate.ElevationLevel;

import views.GlassDrawable;

public class GlassRenderer {
    private static final Paint AURORA = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static void applyGlass(View view, ElevationLevel level, boolean interactive, int radiusRes) {
        GlassDrawable drawable = new GlassDrawable(view, false);
        drawable.elevation = level;
        drawable.cornerRadius = view.getResources().getDimension(radiusRes);
        view.setBackground(drawable);
        view.setElevation(interactive ? level.blurRadius * view.getResources().getDisplayMetrics().density / 8f : 0f);
    }

    public static void drawAurora(Canvas canvas, int width, int height, boolean dark, boolean tinted) {
        canvas.drawColor(dark ? 0xFF101014 : 0xFFF4F6FB);
        if (width <= 0 || height <= 0) {
            return;
        }
        int alpha = tinted ? 0x66000000 : 0x33000000;
        int[] colors = {0x2F66E8, 0x8E5CF7, 0x23C4A8};
        float[][] centres = {{0.15f, 0.1f}, {0.9f, 0.35f}, {0.3f, 0.85f}};
        float radius = Math.max(width, height) * 0.6f;
        for (int i = 0; i < colors.length; i++) {
            float cx = width * centres[i][0];
            float cy = height * centres[i][1];
            AURORA.setShader(new RadialGradient(cx, cy, radius, alpha | colors[i], colors[i], Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, radius, AURORA);
        }
        AURORA.setShader(null);
    }
}
