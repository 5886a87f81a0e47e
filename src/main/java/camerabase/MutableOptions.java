/*
 * An options set that options can be put into.
 */
package camerabase;

public final class MutableOptions extends OptionsConfig {
    public static MutableOptions create() {
        return new MutableOptions();
    }

    public void insertOption(String key, Object value) {
        options.put(key, value);
    }
}
