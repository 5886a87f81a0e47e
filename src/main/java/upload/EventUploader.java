/*
 * Sends stored events: the store they are loaded from and where dropped events are recorded.
 */
package upload;

import eventstore.EventStore;
import eventstore.HealthRecorder;

public final class EventUploader {
    public final EventStore eventStore;
    public final HealthRecorder healthRecorder;

    public EventUploader(EventStore eventStore, HealthRecorder healthRecorder) {
        this.eventStore = eventStore;
        this.healthRecorder = healthRecorder;
    }
}
