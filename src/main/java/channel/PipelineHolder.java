/*
 * Holds the capture pipeline that is current.
 */
package channel;

import pipeline.CapturePipeline;

public final class PipelineHolder {
    public volatile CapturePipeline pipeline;

    public PipelineHolder(CapturePipeline pipeline) {
        this.pipeline = pipeline;
    }
}
