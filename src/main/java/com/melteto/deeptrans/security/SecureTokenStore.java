/*
 * Keeps the device session in the app's private preferences: the client id the server assigned,
 * the access and refresh tokens and the access token's expiry in epoch milliseconds.
 */
package com.melteto.deeptrans.security;

import android.content.Context;
import android.content.SharedPreferences;

public final class SecureTokenStore {
    private static final String PREFS = "auth_session";
    private final SharedPreferences prefs;

    public SecureTokenStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getClientId() {
        return prefs.getString("client_id", null);
    }

    public void setClientId(String clientId) {
        prefs.edit().putString("client_id", clientId).commit();
    }

    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    public String getRefreshToken() {
        return prefs.getString("refresh_token", null);
    }

    public long getExpiresAt() {
        return prefs.getLong("expires_at", 0L);
    }

    public void saveTokens(String access, String refresh, long expiresAt) {
        prefs.edit().putString("access_token", access).putString("refresh_token", refresh)
                .putLong("expires_at", expiresAt).commit();
    }

    /** Drops the tokens and keeps the client id. */
    public void clearTokens() {
        prefs.edit().remove("access_token").remove("refresh_token").remove("expires_at").commit();
    }

    public void clearAll() {
        prefs.edit().clear().commit();
    }
}
