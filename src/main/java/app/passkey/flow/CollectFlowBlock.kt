/*
 * Suspends until a deferred value completes, then returns it or rethrows its failure.
 */
package app.passkey.flow

import kotlinx.coroutines.Deferred

class CollectFlowBlock(
    private val flow: Deferred<Any?>,
) {
    suspend fun run(): Any? {
        return flow.await()
    }
}
