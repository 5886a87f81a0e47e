/*
 * An event's payload with the metadata pairs attached to it. toBuilder gives a builder that adds
 * pairs with g and builds a new record with i.
 */
package eventstore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventRecord {
    public final byte[] payload;
    public final Map<String, String> metadata;

    public EventRecord(byte[] payload) {
        this(payload, Collections.emptyMap());
    }

    private EventRecord(byte[] payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        private final byte[] payload;
        private final Map<String, String> metadata;

        private Builder(EventRecord record) {
            this.payload = record.payload;
            this.metadata = new HashMap<>(record.metadata);
        }

        // Adds a metadata pair.
        public Builder g(String name, String value) {
            metadata.put(name, value);
            return this;
        }

        // Builds the record.
        public EventRecord i() {
            return new EventRecord(payload, Collections.unmodifiableMap(metadata));
        }
    }
}
