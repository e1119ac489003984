/*
 * Immutable request body for registering a device: its id, a public key, the app version and a
 * channel, each under a same-named key. Fields are set once in the constructor and nothing is
 * validated, so null arguments are left out of the output under Gson's default settings.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class RegisterDeviceRequest {
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("publicKey")
    private final String publicKey;
    @SerializedName("appVersion")
    private final String appVersion;
    @SerializedName("channel")
    private final String channel;

    public RegisterDeviceRequest(String deviceId, String publicKey, String appVersion, String channel) {
        this.deviceId = deviceId;
        this.publicKey = publicKey;
        this.appVersion = appVersion;
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getChannel() {
        return channel;
    }
}
