/*
 * Holds one event: its name, a value to sum, its parameters, whether the SDK logged it by itself,
 * and its session id.
 */
package unnamed;

import android.os.Bundle;

import java.util.UUID;

/**
 * One app event.
 */
public final class Payload {
    public final String name;
    public final double valueToSum;
    public final Bundle parameters;
    public final boolean isImplicit;
    public final UUID sessionId;

    public Payload(String name, double valueToSum, Bundle parameters, boolean isImplicit, UUID sessionId) {
        this.name = name;
        this.valueToSum = valueToSum;
        this.parameters = parameters;
        this.isImplicit = isImplicit;
        this.sessionId = sessionId;
    }
}
