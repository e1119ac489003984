/*
 * Keeps registered accounts in a private SharedPreferences file. Each account's salt, password
 * digest, digest algorithm, iteration count, nickname, creation time and email are stored under
 * keys built by key(), and a string set lists the accounts. register, seedAccount and
 * resetPassword write these fields through one editor and commit them. verifyPassword reads them
 * back, rehashes the given password with the stored salt, algorithm and iterations through
 * GlassRenderer, and compares the digests. An account counts as registered only when its digest
 * key is non-empty, not by membership in the set.
 */
package com.melteto.deeptrans.data.local;

import paths.PathUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import util.GlassRenderer;

/**
 * SharedPreferences account and password storage.
 */
public final class CredentialStore {

    /**
     * Inclusive length bounds checked by isValidPassword, so passwords of 8 and of 20 characters
     * are both accepted.
     */
    public static final int PASSWORD_MIN = 8;
    public static final int PASSWORD_MAX = 20;

    private static final String PREFS_NAME = "account_credentials";
    private static final String KEY_ACCOUNTS = "registered_accounts";
    /**
     * Each per-account key combines this prefix, the account string and one of the suffixes below
     * through key().
     */
    private static final String PREFIX = "account.";
    private static final String SUFFIX_SALT = ".salt";
    private static final String SUFFIX_PASSWORD_HASH = ".password_hash";
    private static final String SUFFIX_PASSWORD_ALGO = ".password_algo";
    private static final String SUFFIX_PASSWORD_ITERATIONS = ".password_iters";
    private static final String SUFFIX_NICKNAME = ".nickname";
    private static final String SUFFIX_CREATED_AT = ".created_at";
    private static final String SUFFIX_EMAIL = ".email";

    /**
     * Requires a local part of 1 to 64 letters, digits or the characters ._%+-, then @, then
     * labels of letters, digits and hyphens that neither start nor end with a hyphen and are at
     * most 63 characters long. At least one dot-separated label must follow the first.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9._%+\\-]{1,64}@[A-Za-z0-9]([A-Za-z0-9\\-]{0,61}[A-Za-z0-9])?"
                    + "(\\.[A-Za-z0-9]([A-Za-z0-9\\-]{0,61}[A-Za-z0-9])?)+$");

    private final SharedPreferences prefs;

    /**
     * Result of verifyPassword; ACCOUNT_NOT_FOUND means no non-empty digest is stored for the
     * account.
     */
    public enum VerifyResult {
        OK,
        ACCOUNT_NOT_FOUND,
        PASSWORD_WRONG
    }

