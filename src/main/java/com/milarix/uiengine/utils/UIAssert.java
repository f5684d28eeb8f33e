package com.milarix.uiengine.utils;

/**
 * <p>
 * UI引擎用于内部代码和外部调试的断言类。
 * </p>
 *
 */
public class UIAssert 
{
	/**
	 * 内部使用的断言条件设置、检查方法。，如果检查失败，则抛出{@link UIRuntimeException}异常。
	 * @param condiction 要检查的布尔条件。
	 *
	 */
	public static void ASSERT(boolean condiction)
	{
		if (!condiction)
		{
			// Unchecked exception, so callers need no throws clause.
			throw new UIRuntimeException("ASSERT failed");
		}
	}
}
