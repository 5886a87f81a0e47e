/*
 * Runs a block asynchronously on an owner's scope and dispatcher, bounding the wait with a
 * timeout.
 */
package app.passkey.flow

import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

class TimeoutBlock(
    private val owner: DispatchScope,
    private val block: suspend () -> Any?,
    private val timeoutMillis: Long,
) {
    // Starts the block on the owner's scope, then waits for its result within the timeout.
    suspend fun run(): Any? {
        val job =
            owner.scope.async(owner.dispatcher) {
                LaunchBlock(block).run()
            }

        // The async job lives in owner.scope, so a timeout here cancels only this wait, not the
        // job.
        return withTimeout(timeoutMillis) {
            CollectFlowBlock(job).run()
        }
    }
}
