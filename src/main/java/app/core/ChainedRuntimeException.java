/*
 * Final unchecked exception that only forwards an optional message and cause to RuntimeException,
 * so callers can wrap another failure.
 */
package app.core;

public final class ChainedRuntimeException extends RuntimeException {
    public ChainedRuntimeException() {
        super();
    }

    public ChainedRuntimeException(String message) {
        super(message);
    }

    public ChainedRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public ChainedRuntimeException(Throwable cause) {
        super(cause);
    }
}
