/*
 * A job whose completion can be waited on, and whose value is read once it has completed.
 */
package coroutines

interface JobHandle {
    // Calls handler once the job completes, with null on success or the failure or cancellation.
    fun onCompletion(handler: (Throwable?) -> Unit)

    fun getCompleted(): Any?
}
