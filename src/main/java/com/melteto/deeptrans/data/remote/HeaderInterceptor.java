/*
 * Rewrites each outgoing request through a builder, adding version, request id, client id and
 * Accept headers, then passes it down the chain.
 */
package com.melteto.deeptrans.data.remote;

import com.melteto.deeptrans.auth.AuthManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Interceptor.Chain;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.http.RealInterceptorChain;

/** 通用 header 注入：App 版本、可选的 Request ID、缺省时的 Client ID、通用的 Accept。 */
public class HeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request req = realChain.request();
        Request.Builder out = req.newBuilder();
        // header() replaces any existing value of the same name, unlike addHeader, so a caller's
        // own X-Client-Version or Accept is overwritten.
        out.header("X-Client-Version", "1.0.8");
        String requestId = req.tag(String.class);
        if (requestId != null && !requestId.isEmpty()) {
            out.header("X-Request-Id", requestId);
        }
        // Filled only when absent, so the X-Client-Id passed explicitly to the signed auth calls
        // is never replaced.
        if (req.header("X-Client-Id") == null) {
            String clientId = AuthManager.clientIdOrNull();
            if (clientId != null && !clientId.isEmpty()) {
                out.header("X-Client-Id", clientId);
            }
        }
        out.header("Accept", "application/json");
        return realChain.proceed(out.build());
    }
}
