/*
 * The device's identity: a random device id and an RSA key pair created on first use and kept in
 * the app's private preferences. sign makes a SHA256withRSA signature that the server checks
 * against the public key sent at registration. forgetIdentity drops both, so the next use makes a
 * new identity.
 */
package com.melteto.deeptrans.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

public final class DeviceKeyManager {
    private static final String PREFS = "device_identity";
    private final SharedPreferences prefs;

    public DeviceKeyManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String getDeviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public String getPublicKeyBase64() throws GeneralSecurityException {
        ensureKeys();
        return prefs.getString("public_key", null);
    }

    public byte[] sign(byte[] data) throws GeneralSecurityException {
        ensureKeys();
        byte[] encoded = Base64.decode(prefs.getString("private_key", ""), Base64.NO_WRAP);
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(encoded));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key);
        signer.update(data);
        return signer.sign();
    }

    public synchronized void forgetIdentity() {
        prefs.edit().clear().commit();
    }

    private synchronized void ensureKeys() throws GeneralSecurityException {
        if (prefs.getString("private_key", null) != null) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        prefs.edit()
                .putString("private_key", Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP))
                .putString("public_key", Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP))
                .commit();
    }
}
