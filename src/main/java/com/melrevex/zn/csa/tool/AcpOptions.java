/*
 * Holds the permission array that one Acp request checks, built through Builder. Without a
 * setPermissions call the array is empty, and Acp then answers onGranted at once.
 */
package com.melrevex.zn.csa.tool;

/**
 * The permissions one Acp request asks for.
 */
public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            // The array is stored as given, not copied.
            this.permissions = permissions;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(permissions);
        }
    }
}
