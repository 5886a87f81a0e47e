/*
 * A factory whose instances are made inside a trace section.
 */
package components;

public final class TracedFactory {
    public final InstanceFactory factory;

    public TracedFactory(InstanceFactory factory) {
        this.factory = factory;
    }
}
