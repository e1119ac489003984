/*
 * Gson-mapped envelope for account API replies. It holds a code kept as a raw JSON element, a
 * message, and an untyped data payload that callers parse further themselves.
 */
package com.melteto.deeptrans.model.dto;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.annotations.SerializedName;

public class AccountApiResponse {
    @SerializedName("code")
    private JsonElement code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private JsonElement data;

    public String getCodeText() {
        if (code == null || code instanceof JsonNull) {
            return "";
        }
        // getAsString turns a numeric code such as 0 into "0"; any code that cannot be read as a
        // string falls back to empty instead of throwing.
        try {
            return code.getAsString();
        } catch (RuntimeException ignored) {
            return "";
        }
    }

    public String getMessage() {
        return message == null ? "" : message;
    }

    public JsonElement getData() {
        return data;
    }

    /**
     * Succeeds only when the trimmed code text is exactly "0". A numeric 0 and " 0 " both pass,
     * while a missing code yields empty and fails.
     */
    public boolean isSuccess() {
        return "0".equals(TextUtils.isEmpty(getCodeText()) ? "" : getCodeText().trim());
    }
}
