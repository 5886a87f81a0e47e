/*
 * A surface processor rendering to two outputs, with the same renderer and GL thread handling.
 */
package dualgl;

import glprocessor.GlSurfaceProcessor;

public final class DualSurfaceProcessor extends GlSurfaceProcessor {
}
