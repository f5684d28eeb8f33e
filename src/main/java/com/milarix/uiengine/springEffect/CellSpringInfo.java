package com.milarix.uiengine.springEffect;

/**@brief UICellView实现弹性所有的界面元素
 */
public class CellSpringInfo {

	/**
	 * Grid slot and span per axis; the last slot covered is the index plus span minus one.
	 */
	public int mCellx; /**< Cell结点的xIndex */
	public int mCelly; /**< Cell结点的yIndex */
	public int mSpanx; /**< Cell结点所占的xSpan */
	public int mSpany; /**< Cell结点所占的ySpan */
	public CellSpringInfoCallBack mSpringInfoCallBack;	/**< 回调接口 */
}
