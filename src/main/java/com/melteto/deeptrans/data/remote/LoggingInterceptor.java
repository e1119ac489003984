/*
 * Sits last among the shared client's application interceptors; it forwards the request it
 * receives to the next chain step and returns that step's response unchanged.
 */
package com.melteto.deeptrans.data.remote;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.http.RealInterceptorChain;

/** 请求日志拦截器，目前只取起始时间后原样放行请求。 */
public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "DeepTransHttp";

    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request req = realChain.request();
        long start = System.currentTimeMillis();
        return realChain.proceed(req);
    }
}
