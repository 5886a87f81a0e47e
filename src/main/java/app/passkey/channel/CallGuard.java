/*
 * Marks whether a register or authenticate request is in flight on the passkey channel.
 */
package app.passkey.channel;

public final class CallGuard {
    public volatile boolean active;
}
