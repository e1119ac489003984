/*
 * Static helpers that reduce three kinds of failure to one ErrorType: an HTTP status, a thrown
 * exception and a server business code string. mapThrowable hands HttpException to mapHttpCode so
 * both paths agree.
 */
package com.melteto.deeptrans.data.remote;

import retrofit2.HttpException;

import app.translate.ErrorType;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把 HTTP 状态码、网络异常和业务错误码归一到 {@link ErrorType}。
 */
public final class ErrorMapper {

    private ErrorMapper() {
    }

    public static ErrorType mapHttpCode(int code) {
        switch (code) {
            case 401:
            case 403:
                return ErrorType.AUTH;
            case 413:
            case 422:
                return ErrorType.INPUT_TOO_LONG;
            case 429:
                return ErrorType.RATE_LIMIT;
            // The ranges cover what the explicit cases miss: 502 gives SERVER, 404 gives PARAM,
            // and anything below 400, such as 302, gives UNKNOWN.
            default:
                if (code >= 500) {
                    return ErrorType.SERVER;
                }
                if (code >= 400) {
                    return ErrorType.PARAM;
                }
                return ErrorType.UNKNOWN;
        }
    }

    public static ErrorType mapThrowable(Throwable e) {
        if (e == null) {
            return ErrorType.UNKNOWN;
        }
        // Order matters here: SocketTimeoutException is an IOException subclass, so testing it
        // after the generic IOException check would report a timeout as NETWORK.
        if (e instanceof SocketTimeoutException) {
            return ErrorType.TIMEOUT;
        }
        if (e instanceof UnknownHostException
                || e instanceof ConnectException) {
            return ErrorType.NETWORK;
        }
        if (e instanceof HttpException) {
            return mapHttpCode(((HttpException) e).code());
        }
        if (e instanceof IOException) {
            return ErrorType.NETWORK;
        }
        return ErrorType.UNKNOWN;
    }

    public static ErrorType mapBusinessCode(String code) {
        if (code == null) {
            return ErrorType.UNKNOWN;
        }
        // Uppercasing makes the text codes case-insensitive, so "rate_limited" maps to RATE_LIMIT;
        // numeric codes such as "1009" pass through it unchanged.
        switch (code.toUpperCase()) {
            case "INVALID_PARAM":
            case "1001":
                return ErrorType.PARAM;
            case "UNAUTHORIZED":
                return ErrorType.AUTH;
            case "RATE_LIMITED":
            case "1009":
                return ErrorType.RATE_LIMIT;
            case "TEXT_TOO_LONG":
                return ErrorType.INPUT_TOO_LONG;
            case "UPSTREAM_ERROR":
            case "INTERNAL":
            case "1008":
                return ErrorType.SERVER;
            case "TIMEOUT":
                return ErrorType.TIMEOUT;
            case "EMPTY_RESULT":
                return ErrorType.EMPTY_RESULT;
            default:
                return ErrorType.UNKNOWN;
        }
    }
}
