/*
 * Returned when a service is registered; it gives the reference, replaces the properties, and
 * unregisters the service.
 */
package com.milarix.uiengine.extensions.microplugin;

import com.milarix.uiengine.utils.UIDictionary;

public interface UIMpServiceRegistration {

    UIMpServiceReference getReference();

    void setProperties(UIDictionary properties);

    void unregister();

}
