/*
 * Handle to a registered service that exposes its property keys and values, its owning bundle and
 * the bundles using it.
 */
package com.milarix.uiengine.extensions.microplugin;

public interface UIMpServiceReference extends Comparable<Object> {

	String[] getPropertyKeys();

	Object getProperty(String key);

	UIMpBundle getBundle();

	UIMpBundle[] getUsingBundles();

    @Override
    int compareTo(Object reference);

}
