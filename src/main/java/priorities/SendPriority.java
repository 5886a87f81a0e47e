/*
 * How urgently an event is to be sent.
 */
package priorities;

public enum SendPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
