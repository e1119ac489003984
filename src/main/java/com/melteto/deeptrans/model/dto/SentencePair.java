/*
 * Gson model pairing a source sentence with its target and an optional note. Each getter returns
 * an empty string instead of null, so callers can show values directly.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class SentencePair {
    @SerializedName("source")
    private String source;
    @SerializedName("target")
    private String target;
    @SerializedName("note")
    private String note;

    public String getSource() {
        return source == null ? "" : source;
    }

    public String getTarget() {
        return target == null ? "" : target;
    }

    public String getNote() {
        return note == null ? "" : note;
    }
}
