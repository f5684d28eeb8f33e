/*
 * Gives the related-app view a drag layer and an x/y position.
 */
package com.milarix.launcher.views.relatedapp;

import com.milarix.uiengine.widgets.draglayer.UIDragLayer;

public interface RelatedAppHost {

	public UIDragLayer getDragLayer();
	
	public float getX();
	
	public float getY();
	
}
