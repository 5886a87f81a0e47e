/*
 * The handler's component and task jobs: version entries, the traced factory, then and
 * onComplete; and TimeoutBlock.
 */
package components

import android.content.Context
import android.content.Intent
import app.passkey.PasskeyChannelHandler
import app.passkey.flow.DispatchScope
import app.passkey.flow.TimeoutBlock
import com.google.crypto.tink.internal.q_2
import com.google.firebase.messaging.g_2
import com.google.firebase.messaging.j_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrace
import platforminfo.VersionSource
import tasks.PendingTask
import versions.VersionEntry

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Kind 16 builds a VersionEntry from the name and the source's kind, reading the context from
     * the container passed to create.
     */
    private fun version(kind: Int) = (PasskeyChannelHandler(16, "name", VersionSource(kind)).create(q_2(context)) as VersionEntry).version

    @Test
    fun versionEntriesReadTheContext() {
        context.applicationInfo.minSdkVersion = 21
        // With minSdkVersion set to 21, kind 27 reads it and kind 26 gives "34" here. Kinds 28 and
        // 0 stay empty while no watch feature or installer is set.
        assertEquals(listOf("34", "21", "", ""), listOf(version(26), version(27), version(28), version(0)))
        shadowOf(context.packageManager).setSystemFeature("android.hardware.type.watch", true)
        // The installer name has a slash and a space, and the expected value turns each into an
        // underscore, as safeValue does: "com.example/store app" becomes "com.example_store_app".
        context.packageManager.setInstallerPackageName(context.packageName, "com.example/store app")
        assertEquals(listOf("watch", "com.example_store_app"), listOf(version(28), version(0)))
    }

    @Test
    fun tracedFactoryEndsItsSectionEvenWhenItThrows() {
        // Each factory runs inside a trace section named by the handler's name.
        assertEquals("made", PasskeyChannelHandler(1, "made", TracedFactory { "made" }).create(q_2()))
        assertThrows(IllegalStateException::class.java) { PasskeyChannelHandler(1, "failed", TracedFactory { error("failed") }).create(q_2()) }
        // Both sections are ended, including the one whose factory threw, and none is left open.
        assertEquals(listOf("made", "failed"), ShadowTrace.getPreviousSections().toList())
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    @Test
    fun thenAndOnComplete() {
        val deduplicator = j_2()
        val task = PendingTask(null)
        // Two keys map to one task, and then removes only the handler's key "a" while passing the
        // task through.
        deduplicator.b["a"] = task
        deduplicator.b["b"] = task
        assertSame(task, PasskeyChannelHandler(1, deduplicator, "a").then(task))
        assertEquals(setOf("b"), deduplicator.b.keys)

        val receiver = g_2()
        val intent = Intent("a")
        // Intent does not override equals, so the two "a" intents are separate set entries.
        // onComplete removes only the held one and leaves one.
        receiver.inProgress += listOf(intent, Intent("a"))
        PasskeyChannelHandler(1, receiver, intent).onComplete(task)
        assertTrue(intent !in receiver.inProgress && receiver.inProgress.size == 1)
    }

    @Test
    fun timeoutBlockRunsOnTheOwnersDispatcherWithinItsTime() = runBlocking {
        val owner = DispatchScope(CoroutineScope(Job()), Dispatchers.Default)
        // The block runs on a Dispatchers.Default worker, as its thread name shows.
        assertTrue((TimeoutBlock(owner, { Thread.currentThread().name }, 5000).run() as String).startsWith("DefaultDispatcher-worker"))
        try {
            // The 50 ms limit cuts the 10 s delay short; reaching the throw would mean no timeout
            // happened.
            TimeoutBlock(owner, { delay(10_000) }, 50).run()
            throw AssertionError("no timeout")
        } catch (expected: TimeoutCancellationException) {
        }
    }
}
