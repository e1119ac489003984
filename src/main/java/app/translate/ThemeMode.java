/*
 * Pairs each theme choice's stored value with a night-mode flag: FOLLOW_SYSTEM uses -1, and LIGHT
 * and DARK reuse their values 1 and 2.
 */
package app.translate;

public enum ThemeMode {
    FOLLOW_SYSTEM(0, -1),
    LIGHT(1, 1),
    DARK(2, 2);

    public final int nightModeFlag;
    public final int value;

    ThemeMode(int value, int nightModeFlag) {
        this.value = value;
        this.nightModeFlag = nightModeFlag;
    }
}
