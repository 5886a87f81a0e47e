/*
 * The still-capture node, holding the pipeline it captures through.
 */
package camerabase;

import channel.PipelineHolder;

public final class CaptureNode {
    public final PipelineHolder pipelineHolder;

    public CaptureNode(PipelineHolder pipelineHolder) {
        this.pipelineHolder = pipelineHolder;
    }
}
