/*
 * Classifies translation failures, each with a message string resource and a retryable flag. AUTH,
 * INPUT_TOO_LONG and PARAM are the only kinds that are not retryable. TranslationResult.forError
 * copies this flag into its result.
 */
package app.translate;

import com.melteto.deeptrans.R;

public enum ErrorType {
    NETWORK(R.string.error_network, true),
    TIMEOUT(R.string.error_timeout, true),
    SERVER(R.string.error_server, true),
    RATE_LIMIT(R.string.error_rate_limit, true),
    AUTH(R.string.error_auth, false),
    INPUT_TOO_LONG(R.string.error_input_too_long, false),
    PARAM(R.string.error_param, false),
    EMPTY_RESULT(R.string.error_empty_result, true),
    UNKNOWN(R.string.error_unknown, true);

    public final boolean retryable;
    public final int messageRes;

    ErrorType(int messageRes, boolean retryable) {
        this.messageRes = messageRes;
        this.retryable = retryable;
    }
}
