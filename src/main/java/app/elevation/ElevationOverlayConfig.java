/*
 * Reads a context's elevation overlay settings once into immutable fields: whether the overlay is
 * enabled, the overlay, accent and surface colors, and the display density. Each theme lookup
 * passes false or 0 as its last argument, and the density comes from the context's display
 * metrics.
 */
package app.elevation;

import android.content.Context;

import com.melteto.deeptrans.R;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public final class ElevationOverlayConfig {
    /**
     * The accent colour's alpha in the overlay: 2% of 255, rounded to 5.
     */
    public static final int OVERLAY_ACCENT_COLOR_ALPHA = (int) Math.round(0.02 * 255);
    public final int accentColor;
    public final boolean elevationEnabled;
    public final int overlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {
        boolean enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        int overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        int accentColor = MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0);
        int surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.elevationEnabled = enabled;
        this.overlayColor = overlayColor;
        this.accentColor = accentColor;
        this.surfaceColor = surfaceColor;
        this.density = density;
    }
}
