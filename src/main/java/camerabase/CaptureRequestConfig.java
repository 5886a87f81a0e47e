/*
 * One capture request's configuration: its options, read with the keys below.
 */
package camerabase;

public final class CaptureRequestConfig {
    public static final String JPEG_QUALITY = "captureConfig.jpegQuality";
    public static final String ROTATION = "captureConfig.rotation";

    public final OptionsConfig options;

    public CaptureRequestConfig(OptionsConfig options) {
        this.options = options;
    }
}
