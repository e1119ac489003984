/*
 * Describes the device and token endpoints as Retrofit calls. registerDevice sends only a JSON
 * body. issueToken, refresh and revoke take the client id, timestamp, nonce and signature as
 * explicit header arguments, and HeaderInterceptor leaves that X-Client-Id untouched because it
 * adds one only when absent.
 */
package com.melteto.deeptrans.data.remote;

import com.melteto.deeptrans.model.dto.AuthTokenResponse;
import com.melteto.deeptrans.model.dto.RefreshTokenRequest;
import com.melteto.deeptrans.model.dto.RegisterDeviceRequest;
import com.melteto.deeptrans.model.dto.RegisterDeviceResponse;
import com.melteto.deeptrans.model.dto.RevokeResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 设备注册与鉴权相关接口。签发、刷新、吊销令牌时需带 {@code X-Client-*} 签名头。
 */
public interface AuthApi {

    @POST("api/v1/auth/register-device")
    Call<RegisterDeviceResponse> registerDevice(@Body RegisterDeviceRequest body);

    @POST("api/v1/auth/token")
    Call<AuthTokenResponse> issueToken(
            @Header("X-Client-Id") String clientId,
            @Header("X-Client-Timestamp") String timestamp,
            @Header("X-Client-Nonce") String nonce,
            @Header("X-Client-Signature") String signature);

    @POST("api/v1/auth/refresh")
    Call<AuthTokenResponse> refresh(
            @Body RefreshTokenRequest body,
            @Header("X-Client-Id") String clientId,
            @Header("X-Client-Timestamp") String timestamp,
            @Header("X-Client-Nonce") String nonce,
            @Header("X-Client-Signature") String signature);

    /**
     * The bearer value is sent verbatim as the Authorization header, so the caller supplies any
     * scheme prefix; Retrofit omits a header whose argument is null.
     */
    @POST("api/v1/auth/revoke")
    Call<RevokeResponse> revoke(
            @Header("X-Client-Id") String clientId,
            @Header("X-Client-Timestamp") String timestamp,
            @Header("X-Client-Nonce") String nonce,
            @Header("X-Client-Signature") String signature,
            @Header("Authorization") String bearer);
}
