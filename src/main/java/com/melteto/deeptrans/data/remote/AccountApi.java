/*
 * Declares two Retrofit POST calls whose request bodies Gson serializes and whose replies both
 * parse into AccountApiResponse; instances come from ApiClient.accountApi() and share its OkHttp
 * client.
 */
package com.melteto.deeptrans.data.remote;

import com.melteto.deeptrans.model.dto.AccountApiResponse;
import com.melteto.deeptrans.model.dto.EmailCodeRequest;
import com.melteto.deeptrans.model.dto.PasswordResetRequest;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 账号相关接口(发送邮箱验证码、重置密码)。
 */
public interface AccountApi {

    @POST("api/v1/account/email-code")
    Call<AccountApiResponse> sendEmailCode(@Body EmailCodeRequest req);

    @POST("api/v1/account/password/reset")
    Call<AccountApiResponse> resetPassword(@Body PasswordResetRequest req);
}
