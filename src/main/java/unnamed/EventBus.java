/*
 * Declares an empty Observer interface inside an otherwise empty holder class.
 */
package unnamed;

public final class EventBus {
    public interface Observer {
    }
}
