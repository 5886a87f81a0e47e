/*
 * Told when a surface's transformation changes.
 */
package camera;

public interface TransformationListener {
    void onTransformationUpdate(TransformInfo info);
}
