/*
 * Work run against the store's database.
 */
package eventstore;

public interface DatabaseFunction {
    Object applyToDatabase(Object input);
}
