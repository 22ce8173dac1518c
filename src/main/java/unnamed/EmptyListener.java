/*
 * Implements EventBus.Observer with only a public no-argument constructor and no members of its
 * own.
 */
package unnamed;

public final class EmptyListener implements EventBus.Observer {
    public EmptyListener() {
    }


}
