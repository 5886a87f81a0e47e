/*
 * Turns a FutureResolver into a future: the resolver gets the completer, and a resolver that
 * throws fails the future.
 */
package camera;

import com.google.common.util.concurrent.ListenableFuture;

import completer.FutureCompleter;
import completer.FutureResolver;

public final class FutureAdapter {
    public static ListenableFuture toFuture(FutureResolver resolver) {
        FutureCompleter completer = new FutureCompleter();
        try {
            resolver.attachCompleter(completer);
        } catch (RuntimeException e) {
            completer.setException(e);
        }
        return completer;
    }
}
