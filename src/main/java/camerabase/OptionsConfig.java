/*
 * A set of options by key.
 */
package camerabase;

import java.util.HashMap;
import java.util.Map;

public class OptionsConfig {
    protected final Map<String, Object> options = new HashMap<>();

    // The option's value, or defaultValue when it is absent.
    public Object retrieveOption(String key, Object defaultValue) {
        return options.containsKey(key) ? options.get(key) : defaultValue;
    }
}
