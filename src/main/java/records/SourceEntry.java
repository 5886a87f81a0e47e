/*
 * A source entry with its header, whose label names it.
 */
package records;

public final class SourceEntry {
    public static final class Header {
        public final Object label;

        public Header(Object label) {
            this.label = label;
        }
    }

    public final Header header;

    public SourceEntry(Header header) {
        this.header = header;
    }
}
