/*
 * Returns the raw ResponseBody and skips Gson; callers must read and close it to release the
 * connection.
 */
package com.melteto.deeptrans.data.remote;

import com.melteto.deeptrans.model.dto.TtsRequest;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

/** 文本转语音 API —— 返回二进制音频(原始字节流)。 */
public interface TtsApi {
    @POST("api/v1/tts")
    Call<ResponseBody> synthesize(@Body TtsRequest body);
}
