/*
 * Which platform value a version entry reports: 26 target SDK, 27 min SDK, 28 form factor, any
 * other the installer.
 */
package platforminfo;

public final class VersionSource {
    public final int kind;

    public VersionSource(int kind) {
        this.kind = kind;
    }
}
