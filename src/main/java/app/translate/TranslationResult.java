/*
 * An immutable record of one translation outcome, with forError and empty as shorthand
 * constructors. The constructor turns nulls into defaults: subtitle, romanization, note and source
 * become empty strings, references becomes an empty list, and engine becomes LOCAL. text and
 * explanation are stored as given and may be null.
 */
package app.translate;

import com.melteto.deeptrans.model.dto.Explanation;

import java.util.Collections;
import java.util.List;

public final class TranslationResult {
    public final Explanation explanation;
    public final EngineType engine;
    public final String note;
    public final boolean retryable;
    public final String romanization;
    public final List references;
    public final String source;
    public final String subtitle;
    public final String text;
    public final int id;


    public TranslationResult(int id, String text, String subtitle, Explanation explanation, List references, EngineType engine, String romanization, String note, boolean retryable, String source) {
        this.id = id;
        this.text = text;
        this.subtitle = subtitle == null ? "" : subtitle;
        this.explanation = explanation;
        this.references = references == null ? Collections.emptyList() : references;
        this.engine = engine == null ? EngineType.LOCAL : engine;
        this.romanization = romanization == null ? "" : romanization;
        this.note = note == null ? "" : note;
        this.retryable = retryable;
        this.source = source == null ? "" : source;
    }

    public static TranslationResult forError(String text, ErrorType errorType, String romanization) {
        // Uses id 4. The result is retryable only when errorType is non-null and marked retryable,
        // so a null errorType gives false.
        return new TranslationResult(4, text, "", null, null, null, romanization, "", errorType != null && errorType.retryable, "");
    }

    public static TranslationResult empty() {
        // Uses id 1, with every text field empty and retryable set to false.
        return new TranslationResult(1, "", "", null, null, null, "", "", false, "");
    }
}
