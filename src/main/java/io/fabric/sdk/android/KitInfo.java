/*
 * Holds a kit's identifier, version and build type, fixed at construction and exposed through
 * getters.
 */
package io.fabric.sdk.android;

public class KitInfo {
    private final String buildType;
    private final String identifier;
    private final String version;

    /**
     * Arguments come in the order identifier, version, build type, which differs from the field
     * order.
     */
    public KitInfo(String identifier, String version, String buildType) {
        this.identifier = identifier;
        this.version = version;
        this.buildType = buildType;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public String getVersion() {
        return this.version;
    }

    public String getBuildType() {
        return this.buildType;
    }
}
