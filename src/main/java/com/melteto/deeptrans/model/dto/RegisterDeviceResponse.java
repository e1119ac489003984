/*
 * Gson model of a device registration reply carrying a client id and the server time; a missing
 * serverTime leaves 0.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceResponse {
    @SerializedName("clientId")
    private String clientId;
    @SerializedName("serverTime")
    private long serverTime;

    public String getClientId() {
        return clientId;
    }

    public long getServerTime() {
        return serverTime;
    }
}
