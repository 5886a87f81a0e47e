/*
 * Finds the cameras through the platform CameraManager and completes the completer with their
 * ids. When none are found, it tries again on the executor until MAX_ATTEMPTS, then fails.
 */
package camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;

import completer.FutureCompleter;

import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Looks up the camera ids through the platform CameraManager and completes the shared completer
 * with them as a list. Any CameraAccessException or RuntimeException, an empty id list included,
 * queues a new task with attempt plus one on the executor. Every retry carries the same completer
 * and startTime, so the one future sees only the final outcome.
 */
public final class InitTask implements Runnable {
    static final int MAX_ATTEMPTS = 3;

    private final CameraSetup setup;
    private final Context context;
    private final Executor executor;
    private final int attempt;
    private final FutureCompleter completer;
    private final long startTime;

    public InitTask(CameraSetup setup, Context context, Executor executor, int attempt, FutureCompleter completer,
            long startTime) {
        this.setup = setup;
        this.context = context;
        this.executor = executor;
        this.attempt = attempt;
        this.completer = completer;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        try {
            String[] ids = ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList();
            if (ids.length == 0) {
                // Caught just below, so an empty list is retried like an access error.
                throw new IllegalStateException("No cameras found");
            }
            completer.set(Arrays.asList(ids));
        } catch (CameraAccessException | RuntimeException e) {
            // A task started at attempt 1 runs at most MAX_ATTEMPTS times: attempts 1 and 2 queue
            // a retry, attempt 3 fails the completer.
            if (attempt < MAX_ATTEMPTS) {
                executor.execute(new InitTask(setup, context, executor, attempt + 1, completer, startTime));
            } else {
                // The elapsed time is measured from startTime with SystemClock.elapsedRealtime,
                // and the last error is kept as the cause.
                completer.setException(new IllegalStateException("Camera init failed after " + attempt
                        + " attempts in " + (SystemClock.elapsedRealtime() - startTime) + " ms", e));
            }
        }
    }
}
