/*
 * Throws FacebookException while the SDK's initialized flag is unset.
 */
package unnamed;

public final class Validate {
    public static void sdkInitialized() {
        if (!FacebookSdk.initialized) {
            throw new FacebookException("The SDK has not been initialized.");
        }
    }
}
