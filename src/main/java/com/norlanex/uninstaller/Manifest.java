/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.norlanex.uninstaller;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.norlanex.uninstaller.permission.C2D_MESSAGE";
    }
}
