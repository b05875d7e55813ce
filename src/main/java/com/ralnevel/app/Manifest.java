/*
 * Holds one permission name as a string constant, reachable as Manifest.permission.app.
 */
package com.ralnevel.app;

public final class Manifest {
    public static final class permission {
        public static final String app = "getui.permission.GetuiService.com.ralnevel.app";
    }
}
