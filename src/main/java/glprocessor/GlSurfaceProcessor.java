/*
 * Processes camera surfaces with a renderer that lives on a GL thread of its own; every task
 * touching the renderer is submitted to that thread.
 */
package glprocessor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class GlSurfaceProcessor {
    public final GlRenderer renderer = new GlRenderer();
    private final ExecutorService glExecutor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "GL Thread");
        thread.setDaemon(true);
        return thread;
    });

    // Runs task on the GL thread, or onRejected when the thread takes no more tasks.
    public void submit(Runnable task, Runnable onRejected) {
        try {
            glExecutor.execute(task);
        } catch (RejectedExecutionException e) {
            onRejected.run();
        }
    }
}
