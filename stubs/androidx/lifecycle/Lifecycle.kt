/*
 * Stand-in for androidx.lifecycle: a Lifecycle with its state and observers and the slot `a`
 * where its coroutine scope is kept, the scope over a context that is cancelled when the
 * lifecycle is destroyed, and q_2, the block launched once per scope to register it.
 */
package androidx.lifecycle

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class Lifecycle {
    enum class State { INITIALIZED, CREATED, DESTROYED }

    fun interface Observer {
        fun onStateChanged(state: State)
    }

    @JvmField val a = AtomicReference<Any?>()

    @Volatile var state = State.INITIALIZED
        private set

    private val observers = CopyOnWriteArrayList<Observer>()

    fun addObserver(observer: Observer) {
        observers.add(observer)
    }

    fun removeObserver(observer: Observer) {
        observers.remove(observer)
    }

    fun setState(state: State) {
        this.state = state
        observers.forEach { it.onStateChanged(state) }
    }
}

class LifecycleCoroutineScopeImpl(
    val lifecycle: Lifecycle,
    override val coroutineContext: CoroutineContext,
) : CoroutineScope, Lifecycle.Observer {
    override fun onStateChanged(state: Lifecycle.State) {
        if (state == Lifecycle.State.DESTROYED) {
            lifecycle.removeObserver(this)
            coroutineContext.cancel()
        }
    }
}

class q_2(
    private val scope: LifecycleCoroutineScopeImpl,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launched: CoroutineScope) {
        if (scope.lifecycle.state != Lifecycle.State.DESTROYED) {
            scope.lifecycle.addObserver(scope)
        } else {
            scope.coroutineContext.cancel()
        }
    }
}