    public CredentialStore(Context context) {
        // Uses the application context, so this store does not hold on to the caller's own
        // context.
        prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * True only for exactly length ASCII digits: ("0123", 4) passes, while ("12a4", 4), ("123", 4)
     * and null fail.
     */
    public static boolean isNumericCode(String text, int length) {
        if (text == null || text.length() != length) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return false;
        }
        // The input is trimmed before matching, so surrounding spaces do not cause a rejection.
        return EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    public static boolean isValidPassword(String password) {
        if (password == null) {
            return false;
        }
        int length = password.length();
        if (length < PASSWORD_MIN || length > PASSWORD_MAX) {
            return false;
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        // After the length check, at least one letter and one digit are required; other characters
        // count for neither. Character.isLetter and isDigit also accept non-ASCII letters and
        // digits. "abc12345" returns true at index 3, while "abcdefgh" reaches the end and fails.
        for (int i = 0; i < length; i++) {
            char ch = password.charAt(i);
            if (Character.isLetter(ch)) {
                hasLetter = true;
            } else if (Character.isDigit(ch)) {
                hasDigit = true;
            }
            if (hasLetter && hasDigit) {
                return true;
            }
        }
        return false;
    }

    public boolean isRegistered(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // Registration is judged by a non-empty stored digest, not by the account set.
        return !TextUtils.isEmpty(prefs.getString(key(account, SUFFIX_PASSWORD_HASH), ""));
    }

    public Set<String> getRegisteredPhones() {
        Set<String> stored = prefs.getStringSet(KEY_ACCOUNTS, null);
        // Returns a new mutable copy, never the set from getStringSet itself, so callers can add
        // to it before writing it back; the copy is empty when nothing is stored.
        return stored == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(stored);
    }

    public String getNickname(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        return prefs.getString(key(account, SUFFIX_NICKNAME), "");
    }

    public String getEmail(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        return prefs.getString(key(account, SUFFIX_EMAIL), "");
    }

    public boolean isEmailBound(String email) {
        return !TextUtils.isEmpty(findPhoneByEmail(email));
    }

    public String findPhoneByEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        // The input is trimmed and compared, ignoring case, with each account's stored email in
        // the set's iteration order. The first match wins, and "" means no match. Accounts added
        // by seedAccount have no email key, so they never match.
        String normalized = email.trim();
        for (String account : getRegisteredPhones()) {
            String saved = getEmail(account);
            if (!TextUtils.isEmpty(saved) && saved.equalsIgnoreCase(normalized)) {
                return account;
            }
        }
        return "";
    }

    public boolean register(String account, String password, String nickname, String email) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password) || isRegistered(account)) {
            return false;
        }
        // A fresh salt is drawn for each registration; an empty digest returns false before
        // anything is written.
        String salt = GlassRenderer.generateSalt();
        String digest = GlassRenderer.hashPassword(
                password,
                salt,
                "pbkdf2-sha256",
                100000
        );
        if (TextUtils.isEmpty(digest)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key(account, SUFFIX_SALT), salt);
        editor.putString(key(account, SUFFIX_PASSWORD_HASH), digest);
        editor.putString(key(account, SUFFIX_PASSWORD_ALGO), "pbkdf2-sha256");
        editor.putInt(key(account, SUFFIX_PASSWORD_ITERATIONS), 100000);
        // The nickname is trimmed, and the email is trimmed and lowercased with Locale.ROOT, so
        // the stored form does not depend on the device locale.
        editor.putString(key(account, SUFFIX_NICKNAME), nickname == null ? "" : nickname.trim());
        editor.putLong(key(account, SUFFIX_CREATED_AT), System.currentTimeMillis());
        editor.putString(key(account, SUFFIX_EMAIL),
                email == null ? "" : email.trim().toLowerCase(Locale.ROOT));

        // The account set is rewritten from a copy in the same editor, so commit writes the fields
        // and the membership together and synchronously.
        Set<String> accounts = getRegisteredPhones();
        accounts.add(account);
        editor.putStringSet(KEY_ACCOUNTS, accounts);
        editor.commit();
        return true;
    }

    /**
     * Stores a precomputed digest with algorithm sha256, 0 iterations and no email; the first
     * successful verifyPassword then replaces it with a PBKDF2 digest. Returns false for empty
     * input or an existing account.
     */
    public boolean seedAccount(String account, String nickname, String salt, String sha256) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(salt) || TextUtils.isEmpty(sha256)
                || isRegistered(account)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key(account, SUFFIX_SALT), salt);
        editor.putString(key(account, SUFFIX_PASSWORD_HASH), sha256);
        editor.putString(key(account, SUFFIX_PASSWORD_ALGO), "sha256");
        editor.putInt(key(account, SUFFIX_PASSWORD_ITERATIONS), 0);
        editor.putString(key(account, SUFFIX_NICKNAME), nickname == null ? "" : nickname.trim());
        editor.putLong(key(account, SUFFIX_CREATED_AT), System.currentTimeMillis());
        Set<String> accounts = getRegisteredPhones();
        accounts.add(account);
        editor.putStringSet(KEY_ACCOUNTS, accounts);
        editor.commit();
        return true;
    }

    public VerifyResult verifyPassword(String account, String password) {
        if (!isRegistered(account)) {
            return VerifyResult.ACCOUNT_NOT_FOUND;
        }
        String salt = prefs.getString(key(account, SUFFIX_SALT), "");
        String expected = prefs.getString(key(account, SUFFIX_PASSWORD_HASH), "");
        // Missing algorithm or iteration keys fall back to sha256 and 0, the values that
        // seedAccount writes.
        String algorithm = prefs.getString(
                key(account, SUFFIX_PASSWORD_ALGO),
                "sha256"
        );
        int iterations = prefs.getInt(key(account, SUFFIX_PASSWORD_ITERATIONS), 0);
        String actual = TextUtils.isEmpty(expected)
                ? ""
                : GlassRenderer.hashPassword(password, salt, algorithm, iterations);
        // Both digests must be non-empty, and they are compared as UTF-8 byte arrays through
        // MessageDigest.isEqual.
        boolean matches = !TextUtils.isEmpty(expected) && !TextUtils.isEmpty(actual)
                && MessageDigest.isEqual(
                actual.getBytes(StandardCharsets.UTF_8),
                expected.getBytes(StandardCharsets.UTF_8));
        if (!matches) {
            return VerifyResult.PASSWORD_WRONG;
        }
        // Older accounts are rehashed with PBKDF2 after a successful login
        if (!"pbkdf2-sha256".equals(algorithm)) {
            upgradePasswordDigest(account, password);
        }
        return VerifyResult.OK;
    }

    /**
     * Returns the account whose password was reset, or "" when the email matches no account or the
     * reset fails.
     */
    public String resetPasswordByEmail(String email, String newPassword) {
        String account = findPhoneByEmail(email);
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        return resetPassword(account, newPassword) ? account : "";
    }

    /**
     * Replaces only the salt, digest, algorithm and iterations, leaving nickname, email and
     * creation time as they were; the old password is not checked.
     */
    public boolean resetPassword(String account, String newPassword) {
        if (!isRegistered(account) || TextUtils.isEmpty(newPassword)) {
            return false;
        }
        String salt = GlassRenderer.generateSalt();
        String digest = GlassRenderer.hashPassword(
                newPassword,
                salt,
                "pbkdf2-sha256",
                100000
        );
        if (TextUtils.isEmpty(digest)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key(account, SUFFIX_SALT), salt);
        editor.putString(key(account, SUFFIX_PASSWORD_HASH), digest);
        editor.putString(key(account, SUFFIX_PASSWORD_ALGO), "pbkdf2-sha256");
        editor.putInt(key(account, SUFFIX_PASSWORD_ITERATIONS), 100000);
        editor.commit();
        return true;
    }

    /**
     * Saves with apply, so the write finishes in the background. If hashing yields an empty
     * digest, the old digest stays and still verifies.
     */
    private void upgradePasswordDigest(String account, String password) {
        String salt = GlassRenderer.generateSalt();
        String digest = GlassRenderer.hashPassword(
                password,
                salt,
                "pbkdf2-sha256",
                100000
        );
        if (TextUtils.isEmpty(digest)) {
            return;
        }
        prefs.edit()
                .putString(key(account, SUFFIX_SALT), salt)
                .putString(key(account, SUFFIX_PASSWORD_HASH), digest)
                .putString(key(account, SUFFIX_PASSWORD_ALGO), "pbkdf2-sha256")
                .putInt(key(account, SUFFIX_PASSWORD_ITERATIONS), 100000)
                .apply();
    }

    /**
     * Every per-account read and write goes through this method, so the same account string must
     * be used for registering and for lookups.
     */
    private static String key(String phone, String suffix) {
        return PathUtil.join(PREFIX, phone, suffix);
    }
}
