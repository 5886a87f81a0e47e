/*
 * Operations on coroutine contexts.
 */
package contexts

import coroutinecontext.ExecutionContext
import kotlin.coroutines.CoroutineContext

object ContextOps {
    // The two contexts joined, elements of the second replacing those of the first with its key.
    @JvmStatic
    fun combine(first: CoroutineContext, second: CoroutineContext) = ExecutionContext(first + second)
}
