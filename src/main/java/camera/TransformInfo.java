/*
 * How camera frames are transformed for a surface.
 */
package camera;

public final class TransformInfo {
    public final boolean hasCameraTransform;

    public TransformInfo(boolean hasCameraTransform) {
        this.hasCameraTransform = hasCameraTransform;
    }
}
