/*
 * Callback that receives a cell view's new grid position and span.
 */
package com.milarix.uiengine.widgets.celllayout;

public interface UICellItemLocationChangedListener {
	public void onItemLocationChanged( UICellView cellView, int newCellX, int newCellY, int newSpanX, int newSpanY );
}
