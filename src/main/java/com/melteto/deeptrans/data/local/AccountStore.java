/*
 * The signed-in account of this device: LoginActivity records it after a successful log-in and
 * logout clears it. isLoggedIn gates the translate screen.
 */
package com.melteto.deeptrans.data.local;

import android.content.Context;
import android.content.SharedPreferences;

public final class AccountStore {
    private final SharedPreferences prefs;

    public AccountStore(Context context) {
        prefs = context.getSharedPreferences("account_session", Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return prefs.getString("account", null) != null;
    }

    public String getAccount() {
        return prefs.getString("account", null);
    }

    public void login(String account) {
        prefs.edit().putString("account", account).commit();
    }

    public void logout() {
        prefs.edit().remove("account").commit();
    }
}
