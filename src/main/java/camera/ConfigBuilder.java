/*
 * Builds a config in a mutable options store.
 */
package camera;

import camerabase.MutableOptions;

public interface ConfigBuilder {
    MutableOptions getStore();
}
