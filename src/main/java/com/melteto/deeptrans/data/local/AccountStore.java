/*
 * The signed-in account of this device: LoginActivity records it after a successful log-in and
 * logout clears it. isLoggedIn gates the translate screen. The nickname and the path of a picked
 * avatar image are kept beside it for the profile screen, and logout clears them with it.
 */
package com.melteto.deeptrans.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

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

    /** The chosen nickname, else the account itself, else "". */
    public String getNickname() {
        String account = getAccount();
        return prefs.getString("nickname", account == null ? "" : account);
    }

    public void setNickname(String nickname) {
        prefs.edit().putString("nickname", nickname).commit();
    }

    /** The saved avatar image, or null when none was picked or its file is gone. */
    public File getAvatarFile() {
        String path = prefs.getString("avatar_path", null);
        return path != null && new File(path).exists() ? new File(path) : null;
    }

    public void updateAvatar(File file) {
        prefs.edit().putString("avatar_path", file.getAbsolutePath()).commit();
    }

    public void clearAvatar() {
        File file = getAvatarFile();
        if (file != null) file.delete();
        prefs.edit().remove("avatar_path").commit();
    }

    /** Ends the session with its nickname and avatar, so the next account sees neither. */
    public void logout() {
        clearAvatar();
        prefs.edit().remove("account").remove("nickname").commit();
    }
}
