/*
 * The future handed to a FutureResolver together with the means to complete it: set, setException
 * and cancel.
 */
package completer;

import com.google.common.util.concurrent.AbstractFuture;

public final class FutureCompleter extends AbstractFuture<Object> {
    @Override
    public boolean set(Object value) {
        return super.set(value);
    }

    @Override
    public boolean setException(Throwable error) {
        return super.setException(error);
    }
}
