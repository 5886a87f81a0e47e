/*
 * Holds a suspending block and runs it on demand, returning its result.
 */
package app.passkey.flow

class LaunchBlock(
    private val block: suspend () -> Any?,
) {
    suspend fun run(): Any? {
        return block()
    }
}
