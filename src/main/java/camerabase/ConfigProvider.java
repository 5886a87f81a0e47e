/*
 * Gives an options config.
 */
package camerabase;

public interface ConfigProvider {
    OptionsConfig getConfig();
}
