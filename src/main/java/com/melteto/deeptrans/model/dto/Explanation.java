/*
 * Gson model of the explanation attached to a translation: keyword notes, source and target
 * sentence pairs, a syntax note, ambiguity notes and term notes. Several keys also accept a
 * snake_case spelling. Absent keys leave fields null, so callers must null-check each getter.
 */
package com.melteto.deeptrans.model.dto;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Explanation {
    @SerializedName("keywords")
    private List<KeywordNote> keywords;
    @SerializedName(value = "sentencePairs", alternate = "sentence_pairs")
    private List<SentencePair> sentencePairs;
    @SerializedName(value = "syntaxNote", alternate = "syntax_note")
    private String syntaxNote;
    @SerializedName(value = "ambiguityNotes", alternate = "ambiguity_notes")
    private List<String> ambiguityNotes;
    @SerializedName("terms")
    private List<TermNote> terms;

    public List<KeywordNote> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<KeywordNote> keywords) {
        this.keywords = keywords;
    }

    public List<SentencePair> getSentencePairs() {
        return sentencePairs;
    }

    public String getSyntaxNote() {
        return syntaxNote;
    }

    public List<String> getAmbiguityNotes() {
        return ambiguityNotes;
    }

    public List<TermNote> getTerms() {
        return terms;
    }

    /**
     * True only when every part is null or empty. A syntax note of pure whitespace counts as
     * empty, but a list holding blank entries does not.
     */
    public boolean isEmpty() {
        return (keywords == null || keywords.isEmpty())
                && (sentencePairs == null || sentencePairs.isEmpty())
                && (syntaxNote == null || syntaxNote.trim().isEmpty())
                && (ambiguityNotes == null || ambiguityNotes.isEmpty())
                && (terms == null || terms.isEmpty());
    }
}
