/*
 * A capture pipeline; node is its processor node, null until the pipeline is ready.
 */
package pipeline;

import com.google.firebase.messaging.x_2;

public final class CapturePipeline {
    public volatile x_2 node;

    public CapturePipeline(x_2 node) {
        this.node = node;
    }
}
