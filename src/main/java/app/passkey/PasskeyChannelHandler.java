/*
 * Packs many small callbacks into one class. Each instance stores an operation code in kind and
 * two operands in first and second, and every interface method casts those operands to the types
 * its operation expects. Methods that serve several operations switch on kind, so a kind paired
 * with the wrong operands fails with a ClassCastException only when the method runs. The two
 * constructors that take a renderer spec fix kind to 10 or 11, matching the GL init branches of
 * attachCompleter. The Flutter method-call handler ignores kind and answers passkey capability,
 * origin, register and authenticate calls, using the CallGuard operand to allow one request at a
 * time.
 */
package app.passkey;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;

import bridge.CompletionBridge;

import camera.CameraSetup;
import camera.FutureAdapter;
import camera.InitTask;
import camera.RendererSpec;
import camera.SurfaceRequestHandle;
import camera.TransformInfo;
import camera.TransformationListener;
import camera.WrappingImageReader;

import camerabase.CaptureNode;
import camerabase.CaptureRequestConfig;
import camerabase.GlInitTask;
import camerabase.ImageAvailableCallback;
import camerabase.ImageReaderHandle;
import camerabase.SimpleAction;

import app.passkey.channel.CallGuard;
import app.passkey.channel.PasskeyRequest;
import channel.PipelineHolder;

import collection.SimpleMap;

import com.a2vanta.mobile.MainActivity;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.crypto.tink.internal.q_2;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.g_2;
import com.google.firebase.messaging.j_2;
import com.google.firebase.messaging.x_2;

import completer.FutureCompleter;
import completer.FutureResolver;

import components.InstanceFactory;
import components.TracedFactory;

import coroutines.Launcher;

import dualgl.DualSurfaceProcessor;

import eventstore.DatabaseFunction;
import eventstore.EventStore;
import eventstore.HealthRecorder;
import eventstore.MetadataEntry;
import eventstore.StoredEvent;

import gl.GlChecks;
import gl.TextureFormat;

import glprocessor.GlRenderer;
import glprocessor.GlSurfaceProcessor;
import glprocessor.SnapshotTask;

import guard.CriticalSection;

import health.DropReason;

import imagereader.PlatformImageReader;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import platforminfo.VersionSource;

import priorities.SendPriority;

import tasks.PendingTask;
import tasks.TaskCompleteListener;
import tasks.TaskContinuation;

import transport.SendContext;

import upload.EventUploader;

import versions.VersionEntry;

