/*
 * Names the only logging category, developer errors.
 */
package unnamed;

public enum LoggingBehavior {
    DEVELOPER_ERRORS
}
