/*
 * Turns a result into the future of the next step of a chain.
 */
package futurechain;

import listenable.ListenableResult;

public interface AsyncTransform {
    ListenableResult apply(Object input);
}
