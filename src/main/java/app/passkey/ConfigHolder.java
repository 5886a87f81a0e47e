/*
 * Builder that holds one freshly created mutable options store and returns that same store every
 * time getStore is called.
 */
package app.passkey;

import camera.ConfigBuilder;

import camerabase.MutableOptions;

public final class ConfigHolder implements ConfigBuilder {
    public final MutableOptions store = MutableOptions.create();

    @Override
    public final MutableOptions getStore() { return store; }
}
