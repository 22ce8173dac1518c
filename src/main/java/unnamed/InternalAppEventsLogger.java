/*
 * Wraps the AppEventsLoggerImpl that internally logged events go through.
 */
package unnamed;

public class InternalAppEventsLogger {
    public final AppEventsLoggerImpl loggerImpl;

    public InternalAppEventsLogger(AppEventsLoggerImpl loggerImpl) {
        this.loggerImpl = loggerImpl;
    }
}
