/*
 * Gson model of a revoke reply: whether revocation happened and the server time. When absent,
 * these default to false and 0.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class RevokeResponse {
    @SerializedName("revoked")
    private boolean revoked;
    @SerializedName("serverTime")
    private long serverTime;

    public boolean isRevoked() {
        return revoked;
    }

    public long getServerTime() {
        return serverTime;
    }
}
