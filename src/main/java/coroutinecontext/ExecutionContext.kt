/*
 * A coroutine context that a scope runs its coroutines in.
 */
package coroutinecontext

import kotlin.coroutines.CoroutineContext

class ExecutionContext(context: CoroutineContext) : CoroutineContext by context
