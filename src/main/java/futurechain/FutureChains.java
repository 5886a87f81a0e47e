/*
 * Helpers that chain futures.
 */
package futurechain;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import completer.FutureCompleter;

import listenable.ListenableResult;

public final class FutureChains {
    // A future with the result of future; cancelling it leaves future running.
    public static ListenableResult nonCancellable(ListenableFuture future) {
        FutureCompleter result = new FutureCompleter();
        result.setFuture(Futures.nonCancellationPropagating(future));
        return result;
    }
}
