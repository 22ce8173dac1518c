/*
 * Looks up a gatekeeper on the server by application id and name, and falls back to the given
 * default when none is set.
 */
package unnamed;

public final class FetchedAppGateKeepersManager {
    /**
     * The gatekeeper that the app-events server holds for that app, else the default.
     */
    public static boolean getGateKeeperForKey(String name, String applicationId, boolean defaultValue) {
        Boolean value = AppEventsServer.getGateKeeper(applicationId, name);
        return value == null ? defaultValue : value;
    }
}
