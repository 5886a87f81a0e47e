/*
 * Told when a reader has an image available.
 */
package camerabase;

public interface ImageAvailableCallback {
    void onImageAvailable(ImageReaderHandle reader);
}
