/*
 * The handler's event store jobs: a batch with its metadata, deleting events, recording drops.
 */
package eventstore

import android.content.ContentValues
import android.database.DatabaseUtils
import app.passkey.PasskeyChannelHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import priorities.SendPriority
import priorities.SendPriority.DEFAULT
import priorities.SendPriority.HIGHEST
import priorities.SendPriority.VERY_LOW
import transport.SendContext
import upload.EventUploader

@RunWith(RobolectricTestRunner::class)
class EventStoreTest {
    /**
     * Config(3) is the batch size the tests rely on: three DEFAULT events fill a batch.
     */
    private val store = EventStore(RuntimeEnvironment.getApplication(), null, EventStore.Config(3))
    private val db = store.database

    /**
     * Inserts an event row for backend "cct" and one metadata row per pair, keyed by the new
     * event's id.
     */
    private fun insert(priority: SendPriority, vararg metadata: Pair<String, String>): Long {
        val id = db.insert("events", null, ContentValues().apply { put("backend_name", "cct"); put("priority", priority.name) })
        metadata.forEach { db.insert("event_metadata", null, ContentValues().apply { put("event_id", id); put("name", it.first); put("value", it.second) }) }
        return id
    }

    /**
     * Kind 5 loads the events for a "cct" context that sets no priority and returns them as
     * StoredEvents.
     */
    private fun load(): List<StoredEvent> {
        val context = SendContext.builder().apply { setBackendName("cct") }.build()
        return PasskeyChannelHandler(5, store, context).applyToDatabase(db) as List<StoredEvent>
    }

    private fun query(sql: String) = DatabaseUtils.stringForQuery(db, sql, null)

    @Test
    fun loadsTheContextsEventsToppedUpWithTheirMetadata() {
        // Two DEFAULT events leave one slot in the batch of three. The VERY_LOW event fills it
        // last, while the HIGHEST event is not taken.
        val low = insert(VERY_LOW, "a" to "1")
        val first = insert(DEFAULT, "b" to "2", "c" to "3")
        insert(HIGHEST, "d" to "4")
        val second = insert(DEFAULT)
        val events = load()
        assertEquals(listOf(first, second, low), events.map { it.id })
        // Each event gets its own metadata, and an event with none gets an empty map.
        assertEquals(listOf(mapOf("b" to "2", "c" to "3"), mapOf(), mapOf("a" to "1")), events.map { it.record.metadata })
    }

    @Test
    fun aFullBatchTakesNoOtherPriority() {
        insert(VERY_LOW)
        repeat(3) { insert(DEFAULT) }
        // Three DEFAULT events fill the batch, so the VERY_LOW event is left out.
        assertEquals(listOf(DEFAULT, DEFAULT, DEFAULT), load().map { it.context.priority })
    }

    @Test
    fun deletesJustTheListedEvents() {
        val kept = insert(DEFAULT)
        val uploader = EventUploader(store, store)
        // Kind 6 deletes just the listed ids, and an empty list deletes nothing, so only kept
        // remains.
        PasskeyChannelHandler(6, uploader, listOf(insert(DEFAULT), insert(HIGHEST))).execute()
        PasskeyChannelHandler(6, uploader, listOf<Long>()).execute()
        assertEquals("$kept", query("SELECT group_concat(_id) FROM events"))
    }

    @Test
    fun dropsAddUpPerSource() {
        val handler = PasskeyChannelHandler(7, EventUploader(store, store), hashMapOf("src-a" to 3, "src-b" to 1))
        // Counts per source for the reason that kind 7 writes, ordered by source and joined with
        // commas.
        val totals = "SELECT group_concat(log_source || ' ' || count) FROM (SELECT * FROM dropped_events WHERE reason = 'INVALID_PAYLOD' ORDER BY log_source)"
        handler.execute()
        assertEquals("src-a 3,src-b 1", query(totals))
        // A second run adds to the stored counts rather than replacing them: 3 becomes 6 and 1
        // becomes 2.
        handler.execute()
        assertEquals("src-a 6,src-b 2", query(totals))
    }
}
