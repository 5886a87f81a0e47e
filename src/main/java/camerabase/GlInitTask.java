/*
 * Initialises a processor's renderer with a spec on the GL thread it runs on, then completes the
 * completer, or fails it with the error.
 */
package camerabase;

import camera.RendererSpec;

import completer.FutureCompleter;

import glprocessor.GlSurfaceProcessor;

public final class GlInitTask implements Runnable {
    private final GlSurfaceProcessor processor;
    private final RendererSpec spec;
    private final FutureCompleter completer;

    public GlInitTask(GlSurfaceProcessor processor, RendererSpec spec, FutureCompleter completer) {
        this.processor = processor;
        this.spec = spec;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            processor.renderer.init(spec);
            completer.set(null);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
    }
}
