/*
 * Loads the main-thread dispatcher; `immediate` runs a block at once when already on the main
 * thread.
 */
package mainthread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

object MainLoader {
    @JvmField val dispatcher = MainDispatchers()

    class MainDispatchers {
        @JvmField val immediate: MainCoroutineDispatcher = Dispatchers.Main.immediate
    }
}
