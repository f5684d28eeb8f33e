/*
 * Contract for reference counting: retain, release, autorelease and reading the current count.
 */
package com.milarix.uiengine.base;

public interface UIReference {
	public UIReference autorelease();
	
	public int getReferenceCount();
	
	public void release();
	
	public UIReference retain();
}
