/*
 * Handle given to callers for one service registration. Every query is delegated to the wrapped
 * ServiceRegistrationImpl. Each registration creates exactly one of these, so the registry can
 * match references by identity.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.milarix.uiengine.extensions.microplugin.UIMpBundle;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceReference;

/**
 * 此类是UIMpServiceReference 的具体实现。 针对一个bundle 会存在多个ServiceReference
 */
class ServiceReferenceImpl implements UIMpServiceReference {
	private final ServiceRegistrationImpl registration;

	public ServiceReferenceImpl(ServiceRegistrationImpl registration) {
		this.registration = registration;
	}

	public ServiceRegistrationImpl getRegistration() {
		return registration;
	}

	@Override
	public int compareTo(Object reference) {
		UIMpServiceReference ref1 = this;
		// The argument must be a UIMpServiceReference; both sides read the Long that
		// initProperties always stores under service.id.
		UIMpServiceReference ref2 = (UIMpServiceReference) reference;

		Long servidObj1 = (Long) ref1.getProperty("service.id");
		Long servidObj2 = (Long) ref2.getProperty("service.id");
		if (servidObj1.equals(servidObj2)) {
			return 0; // same service
		} else {
			// Example: comparing this reference with id 3 to one with id 5 gives 1, and to one
			// with id 2 gives -1.
			return servidObj1.compareTo(servidObj2) < 0 ? 1 : -1; // lower service.id ranks higher
		}
	}

	@Override
	public UIMpBundle getBundle() {
		// Once the registration is invalidated or unregistered, the owner is hidden and null is
		// returned.
		return registration.isValid() ? registration.getBundle() : null;
	}

	@Override
	public Object getProperty(String key) {
		return registration.getProperty(key);
	}

	@Override
	public String[] getPropertyKeys() {
		return registration.getPropertyKeys();
	}

	@Override
	public UIMpBundle[] getUsingBundles() {
		return registration.getUsingBundles();
	}
}
