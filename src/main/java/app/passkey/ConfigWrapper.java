/*
 * Exposes a fixed options config through the ConfigProvider interface. The config is checked for
 * null at construction, and getConfig returns that same instance on every call.
 */
package app.passkey;

import camerabase.ConfigProvider;
import camerabase.OptionsConfig;

import kotlin.jvm.internal.Intrinsics;

public class ConfigWrapper implements ConfigProvider {
    public final OptionsConfig config;

    public ConfigWrapper(OptionsConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    @Override
    public final OptionsConfig getConfig() {
        return this.config;
    }
}
