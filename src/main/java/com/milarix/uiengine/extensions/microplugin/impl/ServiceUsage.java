package com.milarix.uiengine.extensions.microplugin.impl;

/**
 * This class is a simple structure to keep track of service usage by a bundle.
 */
final class ServiceUsage {
	// The number of usages of the service.
	int useCount = 0;
	// The service reference of the service.
	ServiceReferenceImpl reference = null;
	// The service object for the service.
	Object service = null;
}
