/*
 * A request for a surface to render camera frames into, with the dynamic range it asks for.
 */
package camera;

public final class SurfaceRequestHandle {
    public static final class DynamicRange {
        public final boolean hdr;
        public final int bitDepth;

        public DynamicRange(boolean hdr, int bitDepth) {
            this.hdr = hdr;
            this.bitDepth = bitDepth;
        }

        public boolean is10BitHdr() {
            return hdr && bitDepth == 10;
        }
    }

    public final DynamicRange dynamicRange;

    public SurfaceRequestHandle(DynamicRange dynamicRange) {
        this.dynamicRange = dynamicRange;
    }
}
