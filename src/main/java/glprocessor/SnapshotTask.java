/*
 * Takes the renderer's snapshot with the given JPEG quality and rotation on the processor's GL
 * thread and completes the future with it.
 */
package glprocessor;

import completer.FutureCompleter;
import completer.FutureResolver;

public final class SnapshotTask implements FutureResolver {
    private final GlSurfaceProcessor processor;
    private final int jpegQuality;
    private final int rotationDegrees;

    public SnapshotTask(GlSurfaceProcessor processor, int jpegQuality, int rotationDegrees) {
        this.processor = processor;
        this.jpegQuality = jpegQuality;
        this.rotationDegrees = rotationDegrees;
    }

    @Override
    public Object attachCompleter(FutureCompleter completer) {
        processor.submit(() -> {
            try {
                completer.set(processor.renderer.snapshot(jpegQuality, rotationDegrees));
            } catch (RuntimeException e) {
                completer.setException(e);
            }
        }, () -> completer.setException(new IllegalStateException("GL thread is released")));
        return "Take snapshot";
    }
}
