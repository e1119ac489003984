/* Wraps any failure while a startup component is discovered or built. */
package errors;

public final class InitializationException extends RuntimeException {
    public InitializationException(Throwable cause) {
        super(cause);
    }
}
