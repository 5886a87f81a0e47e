/*
 * Told when a task has finished.
 */
package tasks;

public interface TaskCompleteListener {
    void onComplete(PendingTask task);
}
