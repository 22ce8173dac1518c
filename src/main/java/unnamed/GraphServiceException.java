/*
 * Exception that carries a request error object along with its message. Its string form lists that
 * error's HTTP status, error code, error type and error message, in that order.
 */
package unnamed;

public class GraphServiceException extends FacebookException
{
	public static final long serialVersionUID = 1L;
	public final FacebookRequestError error;
	
	@Override
	public final String toString()
	{
		return new StringBuilder("{FacebookServiceException: httpResponseCode: ").append(this.error.requestStatusCode).append(", facebookErrorCode: ").append(this.error.errorCode).append(", facebookErrorType: ").append(this.error.errorType).append(", message: ").append(this.error.getErrorMessage()).append("}").toString();
	}
	
    /**
     * The message goes to the superclass, and the error is kept only for toString.
     */
    public GraphServiceException(FacebookRequestError error, String message)
	{
		super(message);
		this.error = error;
	}
}
