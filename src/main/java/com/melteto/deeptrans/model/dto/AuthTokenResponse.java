/*
 * Gson model of a token reply from issue and refresh: the access token, the rotated refresh token
 * (may be absent) and the access token's lifetime in seconds.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class AuthTokenResponse {
    @SerializedName("accessToken")
    private String accessToken;
    @SerializedName("refreshToken")
    private String refreshToken;
    @SerializedName("expiresIn")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
