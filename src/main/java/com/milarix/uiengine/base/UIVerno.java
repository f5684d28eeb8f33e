/*
 * Holds the library version string and splits it once, when the class loads, into major, minor and
 * revision numbers that the getters return.
 */
package com.milarix.uiengine.base;

import com.milarix.uiengine.utils.UIRuntimeException;

public final class UIVerno {
    
    private static final String VERSION       = "1.3.0";
    
    private static final int    majorVersion;
    private static final int    minorVersion;
    private static final int    revisionVersion;
    
    static {
        
        try {
            // Splitting "1.3.0" on dots gives three parts, so major is 1, minor is 3 and revision
            // is 0.
            final String[] split = VERSION.split("\\.");
            // A version with fewer than three parts leaves the missing numbers at 0.
            majorVersion = split.length < 1 ? 0 : Integer.valueOf(split[0]);
            minorVersion = split.length < 2 ? 0 : Integer.valueOf(split[1]);
            revisionVersion = split.length < 3 ? 0 : Integer.valueOf(split[2]);
        } catch (final Throwable e) {
            // A part that is not a number makes class initialisation fail with this exception, so
            // any use of the class then fails.
            throw new UIRuntimeException("Invalid version " + VERSION, e);
        }
        
    }
    
    public static int getMajorVersion() {
        return majorVersion;
    }
    
    public static int getMinorVersion() {
        return minorVersion;
    }
    
    public static int getRevisionVersion() {
        return revisionVersion;
    }
    
    public static String getVersion() {
        return VERSION;
    }
    
}
