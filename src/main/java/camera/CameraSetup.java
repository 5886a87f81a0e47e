/*
 * The camera's set-up: the executor its initialisation runs on.
 */
package camera;

import java.util.concurrent.Executor;

public final class CameraSetup {
    public final Executor executor;

    public CameraSetup(Executor executor) {
        this.executor = executor;
    }
}
