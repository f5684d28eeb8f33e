/*
 * Declares copying an object through a zone and returning the copy as a plain Object.
 */
package com.milarix.uiengine.base;

public interface UICopying {
	public Object copyWithZone(UIZone zone);
}
