/*
 * Request body for speech synthesis holding text and a voice. It has no getters, so only
 * serialization reads its fields.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class TtsRequest {
    @SerializedName("text")
    private final String text;
    @SerializedName("voice")
    private final String voice;

    public TtsRequest(String text, String voice) {
        this.text = text;
        this.voice = voice;
    }
}
