/*
 * Declares a callback type that extends BaseListener and holds an empty nested Listener interface.
 */
package unnamed;

public interface Callback extends BaseListener {

    interface Listener  {

    }
}
