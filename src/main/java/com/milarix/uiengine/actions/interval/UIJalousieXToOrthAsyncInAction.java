package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * 横向空心矩形翻转成实心（进）效果
 */
public class UIJalousieXToOrthAsyncInAction extends UIJalousieXToOrthAsyncAction {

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
	public static UIJalousieXToOrthAsyncInAction obtain(float d, UINode source, int yCount, float phi) {
		UIJalousieXToOrthAsyncInAction that = obtain(UIJalousieXToOrthAsyncInAction.class);
		// The strips turn from 90 down to 0, so the falling branch applies and the last strip
		// leads.
		that.initWithDuration(d,90,0, source, yCount, phi);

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
	public static UIJalousieXToOrthAsyncInAction obtain(float d, UISpriteOrth source, int yCount, float phi) {
		UIJalousieXToOrthAsyncInAction that = obtain(UIJalousieXToOrthAsyncInAction.class);
		that.initWithDuration(d,90,0, source, yCount, phi);

		return that;
	}
	/**
	 * 所要调用的效果数组是否自动设置隐藏
	 * <p>
	 * <b>注意:</b> 子类进行重写
	 * */
	@Override
	public void setStopVisible() {
		// The target is shown again after the stop, so the whole picture remains once the strips
		// are removed.
		mNeedStopVisible = true;
	}
}
