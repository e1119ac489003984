/*
 * Adds "Authorization: Bearer <token>" from AuthManager to every call outside the auth endpoints
 * that does not carry its own Authorization header. When such a call is answered 401, the token is
 * refreshed (or the device registered again when refresh yields nothing) and the call is sent once
 * more with the new token.
 */
package com.melteto.deeptrans.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request req = chain.request();
        AuthManager auth = AuthManager.peek();
        if (auth == null || req.header("Authorization") != null
                || req.url().encodedPath().startsWith("/api/v1/auth/")) {
            return chain.proceed(req);
        }
        Response resp = chain.proceed(withToken(req, auth.obtainAccessToken()));
        if (resp.code() != 401) {
            return resp;
        }
        String token = auth.refreshBlocking();
        if (token == null) {
            token = auth.reRegisterBlocking();
        }
        if (token == null) {
            return resp;
        }
        resp.close();
        return chain.proceed(withToken(req, token));
    }

    private static Request withToken(Request req, String token) {
        return token == null ? req : req.newBuilder().header("Authorization", "Bearer " + token).build();
    }
}
