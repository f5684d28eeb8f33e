/*
 * Service event carrying a type code and the reference of the service it concerns. The constructor
 * fixes the request type to REQ_SVC_EVT.
 */
package com.milarix.uiengine.extensions.microplugin;

public class UIMpServiceEvent extends UIMpEventObject {

    /**
     * The codes 1, 2 and 4 each use a separate bit; e.g. REGISTERED | MODIFIED gives 5.
     */
    public static final int REGISTERED = 1;

    public static final int UNREGISTERING = 2;

    public static final int MODIFIED = 4;


    private final int type;

    private final UIMpServiceReference serviceReference;

    public UIMpServiceEvent(final int type, final UIMpServiceReference serviceReference) {
        super(REQ_SVC_EVT);
        this.type = type;
        this.serviceReference = serviceReference;
    }

    public UIMpServiceReference getServiceReference() {
        return serviceReference;
    }

    public int getType() {
        return type;
    }
}
