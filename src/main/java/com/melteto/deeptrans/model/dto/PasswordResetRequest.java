/*
 * Gson body of a password reset: the address, the code mailed to it and the new password.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class PasswordResetRequest {
    @SerializedName("email")
    private final String email;
    @SerializedName("code")
    private final String code;
    @SerializedName("newPassword")
    private final String newPassword;

    public PasswordResetRequest(String email, String code, String newPassword) {
        this.email = email;
        this.code = code;
        this.newPassword = newPassword;
    }
}
