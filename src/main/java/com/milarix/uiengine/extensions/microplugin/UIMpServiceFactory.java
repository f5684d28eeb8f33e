/*
 * Produces a service object for a requesting bundle and registration, and is given that object
 * back when it is released.
 */
package com.milarix.uiengine.extensions.microplugin;

public interface UIMpServiceFactory {

	Object getService(UIMpBundle bundle, UIMpServiceRegistration registration);

	void ungetService(UIMpBundle bundle, UIMpServiceRegistration registration, Object service);

}
