package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * 横向实心矩形翻转成空心（出）效果
 */
public class UIJalousieXToOrthAsyncOutAction extends UIJalousieXToOrthAsyncAction {

	/**
	 * 从source节点中获取所需要的纹理区域
	 * 
	 * @param d
	 * @param source
	 * @param yCount
	 * @param phi
	 * 
	 * @return
	 * */
	public static UIJalousieXToOrthAsyncOutAction obtain(float d, UINode source, int yCount, float phi) {
		UIJalousieXToOrthAsyncOutAction that = obtain(UIJalousieXToOrthAsyncOutAction.class);
		// The strips turn from 0 up to 90, so the rising branch applies and strip 0 leads.
		that.initWithDuration(d,0,90, source, yCount, phi);

		return that;
	}

	/**
	 * 从source中获取所需要的纹理区域
	 * 
	 * @param d
	 * @param source
	 * @param yCount
	 * @param phi
	 * 
	 * @return
	 * */
	public static UIJalousieXToOrthAsyncOutAction obtain(float d, UISpriteOrth source, int yCount, float phi) {
		UIJalousieXToOrthAsyncOutAction that = obtain(UIJalousieXToOrthAsyncOutAction.class);
		that.initWithDuration(d,0,90, source, yCount, phi);

		return that;
	}
	/**
	 * 所要调用的效果数组是否自动设置隐藏
	 * <p>
	 * <b>注意:</b> 子类进行重写
	 * */
	@Override
	public void setStopVisible() {
		// The target stays hidden after the stop, so nothing remains once the strips are removed.
		mNeedStopVisible = false;
	}
}
