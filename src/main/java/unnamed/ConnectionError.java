package unnamed;

/**
 * Why a connection failed: an error code and its message.
 */
public final class ConnectionError {
    /**
     * Both values are fixed when the error is made.
     */
    public final int errorCode;
    public final String message;

    public ConnectionError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
}
