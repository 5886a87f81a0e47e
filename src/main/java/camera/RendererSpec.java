/*
 * What a renderer is initialised with: the texture format of its input.
 */
package camera;

import gl.TextureFormat;

public final class RendererSpec {
    public final TextureFormat inputFormat;

    public RendererSpec(TextureFormat inputFormat) {
        this.inputFormat = inputFormat;
    }
}
