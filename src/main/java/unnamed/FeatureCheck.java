/*
 * Declares an empty Callback interface inside an otherwise empty holder class.
 */
package unnamed;

public final class FeatureCheck {
    public interface Callback {
    }
}
