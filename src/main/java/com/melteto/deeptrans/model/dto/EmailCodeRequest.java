/*
 * Gson body asking the server to mail a verification code to an address.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class EmailCodeRequest {
    @SerializedName("email")
    private final String email;

    public EmailCodeRequest(String email) {
        this.email = email;
    }
}
