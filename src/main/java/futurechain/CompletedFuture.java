/*
 * A future that has already failed with the given error; kind 1 marks that failed form.
 */
package futurechain;

import com.google.common.util.concurrent.AbstractFuture;

public final class CompletedFuture extends AbstractFuture<Object> {
    public CompletedFuture(int kind, Throwable error) {
        setException(error);
    }
}
