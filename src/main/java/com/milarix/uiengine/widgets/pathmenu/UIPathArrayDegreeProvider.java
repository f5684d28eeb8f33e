/*
 * Returns a fixed, caller-supplied array of item angles; it ignores totalSpacingDegree and throws
 * UIRuntimeException when the array is null or its length differs from the item count.
 */
package com.milarix.uiengine.widgets.pathmenu;

import com.milarix.uiengine.utils.UIRuntimeException;

public class UIPathArrayDegreeProvider implements UIPathDegreeProvider {

	private float[] degrees;
	
	public UIPathArrayDegreeProvider(float[] degrees) {
		super();
		this.degrees = degrees;
	}

	@Override
	public float[] getDegrees(int numOfChildren, float totalSpacingDegree) {
		if(this.degrees == null || this.degrees.length != numOfChildren) {
			throw new UIRuntimeException("Provided delta degrees and the action count are not the same.");
		}
		
		// The stored array itself is returned on every call, so whoever changes it changes the
		// layout of the next relayout.
		return this.degrees;
	}

}
