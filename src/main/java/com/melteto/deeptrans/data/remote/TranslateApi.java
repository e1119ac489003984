/*
 * Declares the translation call, whose JSON reply Gson maps to TranslateResponse, and a ping whose
 * raw body is returned without conversion.
 */
package com.melteto.deeptrans.data.remote;

import com.melteto.deeptrans.model.dto.TranslateRequest;
import com.melteto.deeptrans.model.dto.TranslateResponse;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Tag;

import okhttp3.ResponseBody;

/**
 * 翻译服务 HTTP 接口。请求的 String tag 会被 HeaderInterceptor 作为 X-Request-Id 头发送。
 */
public interface TranslateApi {

    @POST("api/v1/translate")
    Call<TranslateResponse> translate(@Tag String requestId, @Body TranslateRequest body);

    @GET("api/v1/ping")
    Call<ResponseBody> ping();
}
