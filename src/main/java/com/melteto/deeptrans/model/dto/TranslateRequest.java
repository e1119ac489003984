/*
 * Immutable body of a translation call, built once through the constructor. Gson writes each field
 * under its primary camelCase name. The snake_case alternates only affect reading JSON back into
 * this class, never the output. Nothing is validated, so null strings are passed through as given.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class TranslateRequest {
    @SerializedName(value = "requestId", alternate = {"request_id"})
    private final String requestId;
    @SerializedName("mode")
    private final String mode;
    @SerializedName("direction")
    private final String direction;
    @SerializedName("text")
    private final String text;
    /**
     * Primitive, so it is always written as true or false even when the caller has no preference.
     */
    @SerializedName(value = "needExplanation", alternate = {"need_explanation"})
    private final boolean needExplanation;
    @SerializedName(value = "clientVersion", alternate = {"client_version"})
    private final String clientVersion;
    /**
     * Stored exactly as passed; the constructor neither reads the clock nor checks its unit.
     */
    @SerializedName("timestamp")
    private final long timestamp;

    public TranslateRequest(
            String requestId,
            String mode,
            String direction,
            String text,
            boolean needExplanation,
            String clientVersion,
            long timestamp
    ) {
        this.requestId = requestId;
        this.mode = mode;
        this.direction = direction;
        this.text = text;
        this.needExplanation = needExplanation;
        this.clientVersion = clientVersion;
        this.timestamp = timestamp;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getMode() {
        return mode;
    }

    public String getDirection() {
        return direction;
    }

    public String getText() {
        return text;
    }

    public boolean isNeedExplanation() {
        return needExplanation;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
