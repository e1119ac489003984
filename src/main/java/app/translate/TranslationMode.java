/*
 * Lists three translation modes, each with a name resource, an input-label resource and a
 * lowercase code used for lookup. Each labelRes is the same resource that the mode's forward
 * TranslationDirection uses as its input label.
 */
package app.translate;

import com.melteto.deeptrans.R;

public enum TranslationMode {
    CANTONESE(R.string.mode_cantonese, R.string.label_input_cantonese, "cantonese"),
    CLASSICAL(R.string.mode_classical, R.string.label_input_classical, "classical"),
    ENGLISH(R.string.mode_english, R.string.label_input_english, "english");

    public final int labelRes;
    public final int modeNameRes;
    public final String code;

    TranslationMode(int modeNameRes, int labelRes, String code) {
        this.code = code;
        this.modeNameRes = modeNameRes;
        this.labelRes = labelRes;
    }

    /**
     * Matching ignores case, so "ENGLISH" gives ENGLISH. A null or unmatched code gives CANTONESE.
     */
    public static TranslationMode fromCode(String code) {
        if (code != null) {
            for (TranslationMode mode : values()) {
                if (mode.code.equalsIgnoreCase(code)) {
                    return mode;
                }
            }
        }
        return CANTONESE;
    }
}
