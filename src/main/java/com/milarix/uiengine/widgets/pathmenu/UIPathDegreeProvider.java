package com.milarix.uiengine.widgets.pathmenu;

/**
 * Provide arrange info for menu items.
 *
 */
public interface UIPathDegreeProvider {

	/**
	 * Computes the angle of each menu item.
	 * @param numOfChildren number of menu items
	 * @param totalSpacingDegree total angle the items are spread over
	 * @return one degree value per menu item
	 */
	public float[] getDegrees(int numOfChildren, float totalSpacingDegree);
}
