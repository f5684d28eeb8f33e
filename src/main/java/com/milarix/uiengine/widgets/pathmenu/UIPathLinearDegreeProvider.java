/*
 * Spreads item angles linearly from 0 to totalSpacingDegree inclusive, so the first and last items
 * lie on the range edges.
 */
package com.milarix.uiengine.widgets.pathmenu;

public class UIPathLinearDegreeProvider implements UIPathDegreeProvider {

	@Override
	public float[] getDegrees(int numOfChildren, float totalSpacingDegree) {
		float[] degrees;
        
        if (numOfChildren < 1) {
            degrees = new float[0];
        } else if (numOfChildren == 1) {
        	// A single item gets a fixed 45 whatever the spacing, which also avoids dividing by
        	// zero gaps.
        	degrees = new float[] { 45 };
        } else {
        	degrees = new float[numOfChildren];
            // With 3 items over 90 the spacing is 45, giving 0, 45 and 90.
            float spacingPoint = totalSpacingDegree / (numOfChildren - 1);
            for (int i = 0; i < numOfChildren; i++) {
                degrees[i] = spacingPoint * i;
            }
        }
        
        return degrees;
	}

}
