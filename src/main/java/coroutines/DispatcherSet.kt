/*
 * The shared dispatchers.
 */
package coroutines

import scheduling.DefaultScheduler

object DispatcherSet {
    @JvmField val defaultDispatcher = DefaultScheduler()
}
