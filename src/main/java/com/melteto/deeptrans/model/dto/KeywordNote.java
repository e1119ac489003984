/*
 * Gson model of one keyword and its explanation. The term is also read from a "word" key, and
 * getters turn missing values into empty strings.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class KeywordNote {
    @SerializedName(value = "term", alternate = {"word"})
    private String term;
    @SerializedName("explanation")
    private String explanation;

    /**
     * No-argument constructor that Gson can use before it fills the fields.
     */
    public KeywordNote() {
    }

    public KeywordNote(String term, String explanation) {
        this.term = term;
        this.explanation = explanation;
    }

    public String getTerm() {
        return term == null ? "" : term;
    }

    public String getExplanation() {
        return explanation == null ? "" : explanation;
    }
}
