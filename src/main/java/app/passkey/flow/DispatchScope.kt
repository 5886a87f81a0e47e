/*
 * An owner's coroutine scope and the dispatcher its blocks run on.
 */
package app.passkey.flow

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class DispatchScope(
    val scope: CoroutineScope,
    val dispatcher: CoroutineDispatcher,
)
