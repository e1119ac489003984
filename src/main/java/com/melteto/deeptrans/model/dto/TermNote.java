/*
 * Gson model of one term note: the term, a reading, a gloss and a note, with getters mapping null
 * to an empty string.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class TermNote {
    @SerializedName("term")
    private String term;
    /**
     * Any alternate key fills reading. If a payload carries several of them, Gson keeps the last
     * one it reads, and gloss and note behave the same way.
     */
    @SerializedName(value = "reading", alternate = {"pinyin", "jyutping", "pronunciation"})
    private String reading;
    @SerializedName(value = "gloss", alternate = {"meaning", "modern"})
    private String gloss;
    @SerializedName(value = "note", alternate = {"explanation", "reason"})
    private String note;

    public TermNote() {
    }

    public TermNote(String term, String reading, String gloss, String note) {
        this.term = term;
        this.reading = reading;
        this.gloss = gloss;
        this.note = note;
    }

    public String getTerm() {
        return term == null ? "" : term;
    }

    public String getReading() {
        return reading == null ? "" : reading;
    }

    public String getGloss() {
        return gloss == null ? "" : gloss;
    }

    public String getNote() {
        return note == null ? "" : note;
    }

    /**
     * Emptiness depends only on the term, so a note with a reading and gloss but no term still
     * counts as empty.
     */
    public boolean isEmpty() {
        return getTerm().isEmpty();
    }
}
