/*
 * Gson model of a translation reply: a success flag, a code and message, a request id, the
 * translated result, token usage and an optional explanation. Nested Result and Usage map their
 * own JSON objects. Absent objects leave result, usage and explanation null and absent numbers
 * leave zeros, so callers must null-check before reading nested values.
 */
package com.melteto.deeptrans.model.dto;

import com.google.gson.annotations.SerializedName;

public class TranslateResponse {
    /**
     * Read straight from the JSON and not derived from code, unlike the account envelope; a
     * missing key means false.
     */
    @SerializedName("success")
    private boolean success;
    @SerializedName("code")
    private String code;
    @SerializedName("message")
    private String message;
    @SerializedName(value = "requestId", alternate = {"request_id"})
    private String requestId;
    @SerializedName("result")
    private Result result;
    @SerializedName("usage")
    private Usage usage;
    @SerializedName("explanation")
    private Explanation explanation;

    public boolean isSuccess() {
        return success;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public Result getResult() {
        return result;
    }

    public Usage getUsage() {
        return usage;
    }

    public Explanation getExplanation() {
        return explanation;
    }

    public static class Result {
        @SerializedName("text")
        private String text;
        @SerializedName("direction")
        private String direction;
        @SerializedName("mode")
        private String mode;

        public String getText() {
            return text;
        }

        public String getDirection() {
            return direction;
        }

        public String getMode() {
            return mode;
        }
    }

    public static class Usage {
        /**
         * Both camelCase and snake_case usage keys map onto these fields; absent counts read as 0.
         */
        @SerializedName(value = "promptTokens", alternate = {"prompt_tokens"})
        private int promptTokens;
        @SerializedName(value = "completionTokens", alternate = {"completion_tokens"})
        private int completionTokens;
        /**
         * Held as a long while the token counts are int; 0 when the payload omits it.
         */
        @SerializedName(value = "latencyMs", alternate = {"latency_ms"})
        private long latencyMs;

        public int getPromptTokens() {
            return promptTokens;
        }

        public int getCompletionTokens() {
            return completionTokens;
        }

        public long getLatencyMs() {
            return latencyMs;
        }
    }
}
