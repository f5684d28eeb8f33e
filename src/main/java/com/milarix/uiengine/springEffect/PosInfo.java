/*
 * A mutable holder for one item's x coordinate, shared with MoveShowActor.
 */
package com.milarix.uiengine.springEffect;

public class PosInfo {
	public float x = 0;

	public void copy(PosInfo other) {
		this.x = other.x;
	}
}
