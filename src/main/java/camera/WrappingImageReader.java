/*
 * An image reader that wraps another one.
 */
package camera;

import camerabase.ImageReaderHandle;

public final class WrappingImageReader implements ImageReaderHandle {
    public final ImageReaderHandle inner;

    public WrappingImageReader(ImageReaderHandle inner) {
        this.inner = inner;
    }
}
