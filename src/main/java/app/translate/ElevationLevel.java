/*
 * Maps four elevation levels to an overlay opacity, a shadow opacity and a blur radius. As the
 * level rises from OFF to HIGH, overlay opacity falls while shadow opacity and blur radius both
 * rise.
 */
package app.translate;

public enum ElevationLevel {
    OFF(0, 1.0F, 0.00F, 6),
    LOW(1, 0.47F, 0.52F, 10),
    MEDIUM(2, 0.29F, 0.80F, 18),
    HIGH(3, 0.15F, 1.00F, 28);

    public final float overlayOpacity;
    public final float shadowOpacity;
    public final int blurRadius;
    public final int level;

    ElevationLevel(int level, float overlayOpacity, float shadowOpacity, int blurRadius) {
        this.level = level;
        this.overlayOpacity = overlayOpacity;
        this.shadowOpacity = shadowOpacity;
        this.blurRadius = blurRadius;
    }

    /**
     * A level with no match, such as -1 or 4, falls back to MEDIUM rather than OFF.
     */
    public static ElevationLevel fromLevel(int level) {
        for (ElevationLevel elevation : values()) {
            if (elevation.level == level) {
                return elevation;
            }
        }
        return MEDIUM;
    }
}
