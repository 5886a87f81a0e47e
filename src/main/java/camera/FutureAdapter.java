/*
 * Turns a FutureResolver into a future: the resolver gets the completer, and a resolver that
 * throws fails the future.
 */
package camera;

import completer.FutureCompleter;
import completer.FutureResolver;

import listenable.ListenableResult;

public final class FutureAdapter {
    public static ListenableResult toFuture(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.attachCompleter(completer);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
        return completer;
    }
}
