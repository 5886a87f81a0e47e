/*
 * Stand-in for a library's component container: it holds instances and gives the one of a
 * requested type.
 */
package com.google.crypto.tink.internal;

public final class q_2 {
    private final Object[] instances;

    public q_2(Object... instances) {
        this.instances = instances;
    }

    public Object get(Class<?> type) {
        for (Object instance : instances) {
            if (type.isInstance(instance)) {
                return instance;
            }
        }
        return null;
    }
}
