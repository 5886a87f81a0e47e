/*
 * A future whose completion listeners can be added, as Guava's ListenableFuture.
 */
package listenable;

import com.google.common.util.concurrent.ListenableFuture;

public interface ListenableResult<V> extends ListenableFuture<V> {
}
