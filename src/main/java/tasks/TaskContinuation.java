/*
 * Runs after a task and gives the result of the next step.
 */
package tasks;

public interface TaskContinuation {
    Object then(PendingTask task);
}
