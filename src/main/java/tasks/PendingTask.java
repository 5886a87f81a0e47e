/*
 * A task with its result once it has finished.
 */
package tasks;

public final class PendingTask {
    public final Object result;

    public PendingTask(Object result) {
        this.result = result;
    }
}
