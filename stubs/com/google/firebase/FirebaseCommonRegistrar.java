/*
 * Stand-in for a library's registrar of name/version entries: safeValue makes a value safe for
 * such an entry.
 */
package com.google.firebase;

public final class FirebaseCommonRegistrar {
    // Slashes and whitespace would split a name/version entry; each becomes an underscore.
    public static String safeValue(String value) {
        return value.replaceAll("[/\\s]", "_");
    }
}
