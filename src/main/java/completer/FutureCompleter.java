/*
 * The future handed to a FutureResolver together with the means to complete it: set, setException
 * and cancel.
 */
package completer;

import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ListenableFuture;

import listenable.ListenableResult;

public final class FutureCompleter extends AbstractFuture<Object> implements ListenableResult<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }

    @Override
    public boolean setFuture(ListenableFuture<?> future) {
        return super.setFuture(future);
    }
}
