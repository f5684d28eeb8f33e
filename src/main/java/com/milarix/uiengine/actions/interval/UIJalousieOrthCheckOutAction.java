package com.milarix.uiengine.actions.interval;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * 竖纹关闭（出）效果
 */
public class UIJalousieOrthCheckOutAction extends UIJalousieOrthCheckAction {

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
	public static UIJalousieOrthCheckOutAction obtain(float d, UINode source, int yCount, float phi) {
		UIJalousieOrthCheckOutAction that = obtain(UIJalousieOrthCheckOutAction.class);
		// The strips turn from 0 to 90 degrees, so the angle rises and strip 0 moves first.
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
	public static UIJalousieOrthCheckOutAction obtain(float d, UISpriteOrth source, int yCount, float phi) {
		UIJalousieOrthCheckOutAction that = obtain(UIJalousieOrthCheckOutAction.class);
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
		// The target stays hidden after the action stops, because this out effect ends closed.
		mNeedStopVisible = false;
	}
}
