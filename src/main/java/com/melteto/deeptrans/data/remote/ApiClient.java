/*
 * Lazily builds one OkHttpClient and one Retrofit proxy per remote interface, each behind
 * double-checked locking on the class lock. Every accessor calls buildRetrofit, which calls
 * client(), so all proxies share one client with its timeouts and interceptor chain, while each
 * proxy gets its own Retrofit instance. The nested lock taken in client() belongs to the same
 * thread, and Java monitors are reentrant, so it does not block.
 */
package com.melteto.deeptrans.data.remote;

import com.google.gson.GsonBuilder;

import com.melteto.deeptrans.auth.AuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** 全局唯一的 {@link OkHttpClient} 与各接口单例。 */
public final class ApiClient {

    /**
     * Volatile so that a thread seeing a non-null reference outside the lock also sees the fully
     * built object; the same holds for each proxy field below.
     */
    private static volatile OkHttpClient sClient;
    private static volatile TranslateApi sApi;
    private static volatile AuthApi sAuthApi;
    private static volatile TtsApi sTtsApi;
    private static volatile FeedbackApi sFeedbackApi;
    private static volatile AccountApi sAccountApi;

    private ApiClient() {
    }

    public static TranslateApi api() {
        if (sApi == null) {
            synchronized (ApiClient.class) {
                if (sApi == null) {
                    sApi = buildRetrofit().create(TranslateApi.class);
                }
            }
        }
        return sApi;
    }

    public static AuthApi authApi() {
        if (sAuthApi == null) {
            synchronized (ApiClient.class) {
                if (sAuthApi == null) {
                    sAuthApi = buildRetrofit().create(AuthApi.class);
                }
            }
        }
        return sAuthApi;
    }

    private static OkHttpClient buildClient() {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(10, TimeUnit.SECONDS);
        b.readTimeout(70, TimeUnit.SECONDS);
        b.writeTimeout(30, TimeUnit.SECONDS);
        b.retryOnConnectionFailure(true);
        // Application interceptors run in the order added. AuthInterceptor sees the request first,
        // then HeaderInterceptor, which fills X-Client-Id only if no earlier step or call header
        // set it, and LoggingInterceptor runs last before the network.
        b.addInterceptor(new AuthInterceptor());
        b.addInterceptor(new HeaderInterceptor());
        b.addInterceptor(new LoggingInterceptor());
        return b.build();
    }

    /**
     * Creates a fresh Retrofit on each call; the accessors reach it once per interface, on first
     * use.
     */
    private static Retrofit buildRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("deeptrans.baseUrl", "https://service.example/"))
                .client(client())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build();
    }

    public static OkHttpClient client() {
        if (sClient == null) {
            synchronized (ApiClient.class) {
                if (sClient == null) {
                    sClient = buildClient();
                }
            }
        }
        return sClient;
    }

    // 意见反馈服务
    public static FeedbackApi feedbackApi() {
        if (sFeedbackApi == null) {
            synchronized (ApiClient.class) {
                if (sFeedbackApi == null) {
                    sFeedbackApi = buildRetrofit().create(FeedbackApi.class);
                }
            }
        }
        return sFeedbackApi;
    }

    public static AccountApi accountApi() {
        if (sAccountApi == null) {
            synchronized (ApiClient.class) {
                if (sAccountApi == null) {
                    sAccountApi = buildRetrofit().create(AccountApi.class);
                }
            }
        }
        return sAccountApi;
    }

    public static TtsApi ttsApi() {
        if (sTtsApi == null) {
            synchronized (ApiClient.class) {
                if (sTtsApi == null) {
                    sTtsApi = buildRetrofit().create(TtsApi.class);
                }
            }
        }
        return sTtsApi;
    }
}
