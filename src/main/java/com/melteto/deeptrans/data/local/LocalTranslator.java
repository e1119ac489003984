/*
 * The local engine: walks the text and replaces, at each position, the longest glossary source
 * that starts there (LocalGlossary entries come longest first); other characters pass through.
 * A result is a hit when at least one entry matched, and lists each matched entry as a TermNote.
 */
package com.melteto.deeptrans.data.local;

import app.translate.TranslationDirection;
import app.translate.TranslationMode;

import com.melteto.deeptrans.model.dto.TermNote;

import java.util.ArrayList;
import java.util.List;

public final class LocalTranslator {
    private LocalTranslator() {
    }

    public static final class Result {
        private final String text;
        private final List<TermNote> terms;

        Result(String text, List<TermNote> terms) {
            this.text = text;
            this.terms = terms;
        }

        public boolean isHit() {
            return !terms.isEmpty();
        }

        public String getText() {
            return text;
        }

        public List<TermNote> getTerms() {
            return terms;
        }
    }

    public static Result translate(TranslationMode mode, TranslationDirection direction, String text) {
        List<LocalGlossary.Entry> entries = LocalGlossary.entries(mode, direction);
        StringBuilder out = new StringBuilder();
        List<TermNote> terms = new ArrayList<>();
        int i = 0;
        while (i < text.length()) {
            LocalGlossary.Entry match = null;
            for (LocalGlossary.Entry e : entries) {
                if (!e.source.isEmpty() && text.startsWith(e.source, i)) {
                    match = e;
                    break;
                }
            }
            if (match == null) {
                out.append(text.charAt(i++));
            } else {
                out.append(match.target);
                terms.add(new TermNote(match.target, match.reading, match.gloss, match.note));
                i += match.source.length();
            }
        }
        return new Result(out.toString(), terms);
    }
}
