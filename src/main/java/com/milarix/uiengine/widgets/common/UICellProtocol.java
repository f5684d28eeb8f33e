package com.milarix.uiengine.widgets.common;

import com.milarix.uiengine.nodes.UINode;

/**
 * simple cell layout protocol
 */
public interface UICellProtocol {
	
	/**
	 * get cell children x count
	 */
	public int getCountX();
	
	/**
	 * get cell children y count
	 */
	public int getCountY();
	
	/**
	 * get child node at cell
	 */
	public UINode getChildAt(int cellX,int cellY);
}
