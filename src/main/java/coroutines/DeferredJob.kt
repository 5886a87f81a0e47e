/*
 * A kotlinx Deferred seen as a JobHandle.
 */
package coroutines

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

class DeferredJob(private val deferred: Deferred<Any?>) : JobHandle {
    override fun onCompletion(handler: (Throwable?) -> Unit) {
        deferred.invokeOnCompletion(handler)
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    override fun getCompleted(): Any? = deferred.getCompleted()
}
