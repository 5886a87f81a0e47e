/*
 * An image reader over the platform's ImageReader.
 */
package imagereader;

import android.media.ImageReader;

import camerabase.ImageReaderHandle;

public final class PlatformImageReader implements ImageReaderHandle {
    public final ImageReader reader;

    public PlatformImageReader(ImageReader reader) {
        this.reader = reader;
    }
}
