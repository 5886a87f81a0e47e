/*
 * Pairs a source entry with its header label, which is read once at construction and cast to
 * String.
 */
package app.passkey;

import records.SourceEntry;

public final class CredentialHolder {

    public final SourceEntry source;
    public final String value;

    public CredentialHolder(SourceEntry source) {
        super();
        this.source = source;
        this.value = (String) source.header.label;
    }
}
