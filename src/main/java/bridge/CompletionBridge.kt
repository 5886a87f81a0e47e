/*
 * Passes a job's outcome to a completer: its value, its failure or its cancellation. Kind 4 is
 * this job-to-completer bridge.
 */
package bridge

import completer.FutureCompleter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

class CompletionBridge(
    val kind: Int,
    private val completer: FutureCompleter,
    private val job: Deferred<*>,
) : (Throwable?) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun invoke(cause: Throwable?) {
        when (cause) {
            null -> completer.set(job.getCompleted())
            is CancellationException -> completer.cancel(false)
            else -> completer.setException(cause)
        }
    }
}