public final class PasskeyChannelHandler implements MethodChannel.MethodCallHandler, FutureResolver, ImageAvailableCallback,
        CriticalSection, DatabaseFunction, TransformationListener, AsyncFunction, TaskContinuation, TaskCompleteListener,
        InstanceFactory {

    // Selects which of the wrapped operations this instance performs.
    public final int kind;
    /**
     * First operand. Its runtime type depends on kind and on which interface method is called, for
     * example a GlSurfaceProcessor for kind 10 or the activity for the method-call handler.
     */
    public final Object first;
    /**
     * Second operand, cast per operation just like first, for example a RendererSpec, an id
     * collection or a CallGuard.
     */
    public final Object second;

    /**
     * General constructor with no checks. Callers must pair kind with operands of exactly the
     * types the matching branch casts to.
     */
    public PasskeyChannelHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes kind to 10 so that attachCompleter submits a GL init task with this spec to this
     * GlSurfaceProcessor.
     */
    public PasskeyChannelHandler(GlSurfaceProcessor processor, RendererSpec spec) {
        this.kind = 10;
        this.first = processor;
        this.second = spec;
    }

    /**
     * Fixes kind to 11, the same GL init path as kind 10 but for a DualSurfaceProcessor.
     */
    public PasskeyChannelHandler(DualSurfaceProcessor processor, RendererSpec spec) {
        this.kind = 11;
        this.first = processor;
        this.second = spec;
    }

    /**
     * Starts a still capture and ignores input. JPEG quality and rotation are read from the first
     * request config only, defaulting to 100 and 0, and the snapshot of the pipeline node's GL
     * processor comes back as a future.
     */
    @Override
    public ListenableFuture apply(Object input) {
        CaptureNode node = (CaptureNode) this.first;
        ArrayList configs = (ArrayList) this.second;
        PipelineHolder holder = node.pipelineHolder;
        // configs must be non-empty, or get(0) throws. Options on any later configs are never
        // consulted.
        int quality = (Integer) ((CaptureRequestConfig) configs.get(0)).options
                .retrieveOption(CaptureRequestConfig.JPEG_QUALITY, 100);
        int rotation = (Integer) ((CaptureRequestConfig) configs.get(0)).options
                .retrieveOption(CaptureRequestConfig.ROTATION, 0);
        // A null node means the capture pipeline has no processor node yet. That case is reported
        // as an already-failed future instead of being thrown.
        x_2 pipelineNode = holder.pipeline.node;
        if (pipelineNode != null) {
            GlSurfaceProcessor processor = (GlSurfaceProcessor) pipelineNode.g;
            // SnapshotTask receives the resolved quality and rotation, so encoding uses the first
            // config's values. The fallbacks 100 and 0 apply only when those options are absent.
            return Futures.nonCancellationPropagating(
                    FutureAdapter.toFuture(new SnapshotTask(processor, quality, rotation)));
        }
        Exception error = new Exception("Failed to take picture: pipeline is not ready.");
        // Callers observe this failure through the returned future, never as an exception from
        // apply.
        return Futures.immediateFailedFuture(error);
    }

    @Override
    public Object applyToDatabase(Object input) {
        EventStore store = (EventStore) this.first;
        SendContext context = (SendContext) this.second;

        var database = (SQLiteDatabase) input;

        var config = store.config;
        var events = store.loadEvents(database, context, config.loadBatchSize);

        // Fill the remaining batch with events of the other priorities.
        int index;
        for (var priority : SendPriority.values()) {
            if (priority == context.priority) {
                continue;
            }
            // Example: with a batch size of 200 and 150 events already loaded, the next priority
            // is asked for 50. Once the count reaches 200, the loop stops without querying further
            // priorities.
            int remaining = config.loadBatchSize - events.size();
            if (remaining <= 0) {
                break;
            }
            // The top-up context keeps the backend name and extras and changes only the priority,
            // so the events still belong to the same backend.
            var builder = SendContext.builder();
            builder.setBackendName(context.backendName);
            if (priority == null) {
                throw new NullPointerException("Null priority");
            }
            builder.priority = priority;
            builder.extras = context.extras;
            events.addAll(store.loadEvents(database, builder.build(), remaining));
        }

        /* Attach metadata. */
        var metadata = new HashMap();
        // Builds a selection such as event_id IN (3,7,9). A comma is appended after every id
        // except the last, so no trailing comma appears.
        StringBuilder query = new StringBuilder("event_id IN (");
        for (index = 0; index < events.size(); index++) {
            query.append(((StoredEvent) events.get(index)).id);
            if (index < events.size() - 1) {
                query.append(',');
            }
        }
        var selection = query.append(')');

        // Fetches only the three metadata columns. Rows arrive in no guaranteed order, so they are
        // grouped by event_id below.
        var cursor = database.query("event_metadata", new String[]{"event_id", "name", "value"}, selection.toString(), null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                long eventId = cursor.getLong(0);

                // Creates the per-event set the first time an id is seen, so several metadata rows
                // for one event accumulate together.
                var entries = (Set) metadata.get(eventId);
                if (entries == null) {
                    entries = new HashSet();
                    metadata.put(eventId, entries);
                }

                String name = cursor.getString(1);

                var value = cursor.getString(2);
                entries.add(new MetadataEntry(name, value));
            }
        } finally {
            // Closing in finally releases the cursor even when a read throws.
            cursor.close();
        }

        // Rewrites events in place through the list iterator. Load order is kept, and events
        // without metadata are left as they are.
        var iterator = events.listIterator();
        while (iterator.hasNext()) {
            StoredEvent event = (StoredEvent) iterator.next();

            if (!metadata.containsKey(event.id)) {
                continue;
            }
            var recordBuilder = event.record.toBuilder();
            Iterator entryIterator = ((Set) metadata.get(event.id)).iterator();
            while (entryIterator.hasNext()) {
                MetadataEntry entry = (MetadataEntry) entryIterator.next();
                // Each metadata pair goes into the record builder, and the record is rebuilt once
                // all pairs for this event are added.
                recordBuilder.g(entry.name, entry.value);
            }
            var eventContext = event.context;
            // The rebuilt event keeps the original id and send context, so only the record payload
            // differs.
            var updated = new StoredEvent(event.id, eventContext, recordBuilder.i());
            iterator.set(updated);
        }

        return events;
    }

    /**
     * Picks YUV input only when the requested surface is 10-bit HDR and the transform info reports
     * a camera transform; otherwise it picks DEFAULT. The texture is reactivated only when the
     * format actually changes, so repeated updates with the same format cost nothing.
     */
    @Override
    public void onTransformationUpdate(TransformInfo info) {
        GlSurfaceProcessor processor = (GlSurfaceProcessor) this.first;
        SurfaceRequestHandle request = (SurfaceRequestHandle) this.second;

        // getClass() serves as a null check and fails fast if the processor is null.
        processor.getClass();

        TextureFormat format;
        if (request.dynamicRange.is10BitHdr() && info.hasCameraTransform) {
            format = TextureFormat.YUV;
        } else {
            format = TextureFormat.DEFAULT;
        }

        GlRenderer renderer = processor.renderer;
        // Both checks must pass before renderer state is touched: the renderer must be
        // initialized, and this must run on its GL thread.
        GlChecks.checkInitialized(renderer.initialized, true);
        GlChecks.checkGlThread(renderer.glThread);
        if (renderer.inputFormat != format) {
            renderer.inputFormat = format;
            renderer.activateTexture(renderer.textureId);
        }
    }

    /**
     * Kind 6 deletes the given event ids from the events table in one statement. Every other kind
     * treats second as a map from log source to dropped-event count and records each entry as an
     * invalid-payload drop.
     */
    @Override
    public Object execute() {
        switch (this.kind) {
            case 6:
            {
                EventUploader uploader = (EventUploader) this.first;
                Iterable ids = (Iterable) this.second;

                var store = uploader.eventStore;
                store.getClass();
                // An empty id collection skips the DELETE entirely, so no statement is compiled or
                // run.
                if (ids.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in " + EventStore.toIdList(ids);
                    store.getDatabase().compileStatement(statement).execute();
                }
                return null;
            }
            default:
            {
                EventUploader uploader = (EventUploader) this.first;
                Set entries = ((HashMap) this.second).entrySet();
                Iterator iterator = entries.iterator();
                while (iterator.hasNext()) {
                    var entry = (Map.Entry) iterator.next();
                    HealthRecorder recorder = uploader.healthRecorder;
                    // Counts arrive as Integer values and are widened to long for recordDrop. A
                    // value that is not an Integer fails the cast.
                    long count = ((Integer) entry.getValue()).intValue();
                    var logSource = (String) entry.getKey();
                    DropReason reason = DropReason.INVALID_PAYLOD;
                    ((EventStore) recorder).recordDrop(count, reason, logSource);
                }
                return null;
            }
        }
    }

    /**
     * Kind 16 builds a VersionEntry whose value is read from the container's Context according to
     * the source's kind. Any other kind runs the wrapped factory inside a named trace section.
     */
    @Override
    public Object create(q_2 container) {
        switch (this.kind) {
            case 16:
            {
                String name = (String) this.first;
                VersionSource source = (VersionSource) this.second;
                Context context = (Context) container.get(Context.class);
                int sourceKind = source.kind;

                String version;
                // Source kinds 26 and 27 report the target and minimum SDK, 28 reports the device
                // form factor, and anything else reports the installer package. Each falls back to
                // an empty string when the data is absent.
                switch (sourceKind) {
                    case 26:
                    {
                        ApplicationInfo info = context.getApplicationInfo();
                        if (info != null) {
                            version = String.valueOf(info.targetSdkVersion);
                        } else {
                            version = "";
                        }
                        break;
                    }
                    case 27:
                    {
                        ApplicationInfo info = context.getApplicationInfo();
                        if (info != null) {
                            version = String.valueOf(info.minSdkVersion);
                        } else {
                            version = "";
                        }
                        break;
                    }
                    case 28:
                    {
                        // Features are tested in a fixed order, so a device that declares more
                        // than one form factor reports the first match, for example television
                        // before watch.
                        if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                            version = "tv";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                            version = "watch";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                            version = "auto";
                        } else if (context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
                            version = "embedded";
                        } else {
                            version = "";
                        }
                        break;
                    }
                    default:
                        PackageManager packageManager = context.getPackageManager();
                        String packageName = context.getPackageName();
                        // getInstallerPackageName returns null for apps with no recorded
                        // installer, which is why the empty-string fallback exists.
                        String installer = packageManager.getInstallerPackageName(packageName);
                        if (installer != null) {
                            version = FirebaseCommonRegistrar.safeValue(installer);
                        } else {
                            version = "";
                        }
                        break;
                }
                return new VersionEntry(name, version);
            }
            default:
            {
                String sectionName = (String) this.first;
                TracedFactory traced = (TracedFactory) this.second;
                try {
                    // Ending the section in finally keeps begin and end paired even when the
                    // factory throws, as Trace requires on the calling thread.
                    Trace.beginSection(sectionName);
                    return traced.factory.create(container);
                } finally {
                    Trace.endSection();
                }
            }
        }
    }

    /**
     * Both kinds forward the event to the wrapped callback, but they pass the reader held in first
     * instead of the one that raised the event, so the callback sees the outer reader. Kind 3
     * expects a WrappingImageReader and the others a PlatformImageReader.
     */
    @Override
    public void onImageAvailable(ImageReaderHandle reader) {
        switch (this.kind) {
            case 3:
            {
                WrappingImageReader imageReader = (WrappingImageReader) this.first;
                ImageAvailableCallback callback = (ImageAvailableCallback) this.second;
                // getClass() fails fast on a null reader before the callback runs.
                imageReader.getClass();
                callback.onImageAvailable(imageReader);
                break;
            }
            default:
            {
                PlatformImageReader imageReader = (PlatformImageReader) this.first;
                ImageAvailableCallback callback = (ImageAvailableCallback) this.second;
                imageReader.getClass();
                callback.onImageAvailable(imageReader);
                break;
            }
        }
    }

    /**
     * Starts the asynchronous work chosen by kind, hands it the completer that will finish the
     * future, and returns a descriptive label for that future.
     */
    @Override
    public Object attachCompleter(FutureCompleter completer) {
        switch (this.kind) {
            case 10:
            {
                GlSurfaceProcessor processor = (GlSurfaceProcessor) this.first;
                RendererSpec spec = (RendererSpec) this.second;
                // Initialization runs as a task submitted to the processor, not on the calling
                // thread. The completer travels with the task, so the future resolves when that
                // task completes it.
                processor.submit(new GlInitTask(processor, spec, completer), new SimpleAction(2));
                return "Init GlRenderer";
            }
            case 11:
            {
                DualSurfaceProcessor processor = (DualSurfaceProcessor) this.first;
                RendererSpec spec = (RendererSpec) this.second;
                processor.submit(new GlInitTask(processor, spec, completer), new SimpleAction(2));
                return "Init GlRenderer";
            }
            case 4:
            {
                SurfaceRequestHandle request = (SurfaceRequestHandle) this.first;
                AtomicReference completerRef = (AtomicReference) this.second;
                // Only stores the completer. Whoever reads the AtomicReference must complete it
                // later, and the label includes the request's hash code to tell surface requests
                // apart.
                completerRef.set(completer);
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
            }
            case 2:
            {
                CameraSetup setup = (CameraSetup) this.first;
                Context context = (Context) this.second;

                Executor executor = setup.executor;

                // elapsedRealtime is monotonic and unaffected by wall-clock changes. It is
                // captured before queueing, so InitTask receives a start time that includes any
                // wait on the executor.
                long startTime = SystemClock.elapsedRealtime();
                executor.execute(new InitTask(setup, context, executor, 1, completer, startTime));

                return "CameraX initInternal";
            }
            default:
            {
                Deferred job = (Deferred) this.first;
                String tag = (String) this.second;
                // The job's completion is bridged to the completer, and the caller-supplied tag is
                // returned as the label.
                job.invokeOnCompletion(new CompletionBridge(4, completer, job));
                return tag;
            }
        }
    }

    /**
     * Removes key from the map in the first operand's b field, then returns the same task, so the
     * continuation does not alter the chain's result.
     */
    @Override
    public Object then(PendingTask task) {
        j_2 deduplicator = (j_2) this.first;
        String key = (String) this.second;

        // Locks on the first operand itself. Other code touching that map must hold the same
        // monitor for the removal to be consistent.
        synchronized (deduplicator) {
            SimpleMap requests = deduplicator.b;
            requests.remove(key);
        }

        return task;
    }

    /**
     * Ignores the task's outcome and passes the stored intent to the first operand's a method once
     * the task finishes.
     */
    @Override
    public void onComplete(PendingTask task) {
        g_2 receiver = (g_2) this.first;
        Intent intent = (Intent) this.second;

        receiver.a(intent);
    }

    /**
     * Serves the passkey method channel. supported reports whether the API level is at least 28,
     * origin returns an android:apk-key-hash origin built from the signing certificate, and
     * register or authenticate launch a PasskeyRequest coroutine. Any other method is answered as
     * not implemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        MainActivity activity = (MainActivity) this.first;
        CallGuard guard = (CallGuard) this.second;

        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(result, "result");

        // supported is answered before the version gate, so older devices receive false instead of
        // an error.
        if (Intrinsics.areEqual(call.method, "supported")) {
            result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
            return;
        }
        // SigningInfo and GET_SIGNING_CERTIFICATES were added in API 28, so every branch below
        // depends on this gate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            result.error("unsupported", "Passkeys require Android 9 or newer", null);
            return;
        }
        if (Intrinsics.areEqual(call.method, "origin")) {
            try {
                var packageManager = activity.getPackageManager();
                int flags = PackageManager.GET_SIGNING_CERTIFICATES;
                var packageName = activity.getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, flags);

                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo == null) {
                    throw new IllegalStateException("Missing app signing identity");
                }
                // Exactly one current signer is required, so the origin is a single hash. Multiple
                // signers or any other signer count are rejected.
                if (signingInfo.hasMultipleSigners() || signingInfo.getApkContentsSigners().length != 1) {
                    // This exception is thrown inside the try, so the caller sees the same
                    // unsupported error as for any other failure here.
                    throw new IllegalArgumentException("Failed requirement.");
                }
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                Signature[] signers = signingInfo.getApkContentsSigners();
                Intrinsics.checkNotNullExpressionValue(signers, "getApkContentsSigners(...)");

                /* Assert length is 1 */
                int signerCount = signers.length;
                // Checks the array actually used, so signers[0] below is in bounds.
                if (signerCount == 0) {
                    throw new NoSuchElementException("Array is empty.");
                }
                if (signerCount != 1) {
                    throw new IllegalArgumentException("Array has more than one element.");
                }
                String prefix = "android:apk-key-hash:";
                // Example: the SHA-256 digest of the certificate is 32 bytes, which URL-safe
                // Base64 without padding encodes as 43 characters, so the result is the prefix
                // followed by 43 characters.
                byte[] hash = digest.digest(signers[0].toByteArray());
                int base64Flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
                String encoded = Base64.encodeToString(hash, base64Flags);
                result.success(prefix + encoded);
                return;
            } catch (Exception e) {
                result.error("unsupported", "Cannot resolve app signing identity", null);
                return;
            }
        }

        if (!Intrinsics.areEqual(call.method, "register") && !Intrinsics.areEqual(call.method, "authenticate")) {
            result.notImplemented();
            return;
        }
        // Only one register or authenticate call may be in flight. Nothing in this method clears
        // the flag; the guard is handed to PasskeyRequest together with the result.
        if (guard.active) {
            result.error("busy", "A passkey request is already active", null);
            return;
        }

        // A missing options argument is rejected before the guard is set. A value that is not a
        // String fails the cast instead.
        String options = call.argument("options");
        if (options == null) {
            result.error("invalid_options", "Missing passkey options", null);
            return;
        }

        // Set only after every validation has passed, so rejected calls leave the guard clear.
        guard.active = true;

        // Reuse the lifecycle's coroutine scope, creating and registering it on first use.
        Lifecycle lifecycle = activity.getLifecycle();
        Intrinsics.checkNotNullParameter(lifecycle, "<this>");
        AtomicReference scopeRef = lifecycle.a;
        LifecycleCoroutineScopeImpl scope;
        // Lock-free get-or-create. If another thread installs a scope first, compareAndSet fails,
        // the new scope is dropped, and the outer loop reads the scope that was installed.
        while (true) {
            scope = (LifecycleCoroutineScopeImpl) scopeRef.get();
            if (scope != null) {
                break;
            }
            CompletableJob job = SupervisorKt.SupervisorJob(null);
            // The scope's context combines a fresh parent job with the main immediate dispatcher.
            CoroutineContext context = job.plus(Dispatchers.getMain().getImmediate());
            scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
            while (!scopeRef.compareAndSet(null, scope)) {
                if (scopeRef.get() != null) {
                    scope = null;
                    break;
                }
            }
            // Only the thread whose scope was installed launches the follow-up coroutine on the
            // main immediate dispatcher, so that launch happens once per scope.
            if (scope != null) {
                Launcher.launch(scope, Dispatchers.getMain().getImmediate(), null, new androidx.lifecycle.q_2(scope, null), 2);
                break;
            }
        }
        // The request runs in the lifecycle's scope and receives the call, options, result and
        // guard. Answering the channel and clearing the guard happen inside that coroutine, not
        // here.
        Launcher.launch(scope, null, null, new PasskeyRequest(activity, call, options, result, guard), 3);
    }
}
