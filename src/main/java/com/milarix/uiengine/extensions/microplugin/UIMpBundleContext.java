package com.milarix.uiengine.extensions.microplugin;

import com.badlogic.gdx.utils.Array;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.InputStream;

/**
 * A bundle's view of the framework. It narrows getBundle to UIMpBundle and lets the bundle install
 * other bundles, look them up by id, and register, look up and release services by class or
 * interface name. Bundle, framework and service listeners each have a matching add and remove.
 * getBundles returns a raw Array, so callers cast its elements to UIMpBundle.
 */
public interface UIMpBundleContext extends UIMpBundleReference {

	/**
	 * Installs a new extension in the framework.
	 * 
	 * @param context
	 *            The {@link InputStream} to the bundle.
	 * @param listener
	 *            The bundle listener.
	 * @throws UIMpBundleException
	 *             If is thrown some troubles while the extension is installed.
	 */
	void installBundle(InputStream context, UIMpBundleListener listener) throws UIMpBundleException;

	/**
	 * Gets a specified bundle given its identity.
	 * 
	 * @param id
	 *            The bundle identity.
	 * @return The bundle with the specified identity.
	 */
	UIMpBundle getBundle(int id);

	/**
	 * Gets an {@link Array} with all bundles installed.
	 * 
	 * @return an {@link Array} with all bundles installed.
	 */
	Array getBundles();
        
        /**
         * Gets the platform specific storage location to the data.
         * 
         * @return the platform specific storage location to the data.
         */        
        String getLocalStoragePath();
        
        /**
         * Gets the assets resources manager for the current bundle context.
         *
         * @return the resources manager for the current bundle context.
         */    
        UIMpBundleAssetManager getAssets();

        /**
	 * Gets the bundle of the current bundle context.
	 * 
	 * @return the bundle of the current bundle context.
	 */        
	@Override
	UIMpBundle getBundle();
        
	/**
	 * Gets the required service object given it's reference.
	 * 
	 * @param reference
	 *            The service reference.
	 * @return The service object.
	 */
	Object getService(UIMpServiceReference reference);

	/**
	 * Get a service reference given it's clazz or interface name.
	 * 
	 * @param clazz
	 *            Clazz or interfaze name.
	 * @return a service reference.
	 */
	UIMpServiceReference getServiceReference(String clazz);

	/**
	 * Register a service in the framework.
	 * 
	 * @param clazz
	 *            Clazz or interfaze name.
	 * @param service
	 *            Service to register.
	 * @param properties
	 *            Service's properties.
	 * @return a service registration.
	 */
	UIMpServiceRegistration registerService(String clazz, Object service, UIDictionary properties);

	/**
	 * Ungets the service in the framework.
	 * 
	 * @param reference
	 *            A service reference.
	 * @return whether the service was released.
	 */
	boolean ungetService(UIMpServiceReference reference);
        
	/**
	 * Adds a bundle listener to the framework.
	 * 
	 * @param listener
	 *            The bundle listener.
	 */
	void addBundleListener(UIMpBundleListener listener);

	/**
	 * Removes a bundle listener from the framework.
	 * 
	 * @param listener
	 *            The bundle listener.
	 */
	void removeBundleListener(UIMpBundleListener listener);

	/**
	 * Adds a framework listener to the framework.
	 * 
	 * @param listener
	 *            The framework listener.
	 */
	void addFrameworkListener(UIMpFrameworkListener listener);

	/**
	 * Removes a framework listener from the framework.
	 * 
	 * @param listener
	 *            The framework listener.
	 */
	void removeFrameworkListener(UIMpFrameworkListener listener);

	/**
	 * Adds a service listener to the framework.
	 * 
	 * @param listener
	 *            The service listener.
	 */
	void addServiceListener(UIMpServiceListener listener);

	/**
	 * Removes a service listener from the framework.
	 * 
	 * @param listener
	 *            The service listener.
	 */

	void removeServiceListener(UIMpServiceListener listener);

}
