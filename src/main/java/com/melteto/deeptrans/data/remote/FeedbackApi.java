/*
 * Posts a feedback form as a JSON body and parses the reply with the same AccountApiResponse type
 * that the account endpoints use.
 */
package com.melteto.deeptrans.data.remote;

import com.melteto.deeptrans.model.dto.AccountApiResponse;
import com.melteto.deeptrans.model.dto.FeedbackRequest;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** 意见反馈接口，复用 ApiClient 全局基址 + OkHttp 中间件。 */
public interface FeedbackApi {
    @POST("api/v1/feedback")
    Call<AccountApiResponse> submit(@Body FeedbackRequest body);
}
