package com.milarix.uiengine.utils;

/**
 * 引擎内部用户创建自定义属性开始的ID
 * 
 *
 */
public final class UIDefaultPropsDef 
{
	/**
	 * 不允许添加属性和属性区间小于这个常量
	 */
	public static final int UI_PROP_ID_USER_BEGIN = 256;
}
