/*
 * The format of the renderer's input texture.
 */
package gl;

public enum TextureFormat {
    DEFAULT,
    YUV
}
