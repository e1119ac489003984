/*
 * Lists six translation directions, two per TranslationMode. Each has a lowercase code, its mode,
 * and string resources for its direction label and input label. find resolves a stored code back
 * to a direction. When the code is null, unknown, or belongs to another mode, find falls back to
 * defaultForMode, so it never returns null.
 */
package app.translate;

import com.melteto.deeptrans.R;

public enum TranslationDirection {
    MANDARIN_TO_CANTONESE("mandarin_to_cantonese", TranslationMode.CANTONESE, R.string.direction_mandarin_to_cantonese, R.string.label_input_cantonese),
    CANTONESE_TO_MANDARIN("cantonese_to_mandarin", TranslationMode.CANTONESE, R.string.direction_cantonese_to_mandarin, R.string.label_input_cantonese_reverse),
    MODERN_TO_CLASSICAL("modern_to_classical", TranslationMode.CLASSICAL, R.string.direction_modern_to_classical, R.string.label_input_classical),
    CLASSICAL_TO_MODERN("classical_to_modern", TranslationMode.CLASSICAL, R.string.direction_classical_to_modern, R.string.label_input_classical_reverse),
    CHINESE_TO_ENGLISH("chinese_to_english", TranslationMode.ENGLISH, R.string.direction_chinese_to_english, R.string.label_input_english),
    ENGLISH_TO_CHINESE("english_to_chinese", TranslationMode.ENGLISH, R.string.direction_english_to_chinese, R.string.label_input_english_reverse);

    public final int directionLabelRes;
    public final int inputLabelRes;
    public final TranslationMode mode;
    public final String code;

    TranslationDirection(String code, TranslationMode mode, int directionLabelRes, int inputLabelRes) {
        this.code = code;
        this.mode = mode;
        this.directionLabelRes = directionLabelRes;
        this.inputLabelRes = inputLabelRes;
    }

    /**
     * Returns each mode's forward direction. Any mode other than CLASSICAL or ENGLISH, including
     * CANTONESE and null, gives MANDARIN_TO_CANTONESE.
     */
    public static TranslationDirection defaultForMode(TranslationMode mode) {
        if (mode == TranslationMode.CLASSICAL) {
            return MODERN_TO_CLASSICAL;
        }
        if (mode == TranslationMode.ENGLISH) {
            return CHINESE_TO_ENGLISH;
        }
        return MANDARIN_TO_CANTONESE;
    }

    public static TranslationDirection find(String code, TranslationMode mode) {
        if (code != null) {
            for (TranslationDirection direction : values()) {
                // Both checks must pass: the code is matched ignoring case, and the mode must
                // match as well. For example, find("Classical_To_Modern", CLASSICAL) gives
                // CLASSICAL_TO_MODERN, but the same code with ENGLISH falls back to
                // CHINESE_TO_ENGLISH.
                if (direction.code.equalsIgnoreCase(code) && direction.mode == mode) {
                    return direction;
                }
            }
        }
        return defaultForMode(mode);
    }

    /** The other direction of the same mode; pairs are declared next to each other. */
    public TranslationDirection opposite() {
        return values()[ordinal() ^ 1];
    }
}
