/*
 * Makes a component's instance from the container of the others.
 */
package components;

import com.google.crypto.tink.internal.q_2;

public interface InstanceFactory {
    Object create(q_2 container);
}
