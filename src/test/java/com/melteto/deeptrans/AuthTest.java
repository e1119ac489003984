/* Device sign-in against the stand-in server: refresh, fallback to registration, the 401 retry. */
package com.melteto.deeptrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import app.translate.TranslationResult;

import com.melteto.deeptrans.auth.AuthManager;
import com.melteto.deeptrans.security.SecureTokenStore;
import com.melteto.deeptrans.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test starts after TestApp.fresh() and one completed sign-in, then edits the stored tokens
 * to force one path through AuthManager.obtainAccessToken.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    /**
     * A second SecureTokenStore on the application context, used to read and overwrite what
     * AuthManager saved.
     */
    private SecureTokenStore tokens;
    private String clientId;

    @Before
    public void setUp() throws Exception {
        TestApp.fresh();
        Context context = RuntimeEnvironment.getApplication();
        tokens = new SecureTokenStore(context);
        // The sign-in must succeed here, so that each test begins with an access token, a refresh
        // token and a client id in the store.
        assertNotNull(TestApp.off(AuthManager.get()::obtainAccessToken));
        clientId = tokens.getClientId();
    }

    @Test
    public void anExpiringTokenIsRefreshed() {
        String old = tokens.getAccessToken();
        // Same tokens with an expiry one second ahead, which must count as expiring: the call
        // refreshes, returns a new token and keeps the client id.
        tokens.saveTokens(old, tokens.getRefreshToken(), System.currentTimeMillis() + 1000);
        String next = TestApp.off(AuthManager.get()::obtainAccessToken);
        assertNotEquals(old, next);
        assertEquals(clientId, tokens.getClientId());
        assertNotNull(TestApp.lastLine("POST /api/v1/auth/refresh"));
    }

    @Test
    public void aRefusedRefreshFallsBackToIssuingAgain() {
        // An unknown refresh token makes the refresh fail; the call must still return a token,
        // store it and store a new refresh token.
        tokens.saveTokens(tokens.getAccessToken(), "rt_unknown", System.currentTimeMillis() + 1000);
        String next = TestApp.off(AuthManager.get()::obtainAccessToken);
        assertNotNull(next);
        assertEquals(next, tokens.getAccessToken());
        assertNotEquals("rt_unknown", tokens.getRefreshToken());
    }

    @Test
    public void aTokenTheServerRefusesIsRenewedAndTheCallRetried() {
        // Expiry an hour ahead, so nothing is renewed before the request; only the server refusing
        // the token can lead to the new token asserted below.
        tokens.saveTokens("at_revoked", tokens.getRefreshToken(), System.currentTimeMillis() + 3600000);
        HomeFragment home = HomeTest.open(true, true);
        TranslationResult result = HomeTest.translate(home, "他们");
        assertEquals("佢哋", result.subtitle);
        assertNotEquals("at_revoked", tokens.getAccessToken());
    }
}
