/*
 * An event loaded from the store: its row id, the context it is sent in and its record.
 */
package eventstore;

import transport.SendContext;

public final class StoredEvent {
    public final long id;
    public final SendContext context;
    public final EventRecord record;

    public StoredEvent(long id, SendContext context, EventRecord record) {
        this.id = id;
        this.context = context;
        this.record = record;
    }
}
