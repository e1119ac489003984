/*
 * Holds the process-wide device session and hands out access tokens: obtainAccessToken returns a
 * cached token while it has more than five minutes left, otherwise it refreshes with the stored
 * refresh token and, when the server answers 400 or 401, falls back to device registration plus
 * token issuance. Every network exchange runs while holding one ReentrantLock and is signed by
 * buildSignedHeaders through DeviceKeyManager. Results go into SecureTokenStore through persist.
 * init must run before get(); a failed cycle in obtainAccessToken sets a one-minute backoff that
 * persist and clearSession reset.
 */
package com.melteto.deeptrans.auth;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.room.BundledTask;

import app.tts.TranslationRepository;

import com.melteto.deeptrans.data.remote.ApiClient;
import com.melteto.deeptrans.data.remote.AuthApi;
import com.melteto.deeptrans.model.dto.AuthTokenResponse;
import com.melteto.deeptrans.model.dto.RefreshTokenRequest;
import com.melteto.deeptrans.model.dto.RegisterDeviceRequest;
import com.melteto.deeptrans.model.dto.RegisterDeviceResponse;
import com.melteto.deeptrans.model.dto.RevokeResponse;
import com.melteto.deeptrans.security.DeviceKeyManager;
import com.melteto.deeptrans.security.SecureTokenStore;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 本机鉴权单例，Access Token 的唯一持有者与唯一刷新入口。
 *
 * <p>刷新与签发在同一把锁内串行执行，避免并发重复换发。
 *
 * <h3>几条关键取舍</h3>
 * <ul>
 *   <li><b>提前 5 分钟续期</b>：在 {@link #isUsable} 中把判定门槛前移 {@link #REFRESH_AHEAD_MILLIS}，
 *       请求发出时 Token 几乎一定还在有效期内。</li>
 *   <li><b>失败退避</b>：换发失败后 1 分钟内不再发起。</li>
 *   <li><b>限定重注册条件</b>：刷新仅在 401/400 时转入重注册，其余失败直接返回。</li>
 * </ul>
 */
public final class AuthManager {

    /** 刷新或签发的结果。 */
    public static final class Outcome {
        /** 有值即拿到可用 Token */
        final String accessToken;

        /** true 表示刷新失败后允许转入重注册 */
        final boolean allowRegister;

        private Outcome(String accessToken, boolean allowRegister) {
            this.accessToken = accessToken;
            this.allowRegister = allowRegister;
        }

        public static Outcome failed() {
            return new Outcome(null, false);
        }

        public static Outcome ok(String accessToken) {
            return new Outcome(accessToken, false);
        }

        /**
         * Only refreshLocked returns this, and obtainAccessToken reacts to it by calling
         * registerLocked.
         */
        public static Outcome needRegister() {
            return new Outcome(null, true);
        }
    }

    /** 鉴权结果回调。 */
    public interface Callback {
        void onAuthenticated();
        void onFailed();
    }

    /**
     * Lowercase nibble-to-character table used by randomHex.
     */
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    /**
     * 5 * 60 * 1000 = 300000 ms; a token with less time left than this is treated as expired.
     */
    private static final long REFRESH_AHEAD_MILLIS = 5 * 60 * 1000L;

    /** 失败后退避：一定时间内不再发起鉴权请求 */
    private static final long FAILURE_BACKOFF_MILLIS = 60 * 1000L;

    private static final String TAG = "DeepTransAuth";

    private static final String CHANNEL = "self";

    /** 服务端未下发有效过期时间时的兜底值（秒）。 */
    private static final long FALLBACK_EXPIRES_SECONDS = 3600L;

    /**
     * 16 random bytes become a 32-character hex nonce.
     */
    private static final int NONCE_BYTES = 16;

    /** 设备注册请求里上报的客户端版本。 */
    private static final String CLIENT_VERSION = "1.0.8";

    /**
     * Volatile so the double-checked locking in init publishes a fully built instance to readers
     * such as get and peek.
     */
    private static volatile AuthManager sInstance;

    /** 设备身份 / Access Token / Refresh Token 的加密持有者，同时记录 accessToken 过期时间 */
    private final SecureTokenStore tokenStore;

    /** 设备密钥，对每次签发请求构造签名头 */
    private final DeviceKeyManager keyManager;

    /** 串行化获取，防止并发场景重复触发刷新 */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Source of the per-request nonce bytes in randomHex.
     */
    private final SecureRandom random = new SecureRandom();

    /** 失败退避时刻；仅 AuthManager 内部使用 */
    private volatile long retryNotBefore;

    private AuthManager(Context appContext) {
        tokenStore = new SecureTokenStore(appContext);
        keyManager = new DeviceKeyManager(appContext);
    }

    /**
     * 按鉴权结果触发回调。
     * @param outcome 鉴权结果
     * @param cb      回调
     */
    public static void notifyCallback(boolean outcome, AuthManager.Callback cb) {
        // cb must not be null; ensureAuthenticatedAsync only builds a DispatchRunnable when a
        // callback was given.
        if (outcome) {
            cb.onAuthenticated();
        } else {
            cb.onFailed();
        }
    }

    /** @return 当前 clientId；未初始化或尚无身份时返回 null */
    public static String clientIdOrNull() {
        AuthManager inst = sInstance;
        return inst == null ? null : inst.tokenStore.getClientId();
    }

    public static AuthManager get() {
        AuthManager inst = sInstance;
        if (inst == null) {
            throw new IllegalStateException("AuthManager 未初始化，请在 Application.onCreate 中调用 init");
        }
        return inst;
    }

    /** 在 Application 启动时调用 */
    public static void init(Context context) {
        // Only the first call creates the instance; later calls are ignored, whatever context they
        // pass.
        if (sInstance == null) {
            synchronized (AuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthManager(context.getApplicationContext());
                }
            }
        }
    }

    /** 非 null 且非空串 */
    private static boolean isNotBlank(String s) {
        return s != null && !s.isEmpty();
    }

    public static AuthManager peek() {
        return sInstance;
    }

    /**
     * Compares against the stored expiry, not the token itself; for example, expiry 6 minutes away
     * leaves 360000 > 300000 and counts as usable, while 4 minutes left returns false and forces a
     * refresh.
     */
    private boolean isUsable(String access) {
        if (!isNotBlank(access)) {
            return false;
        }
        long leftForMillis = tokenStore.getExpiresAt() - System.currentTimeMillis();
        return leftForMillis > REFRESH_AHEAD_MILLIS;
    }

    private void markFailure() {
        // Read by obtainAccessToken, which returns null without locking until this time passes.
        retryNotBefore = System.currentTimeMillis() + FAILURE_BACKOFF_MILLIS;
    }

    private void persist(AuthTokenResponse data) {
        // A non-positive expiresIn falls back to 3600 s, so the token expires at now + 3600000 ms.
        long expSec = data.getExpiresIn() > 0 ? data.getExpiresIn() : FALLBACK_EXPIRES_SECONDS;
        long expAt = System.currentTimeMillis() + expSec * 1000L;
        String nextRefresh = data.getRefreshToken();
        if (!isNotBlank(nextRefresh)) {
            // 服务端未轮换 Refresh Token 时沿用现有值
            nextRefresh = tokenStore.getRefreshToken();
        }
        tokenStore.saveTokens(data.getAccessToken(), nextRefresh, expAt);
        // A successful exchange lifts any pending failure backoff.
        retryNotBefore = 0L;
    }

    private String randomHex(int byteLen) {
        byte[] buf = new byte[byteLen];
        random.nextBytes(buf);
        char[] out = new char[byteLen * 2];
        // Each byte yields two characters, high nibble first; for example, 0xA7 becomes 'a' then
        // '7'.
        for (int i = 0; i < byteLen; i++) {
            int v = buf[i] & 0xff;
            out[i * 2] = HEX_DIGITS[v >>> 4];
            out[i * 2 + 1] = HEX_DIGITS[v & 0x0f];
        }
        return new String(out);
    }

    /** 用 Refresh Token 换发新令牌 */
    private Outcome refreshLocked() {
        // Caller must hold lock; without a client id or refresh token there is nothing to refresh,
        // so registration is requested.
        String cid = tokenStore.getClientId();
        String refresh = tokenStore.getRefreshToken();
        if (cid == null || refresh == null) {
            return Outcome.needRegister();
        }
        try {
            String[] sign = buildSignedHeaders(cid);
            var call = ApiClient.authApi().refresh(
                    new RefreshTokenRequest(refresh),
                    sign[0], sign[1], sign[2], sign[3]);
            var response = call.execute();
            if (response.isSuccessful() && response.body() != null && isNotBlank(response.body().getAccessToken())) {
                persist(response.body());
                return Outcome.ok(response.body().getAccessToken());
            }
            // Every non-success answer, including server errors, wipes the stored tokens; only 401
            // and 400 let the caller move on to registration.
            int http = response.code();
            tokenStore.clearTokens();
            boolean needRegister = http == 401 || http == 400;
            Log.w(TAG, "刷新失败 http=" + http + " 允许重注册=" + needRegister);
            return needRegister ? Outcome.needRegister() : Outcome.failed();
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "刷新签名失败: " + e.getClass().getSimpleName());
            return Outcome.failed();
        } catch (java.io.IOException e) {
            Log.w(TAG, "刷新网络失败: " + e.getClass().getSimpleName());
            return Outcome.failed();
        } catch (RuntimeException e) {
            Log.w(TAG, "刷新异常: " + e.getClass().getSimpleName());
            return Outcome.failed();
        }
    }

    /**
     * Caller must hold lock. Registers the device only when no client id is stored, then requests
     * a token signed with the device key; retried limits the rebuild-and-retry path below to one
     * recursion.
     */
    private Outcome registerLocked(boolean retried) {
        try {
            String cid = tokenStore.getClientId();
            if (cid == null) {
                RegisterDeviceRequest req = new RegisterDeviceRequest(
                        keyManager.getDeviceId(),
                        keyManager.getPublicKeyBase64(),
                        CLIENT_VERSION,
                        CHANNEL);
                var registerResp = ApiClient.authApi().registerDevice(req).execute();
                RegisterDeviceResponse regBody = registerResp.body();
                if (!registerResp.isSuccessful() || regBody == null
                        || !isNotBlank(regBody.getClientId())) {
                    Log.w(TAG, "设备注册失败 http=" + registerResp.code());
                    return Outcome.failed();
                }
                cid = regBody.getClientId();
                // Stored before issuance, so a later issuance failure keeps the client id and
                // skips registration next time.
                tokenStore.setClientId(cid);
            }
            String[] sign = buildSignedHeaders(cid);
            var call = ApiClient.authApi().issueToken(sign[0], sign[1], sign[2], sign[3]);
            var response = call.execute();
            if (response.isSuccessful() && response.body() != null && isNotBlank(response.body().getAccessToken())) {
                persist(response.body());
                return Outcome.ok(response.body().getAccessToken());
            }
            int http = response.code();
            // First 401: wipe the store and the key identity, then register from scratch once; a
            // second 401 falls through.
            if (http == 401 && !retried) {
                Log.w(TAG, "签票被拒，重建设备身份后重试");
                tokenStore.clearAll();
                keyManager.forgetIdentity();
                return registerLocked(true);
            }
            // 403 is not retried, but the tokens are still dropped.
            if (http == 401 || http == 403) {
                tokenStore.clearTokens();
            }
            Log.w(TAG, "签票失败 http=" + http);
            return Outcome.failed();
        } catch (GeneralSecurityException e) {
            Log.w(TAG, "设备密钥不可用: " + e.getClass().getSimpleName());
            return Outcome.failed();
        } catch (java.io.IOException e) {
            Log.w(TAG, "鉴权网络失败: " + e.getClass().getSimpleName());
            return Outcome.failed();
        } catch (RuntimeException e) {
            Log.w(TAG, "鉴权异常: " + e.getClass().getSimpleName());
            return Outcome.failed();
        }
    }

    /**
     * 清空所有持久化会话（含设备身份），并重置失败退避，确保下一次鉴权全新签发。
     */
    public void clearSession() {
        // ReentrantLock lets revokeBlocking call this while already holding the lock.
        lock.lock();
        try {
            tokenStore.clearAll();
            retryNotBefore = 0L;
        } finally {
            lock.unlock();
        }
    }

    /** 是否能拿到可用 Access Token（会按需刷新） */
    public boolean ensureAuthenticated() {
        return obtainAccessToken() != null;
    }

    /** 异步 API（不阻塞主线程） */
    public void ensureAuthenticatedAsync(Callback callback) {
        ((ExecutorService) TranslationRepository.getInstance().executor).execute(new BundledTask(this, 2, callback));
    }

    /** Run by BundledTask kind 2 on the repository executor. */
    public static void ensureAuthenticatedAndNotify(AuthManager manager, Callback callback) {
        // The result reaches the callback on the main thread through a kind-0 DispatchRunnable.
        final boolean should = manager.ensureAuthenticated();
        if (callback != null) {
            TranslationRepository.getInstance().postToMain(new DispatchRunnable(should, callback));
        }
    }

    /** 未发放身份返回 null */
    public String getClientId() {
        return tokenStore.getClientId();
    }

    /** 是否已生成设备身份 */
    public boolean hasDeviceIdentity() {
        return tokenStore.getClientId() != null;
    }

    /**
     * 唯一正规入口：返回可用 Access Token，调用者无需区分"已签发"与"待刷新"。
     * 先查缓存；处于失败退避期内直接返回 null；否则在锁内重检后刷新，必要时重注册。
     * 任何失败都进入退避并返回 null。
     * @return 可用 Access Token；失败返回 null
     */
    public String obtainAccessToken() {
        // Lock-free fast path for the common case of a fresh cached token.
        String cached = tokenStore.getAccessToken();
        if (isUsable(cached)) {
            return cached;
        }
        // During backoff, callers get null immediately instead of queuing on the lock.
        if (System.currentTimeMillis() < retryNotBefore) {
            return null;
        }
        lock.lock();
        try {
            // Checks again under the lock because another thread may have refreshed while this one
            // waited.
            cached = tokenStore.getAccessToken();
            if (isUsable(cached)) {
                return cached;
            }
            Outcome outcome = refreshLocked();
            if (outcome.accessToken != null) {
                return outcome.accessToken;
            }
            // Registration is tried only after a 400/401 refresh or missing credentials, not after
            // network or signing failures.
            if (outcome.allowRegister) {
                outcome = registerLocked(false);
                if (outcome.accessToken != null) {
                    return outcome.accessToken;
                }
            }
            // Reached only when neither refresh nor registration produced a token.
            markFailure();
        } finally {
            lock.unlock();
        }
        return null;
    }

    /**
     * 阻塞调用（须在工作线程）。清空令牌后按注册流程重新签发，不受失败退避限制。
     * @return 新 Access Token；失败返回 null
     */
    public String reRegisterBlocking() {
        lock.lock();
        try {
            // registerLocked reuses any client id still in the store and registers only if none is
            // left; this path ignores and never sets the backoff.
            tokenStore.clearTokens();
            Outcome outcome = registerLocked(false);
            return outcome.accessToken;
        } finally {
            lock.unlock();
        }
    }

    /** 按 Refresh Token 阻塞刷新；失败返回 null */
    public String refreshBlocking() {
        lock.lock();
        try {
            // A needRegister outcome is not acted on here; the caller just receives null.
            Outcome outcome = refreshLocked();
            return outcome.accessToken;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 用户手动吊销：请求服务端吊销后清本地会话。
     * 成功（{@code revoked=true}）才算生效；失败照样清除本地会话，
     * 下次使用时按完整流程重新签发。须在工作线程调用。
     * @return true=服务端确认吊销；false=请求失败但本地会话已清除
     */
    public boolean revokeBlocking() {
        lock.lock();
        try {
            String cid = tokenStore.getClientId();
            String access = tokenStore.getAccessToken();
            // Without a client id and access token no signed revoke can be sent.
            if (cid == null || access == null) {
                // 无可吊销的令牌：仍清本地残留
                clearSession();
                return false;
            }
            try {
                String[] sign = buildSignedHeaders(cid);
                AuthApi api = ApiClient.authApi();
                var resp = api.revoke(
                        sign[0], sign[1], sign[2], sign[3],
                        "Bearer " + access).execute();
                RevokeResponse body = resp.body();
                // Revocation counts only when HTTP succeeds and the body reports revoked.
                boolean revoked = resp.isSuccessful() && body != null && body.isRevoked();
                // 不论吊销是否成功都清本地会话
                clearSession();
                return revoked;
            } catch (java.security.GeneralSecurityException | java.io.IOException e) {
                Log.w(TAG, "吊销请求失败: " + e.getClass().getSimpleName());
                clearSession();
                return false;
            }
        } finally {
            lock.unlock();
        }
    }

    /** 构造签发/刷新的四枚签名头。固定顺序 [clientId, timestamp, nonce, signature]。 */
    private String[] buildSignedHeaders(String clientId) throws GeneralSecurityException {
        // The server-side signature covers clientId|timestamp|nonce; the array order must match
        // the four header parameters the AuthApi calls take.
        String ts = String.valueOf(System.currentTimeMillis());
        String nonce = randomHex(NONCE_BYTES);
        String payload = clientId + "|" + ts + "|" + nonce;
        // The signature is sent as single-line Base64 (NO_WRAP), without line breaks.
        byte[] sig = keyManager.sign(payload.getBytes(StandardCharsets.UTF_8));
        return new String[] {
                clientId,
                ts,
                nonce,
                Base64.encodeToString(sig, Base64.NO_WRAP),
        };
    }
}
