/*
 * An image reader whose images can be taken.
 */
package camerabase;

public interface ImageReaderHandle {
}
