/*
 * Holds the HTTP status, server error code, error type and message of a failed request. As the
 * test shows, GraphServiceException's text lists these four in that order.
 */
package unnamed;

/**
 * The error of a failed request to the server.
 */
public final class FacebookRequestError {
    public final int requestStatusCode;
    public final int errorCode;
    public final String errorType;
    public final String errorMessage;

    public FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage) {
        this.requestStatusCode = requestStatusCode;
        this.errorCode = errorCode;
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
