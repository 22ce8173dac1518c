/*
 * Declares start and stop callbacks that each receive a BaseListener.
 */
package unnamed;

public interface ActionListener {
    void onStart(BaseListener listener);

    void onStop(BaseListener listener);
}
