/*
 * SQLite store of the events waiting to be sent, their metadata and the counts of dropped
 * events. It creates its schema itself and loads events per backend and priority, oldest first.
 */
package eventstore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import health.DropReason;

import java.util.ArrayList;
import java.util.List;

import transport.SendContext;

public final class EventStore extends SQLiteOpenHelper implements HealthRecorder {
    private static final String[] SCHEMA = {
        "CREATE TABLE events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority TEXT NOT NULL,"
                + " extras BLOB, payload BLOB)",
        "CREATE TABLE event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL, name TEXT NOT NULL,"
                + " value TEXT NOT NULL)",
        "CREATE TABLE dropped_events (log_source TEXT NOT NULL, reason TEXT NOT NULL, count INTEGER NOT NULL,"
                + " PRIMARY KEY (log_source, reason))",
    };

    public static final class Config {
        public final int loadBatchSize;

        public Config(int loadBatchSize) {
            this.loadBatchSize = loadBatchSize;
        }
    }

    public final Config config;

    public EventStore(Context context, String name, Config config) {
        super(context, name, null, 1);
        this.config = config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String statement : SCHEMA) {
            db.execSQL(statement);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    // At most limit events of the context's backend and priority, oldest first.
    public List<StoredEvent> loadEvents(SQLiteDatabase db, SendContext context, int limit) {
        List<StoredEvent> events = new ArrayList<>();
        try (Cursor cursor = db.query("events", new String[]{"_id", "extras", "payload"}, "backend_name = ? AND priority = ?",
                new String[]{context.backendName, context.priority.name()}, null, null, "_id", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                SendContext.Builder builder = SendContext.builder();
                builder.setBackendName(context.backendName);
                builder.priority = context.priority;
                builder.extras = cursor.getBlob(1);
                events.add(new StoredEvent(cursor.getLong(0), builder.build(), new EventRecord(cursor.getBlob(2))));
            }
        }
        return events;
    }

    // Formats ids as an SQL list such as (1,2,3).
    public static String toIdList(Iterable ids) {
        StringBuilder list = new StringBuilder("(");
        for (Object id : ids) {
            list.append(list.length() > 1 ? "," : "").append(id);
        }
        return list.append(')').toString();
    }

    // Adds count to the total of events dropped from logSource for reason.
    public void recordDrop(long count, DropReason reason, String logSource) {
        getDatabase().execSQL("INSERT INTO dropped_events (log_source, reason, count) VALUES (?, ?, ?)"
                + " ON CONFLICT (log_source, reason) DO UPDATE SET count = count + excluded.count",
                new Object[]{logSource, reason.name(), count});
    }
}
