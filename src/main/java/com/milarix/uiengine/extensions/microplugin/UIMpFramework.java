package com.milarix.uiengine.extensions.microplugin;

/**
 * The framework is itself a bundle, with extra initialize and finalize steps that can fail with
 * UIMpBundleException.
 */
public interface UIMpFramework extends UIMpBundle {

	/**
	 * Initializes the current framework.
	 * 
	 * @throws UIMpBundleException If an error occurs while initializing the current framework.
	 */
	void frameworkInitialize() throws UIMpBundleException;

	/**
	 * Finalizes the current framework.
	 * 
	 * @throws UIMpBundleException If an error occurs while finalizing the current framework.
	 */
	void frameworkFinalize() throws UIMpBundleException;
}
