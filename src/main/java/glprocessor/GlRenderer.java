/*
 * Stand-in for the OpenGL renderer: no GL runs here. It keeps the renderer's state (initialised,
 * its GL thread, input format, texture), counts texture activations and takes snapshots as plain
 * records of their settings instead of drawing and encoding.
 */
package glprocessor;

import camera.RendererSpec;

import gl.GlChecks;
import gl.TextureFormat;

public final class GlRenderer {
    public boolean initialized;
    public Thread glThread;
    public TextureFormat inputFormat = TextureFormat.DEFAULT;
    public int textureId;
    public int textureActivations;

    public static final class Snapshot {
        public final int jpegQuality;
        public final int rotationDegrees;
        public final Thread thread;

        Snapshot(int jpegQuality, int rotationDegrees, Thread thread) {
            this.jpegQuality = jpegQuality;
            this.rotationDegrees = rotationDegrees;
            this.thread = thread;
        }
    }

    // Binds the renderer to the calling thread, which becomes its GL thread.
    public void init(RendererSpec spec) {
        GlChecks.checkInitialized(initialized, false);
        glThread = Thread.currentThread();
        inputFormat = spec.inputFormat;
        textureId = 1;
        initialized = true;
    }

    public void activateTexture(int textureId) {
        GlChecks.checkGlThread(glThread);
        this.textureId = textureId;
        textureActivations++;
    }

    public Snapshot snapshot(int jpegQuality, int rotationDegrees) {
        GlChecks.checkInitialized(initialized, true);
        GlChecks.checkGlThread(glThread);
        return new Snapshot(jpegQuality, rotationDegrees, Thread.currentThread());
    }
}
