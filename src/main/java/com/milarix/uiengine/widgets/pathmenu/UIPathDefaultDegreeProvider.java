/*
 * Spreads item angles evenly over totalSpacingDegree; below four items both ends get a margin gap,
 * otherwise the first and last items sit on the range edges.
 */
package com.milarix.uiengine.widgets.pathmenu;

public class UIPathDefaultDegreeProvider implements UIPathDegreeProvider {

	@Override
	public float[] getDegrees(int numOfChildren, float totalSpacingDegree) {
		float[] degrees = null;
        
        if (numOfChildren < 1) {
            degrees = new float[0];
        }  else {
            // With 3 items over 90 there are 4 gaps of 22.5, giving 22.5, 45 and 67.5; with 4
            // items there are 3 gaps of 30, giving 0, 30, 60 and 90.
            float numOfGaps = numOfChildren < 4 ? numOfChildren + 1 : numOfChildren - 1;
            degrees = new float[numOfChildren];
            float spacingPoint = totalSpacingDegree / numOfGaps;
            for (int i = 0; i < numOfChildren; i++) {
                float degreePoint = numOfChildren < 4 ? (i + 1) : i;
                degrees[i] = spacingPoint * degreePoint;
            }
        }
        
        return degrees;
	}

}
