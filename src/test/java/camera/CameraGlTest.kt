/*
 * The handler's camera, GL and future jobs: take picture, texture format, image events and the
 * completer kinds.
 */
package camera

import android.hardware.camera2.CameraManager
import app.passkey.PasskeyChannelHandler
import camerabase.CaptureNode
import camerabase.CaptureRequestConfig
import camerabase.ImageAvailableCallback
import camerabase.ImageReaderHandle
import camerabase.MutableOptions
import channel.PipelineHolder
import com.google.firebase.messaging.x_2
import completer.FutureCompleter
import dualgl.DualSurfaceProcessor
import gl.TextureFormat
import glprocessor.GlRenderer.Snapshot
import glprocessor.GlSurfaceProcessor
import imagereader.PlatformImageReader
import java.util.concurrent.ExecutionException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import pipeline.CapturePipeline

/**
 * Each test builds the handler from a kind number and its parts, drives one job through
 * attachCompleter, apply, onTransformationUpdate or onImageAvailable, and checks the result.
 */
@RunWith(RobolectricTestRunner::class)
class CameraGlTest {
    /**
     * One processor is shared within a test, so the renderer attached in one step is the one a
     * later snapshot or update reads.
     */
    private val processor = GlSurfaceProcessor()
    private val spec = RendererSpec(TextureFormat.DEFAULT)

    /**
     * Checks the tag that attachCompleter returns, then blocks on get() until the job completes
     * the completer.
     */
    private fun attach(handler: PasskeyChannelHandler) = FutureCompleter().also { assertEquals("Init GlRenderer", handler.attachCompleter(it)) }.get()

    /**
     * Builds the capture options from the pairs and wraps the node in a pipeline, holder and
     * capture node. It then blocks on the future from apply(null), so a failure reaches the caller
     * as an ExecutionException from get().
     */
    private fun takePicture(node: x_2?, vararg options: Pair<String, Int>): Snapshot {
        val config = MutableOptions.create().apply { options.forEach { insertOption(it.first, it.second) } }
        return PasskeyChannelHandler(1, CaptureNode(PipelineHolder(CapturePipeline(node))), arrayListOf(CaptureRequestConfig(config))).apply(null).get() as Snapshot
    }

    private fun update(hdr: Boolean, cameraTransform: Boolean) =
        PasskeyChannelHandler(8, processor, SurfaceRequestHandle(SurfaceRequestHandle.DynamicRange(hdr, 10))).onTransformationUpdate(TransformInfo(cameraTransform))

    @Test
    fun takePictureSnapshotsOnTheGlThread() {
        attach(PasskeyChannelHandler(processor, spec))
        // The given options are carried into the snapshot, and its thread must be the renderer's
        // GL thread, not the test thread.
        val snapshot = takePicture(x_2(processor), CaptureRequestConfig.JPEG_QUALITY to 80, CaptureRequestConfig.ROTATION to 90)
        assertEquals(listOf(80, 90, processor.renderer.glThread), listOf(snapshot.jpegQuality, snapshot.rotationDegrees, snapshot.thread))
        // With no options, the snapshot falls back to quality 100 and rotation 0.
        assertEquals(listOf(100, 0), takePicture(x_2(processor)).let { listOf(it.jpegQuality, it.rotationDegrees) })
        // A null node leaves the pipeline without a processor, so the future fails with this
        // message as its cause.
        assertEquals("Failed to take picture: pipeline is not ready.", assertThrows(ExecutionException::class.java) { takePicture(null) }.cause!!.message)
    }

    @Test
    fun transformationUpdatesSwitchTheFormatOnTheGlThreadOnly() {
        // Before any renderer is attached, an update throws.
        assertThrows(IllegalStateException::class.java) { update(true, true) }
        val dual = DualSurfaceProcessor()
        attach(PasskeyChannelHandler(dual, spec))
        attach(PasskeyChannelHandler(processor, spec))
        // Attaching runs the renderer on its own GL thread, so the updates below are submitted to
        // that thread.
        assertTrue(dual.renderer.initialized && processor.renderer.glThread != Thread.currentThread())
        val result = FutureCompleter()
        // The block runs on the GL thread. Of these four updates, the test expects only two
        // texture activations, and the format ends on DEFAULT after the last, non-HDR update.
        processor.submit({
            update(true, false)
            update(true, true)
            update(true, true)
            update(false, true)
            result.set(processor.renderer.inputFormat to processor.renderer.textureActivations)
        }, null)
        assertEquals(TextureFormat.DEFAULT to 2, result.get())
        // Called from the test thread after attach, the update still throws, so only calls on the
        // GL thread are accepted.
        assertThrows(IllegalStateException::class.java) { update(true, true) }
    }

    @Test
    fun completerKinds() {
        val request = SurfaceRequestHandle(null)
        val stored = AtomicReference<Any>()
        val completer = FutureCompleter()
        // Kind 4 stores the completer in the given reference and tags it with the request's
        // hashCode.
        assertEquals("SurfaceRequest-surface-recreation(${request.hashCode()})", PasskeyChannelHandler(4, request, stored).attachCompleter(completer))
        assertSame(completer, stored.get())

        val context = RuntimeEnvironment.getApplication()
        val cameras = List(2) { FutureCompleter() }
        // Runnable::run runs each attempt inline. With no camera registered, get() fails with a
        // message naming three attempts.
        PasskeyChannelHandler(2, CameraSetup(Runnable::run), context).attachCompleter(cameras[0])
        assertTrue(assertThrows(ExecutionException::class.java) { cameras[0].get() }.cause!!.message!!.contains("after 3 attempts"))
        // Registering camera "0" with the shadow CameraManager lets the second setup succeed and
        // list that id.
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        assertEquals("CameraX initInternal", PasskeyChannelHandler(2, CameraSetup(Runnable::run), context).attachCompleter(cameras[1]))
        assertEquals(listOf("0"), cameras[1].get())

        val deferreds = List(3) { CompletableDeferred<Any?>() }
        // Kind 9 ties each deferred to its completer and returns the given tag.
        val bridged = deferreds.map { FutureCompleter().also { completer -> assertEquals("tag", PasskeyChannelHandler(9, it, "tag").attachCompleter(completer)) } }
        // These are the three ways a deferred can end: a value passes through, an exception
        // becomes the cause of get(), and cancelling cancels the completer.
        deferreds[0].complete(7)
        deferreds[1].completeExceptionally(IllegalStateException())
        deferreds[2].cancel()
        assertEquals(7, bridged[0].get())
        assertTrue(assertThrows(ExecutionException::class.java) { bridged[1].get() }.cause is IllegalStateException)
        assertTrue(bridged[2].isCancelled)
    }

    @Test
    fun imageEventsCarryTheHeldReader() {
        val wrapping = WrappingImageReader(null)
        val platform = PlatformImageReader(null)
        val seen = mutableListOf<ImageReaderHandle>()
        // Each callback receives the reader the handler was built with, not the one passed to
        // onImageAvailable, so seen holds wrapping and then platform.
        PasskeyChannelHandler(3, wrapping, ImageAvailableCallback { seen += it }).onImageAvailable(platform)
        PasskeyChannelHandler(5, platform, ImageAvailableCallback { seen += it }).onImageAvailable(wrapping)
        assertEquals(listOf<Any>(wrapping, platform), seen)
    }
}
