/*
 * Holds one registered service: its owner, name, id and property dictionary, and either a plain
 * object or a factory, plus the single reference handed out for it. ServiceRegistry creates it,
 * and it calls back into the registry to look up users, report property changes and unregister.
 * Validity rests on the service field being non-null. Once invalidate or unregister clears that
 * field, reference and property updates throw.
 */
package com.milarix.uiengine.extensions.microplugin.impl;

import com.milarix.uiengine.extensions.microplugin.UIMpBundle;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceFactory;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceReference;
import com.milarix.uiengine.extensions.microplugin.UIMpServiceRegistration;
import com.milarix.uiengine.utils.UIDictionary;

import java.util.ArrayList;

/**
 * 此类的具体实现UIMpServiceRegistration接口
 */
class ServiceRegistrationImpl implements UIMpServiceRegistration {

	private final ServiceRegistry registry;

	private final UIMpBundle bundle;

	private final String serviceClass;

	private final long serviceId;

	private UIDictionary properties;

	private Object service;

	private UIMpServiceFactory factory;

	private final ServiceReferenceImpl reference;

	private boolean unregistered;

	public ServiceRegistrationImpl(ServiceRegistry registry, UIMpBundle bundle, String serviceClass, long serviceId, Object service, UIDictionary properties) {
		this.registry = registry;
		this.bundle = bundle;
		this.serviceClass = serviceClass;
		this.serviceId = serviceId;
		this.service = service;
		// A service that implements UIMpServiceFactory is kept as a factory, so each using bundle
		// can get its own object.
		this.factory = (this.service instanceof UIMpServiceFactory) ? (UIMpServiceFactory) this.service : null;
		initProperties(properties);
		this.reference = new ServiceReferenceImpl(this);
	}

	private void initProperties(UIDictionary properties) {
		UIDictionary props;
		if (properties != null) {
			props = properties.clone();
		} else {
			props = new UIDictionary();
		}
		// Written after the caller's entries, so service.class and service.id always override any
		// values supplied in the dictionary.
		props.setObject("service.class", serviceClass);
		props.setObject("service.id", Long.valueOf(serviceId));
		this.properties = props;
	}

	Object getServiceObject(UIMpBundle user) {
		// The factory is asked once for each calling bundle; ServiceRegistry caches the result in
		// that bundle's usage.
		return (factory != null) ? factory.getService(user, this) : this.service;
	}

	Object getProperty(String key) {
		return properties.objectForKey(key);
	}

	void ungetService(UIMpBundle user, Object svcObj) {
		if (factory != null) {
			factory.ungetService(user, this, svcObj);
		}
	}

	protected boolean isValid() {
		return service != null;
	}

	String[] getPropertyKeys() {
		ArrayList<Object> keys = properties.allKeys();
		// Expects every key to be a String, since toArray stores them into a String array.
		return keys.toArray(new String[keys.size()]);
	}

	UIMpBundle getBundle() {
		return bundle;
	}

	UIMpBundle[] getUsingBundles() {
		return registry.findUsingBundles(reference);
	}

	protected void invalidate() {
		this.service = null;
		this.factory = null;
	}

	@Override
	public UIMpServiceReference getReference() {
		if (isValid()) {
			return reference;
		} else {
			throw new IllegalStateException("The service registration is no longer valid.");
		}
	}

	@Override
	public void setProperties(UIDictionary pProperties) {
		if (isValid()) {

			// The old dictionary is kept so MODIFIED listeners receive the previous properties.
			UIDictionary old = this.properties;

			initProperties(pProperties);

			registry.notifyModified(this, old);
		} else {
			throw new IllegalStateException("The service registration is no longer valid.");
		}
	}

	@Override
	public void unregister() {
		if (isValid() && !unregistered) {
			unregistered = true;

			// The flag is set before the registry call and the service is cleared only after it,
			// because unregisterService still calls getReference, which needs isValid to be true.
			registry.unregisterService(bundle, this);

			this.service = null;
			this.factory = null;
		} else {
			throw new IllegalStateException("Service already unregistered.");
		}

	}

}
