/*
 * Where counts of dropped events are recorded.
 */
package eventstore;

public interface HealthRecorder {
}
