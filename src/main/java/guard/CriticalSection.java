/*
 * Work run as one unit against the store.
 */
package guard;

public interface CriticalSection {
    Object execute();
}
