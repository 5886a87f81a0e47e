/*
 * Why events were dropped instead of sent.
 */
package health;

public enum DropReason {
    INVALID_PAYLOD
}
