/*
 * The handler's event store jobs: a batch with its metadata, deleting events, recording drops.
 */
package eventstore;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.passkey.PasskeyChannelHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import priorities.SendPriority;
import transport.SendContext;
import upload.EventUploader;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    private final EventStore store = new EventStore(RuntimeEnvironment.getApplication(), null, new EventStore.Config(3));
    private final SQLiteDatabase db = store.getDatabase();

    private long insert(SendPriority priority, String... metadata) {
        ContentValues values = new ContentValues();
        values.put("backend_name", "cct");
        values.put("priority", priority.name());
        long id = db.insert("events", null, values);
        for (int i = 0; i < metadata.length; i += 2) {
            values = new ContentValues();
            values.put("event_id", id);
            values.put("name", metadata[i]);
            values.put("value", metadata[i + 1]);
            db.insert("event_metadata", null, values);
        }
        return id;
    }

    private List<StoredEvent> load() {
        SendContext.Builder builder = SendContext.builder();
        builder.setBackendName("cct");
        return (List<StoredEvent>) new PasskeyChannelHandler(5, store, builder.build()).applyToDatabase(db);
    }

    @Test
    public void loadsTheContextsEventsToppedUpWithTheirMetadata() {
        long low = insert(SendPriority.VERY_LOW, "a", "1");
        long first = insert(SendPriority.DEFAULT, "b", "2", "c", "3");
        insert(SendPriority.HIGHEST, "d", "4");
        long second = insert(SendPriority.DEFAULT);
        List<StoredEvent> events = load();
        assertEquals(List.of(first, second, low), List.of(events.get(0).id, events.get(1).id, events.get(2).id));
        assertEquals(Map.of("b", "2", "c", "3"), events.get(0).record.metadata);
        assertEquals(Map.of(), events.get(1).record.metadata);
        assertEquals(Map.of("a", "1"), events.get(2).record.metadata);
    }

    @Test
    public void aFullBatchTakesNoOtherPriority() {
        insert(SendPriority.VERY_LOW);
        for (int i = 0; i < 3; i++) {
            insert(SendPriority.DEFAULT);
        }
        assertEquals(SendPriority.DEFAULT, load().get(2).context.priority);
    }

    @Test
    public void deletesJustTheListedEvents() {
        long kept = insert(SendPriority.DEFAULT);
        EventUploader uploader = new EventUploader(store, store);
        new PasskeyChannelHandler(6, uploader, List.of(insert(SendPriority.DEFAULT), insert(SendPriority.HIGHEST))).execute();
        new PasskeyChannelHandler(6, uploader, List.of()).execute();
        assertEquals(String.valueOf(kept), DatabaseUtils.stringForQuery(db, "SELECT group_concat(_id) FROM events", null));
    }

    @Test
    public void dropsAddUpPerSource() {
        PasskeyChannelHandler handler = new PasskeyChannelHandler(7, new EventUploader(store, store), new HashMap<>(Map.of("src-a", 3, "src-b", 1)));
        String totals = "SELECT group_concat(log_source || ' ' || count) FROM (SELECT * FROM dropped_events WHERE reason = 'INVALID_PAYLOD' ORDER BY log_source)";
        handler.execute();
        assertEquals("src-a 3,src-b 1", DatabaseUtils.stringForQuery(db, totals, null));
        handler.execute();
        assertEquals("src-a 6,src-b 2", DatabaseUtils.stringForQuery(db, totals, null));
    }
}
