/*
 * Gson body of a refresh request: the stored refresh token.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class RefreshTokenRequest {
    @SerializedName("refreshToken")
    private final String refreshToken;

    public RefreshTokenRequest(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
