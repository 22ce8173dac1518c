/*
 * equals and hashCode both compare the two fields and allow null, so all keys of one application
 * id with a null token are equal. Such keys share a bucket, as the events the SDK logs by itself
 * do.
 */
package unnamed;

import java.util.Objects;

/**
 * An application id and access token pair; events of equal keys share a bucket.
 */
public final class Key {
    public final String applicationId;
    public final String accessToken;

    public Key(String applicationId, String accessToken) {
        this.applicationId = applicationId;
        this.accessToken = accessToken;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Key && Objects.equals(applicationId, ((Key) other).applicationId)
                && Objects.equals(accessToken, ((Key) other).accessToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(applicationId, accessToken);
    }
}
