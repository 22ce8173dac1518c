/*
 * Declares a single start callback with no arguments.
 */
package unnamed;

public interface BaseListener {
    void onStart();
}
