/*
 * Unchecked counterpart of UIMpBundleException for service operations, with its own int type code.
 * The constructors without a type pass UNSPECIFIED, so getType returns 0.
 */
package com.milarix.uiengine.extensions.microplugin;

public class UIMpServiceException extends RuntimeException {

    public static final int UNSPECIFIED = 0;

    public static final int UNREGISTERED = 1;

    public static final int FACTORY_ERROR = 2;

    public static final int FACTORY_EXCEPTION = 3;


    /**
     * Fixed at construction; any int is accepted, not only 0 to 3.
     */
    private final int type;

    public UIMpServiceException(String message) {
        this(message, UNSPECIFIED);
    }

    public UIMpServiceException(String message, int type) {
        super(message);
        this.type = type;
    }

    public UIMpServiceException(String message, int type, Throwable cause) {
        super(message, cause);
        this.type = type;
    }

    public UIMpServiceException(String message, Throwable cause) {
        this(message, UNSPECIFIED, cause);
    }

    public int getType() {
        return type;
    }
}
