/*
 * Receives the x and y values the spring scroller computes for one cell.
 */
package com.milarix.uiengine.springEffect;

public interface CellSpringInfoCallBack {
	public void setValue(float x,float y);
}
