/*
 * An unchecked exception carrying a message; Validate throws it when the SDK is used before
 * initialization.
 */
package unnamed;

public class FacebookException extends RuntimeException {
    public static final long serialVersionUID = 1L;

    public FacebookException(String message) {
        super(message);
    }
}
