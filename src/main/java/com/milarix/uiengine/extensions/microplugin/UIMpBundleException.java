/*
 * Checked exception for bundle operations that carries an int type code alongside the message and
 * an optional cause. The constructors without a type pass UNSPECIFIED, so getType returns 0 for
 * them.
 */
package com.milarix.uiengine.extensions.microplugin;

public class UIMpBundleException extends Exception {

    public static final int UNSPECIFIED = 0;

    public static final int UNSUPPORTED_OPERATION = 1;

    public static final int INVALID_OPERATION = 2;

    public static final int MANIFEST_ERROR = 3;

    public static final int RESOLVE_ERROR = 4;

    public static final int ACTIVATOR_ERROR = 5;

    public static final int DUPLICATE_BUNDLE_ERROR = 6;

    public static final int READ_ERROR = 7;


    /**
     * Fixed at construction; any int is accepted, not only the codes 0 to 7 declared above.
     */
    private final int type;

    public UIMpBundleException(String message) {
        this(message, UNSPECIFIED);
    }

    public UIMpBundleException(String message, int type) {
        super(message);
        this.type = type;
    }

    public UIMpBundleException(String message, int type, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public UIMpBundleException(String message, Throwable cause) {
        this(message, UNSPECIFIED, cause);
    }

    public int getType() {
        return type;
    }
}
