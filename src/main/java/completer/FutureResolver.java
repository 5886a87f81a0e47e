/*
 * Starts work that completes the given completer, and returns a label for its future.
 */
package completer;

public interface FutureResolver {
    Object attachCompleter(FutureCompleter completer);
}
