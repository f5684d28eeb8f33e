package com.milarix.uiengine.utils;

/**
 * UIIMEDispatcher checks canAttachToIME and canDetachFromIME before switching focus, then calls
 * onAttachedToIME or onDetachedFromIME.
 */
public interface UIIMEListener
{
	/** 返回当前IME输入状态值.
	 * @return true, 返回值仅表示IME状态
	 */
	public boolean attachToIME();
	/** 返回输入法接受接口能力. 如果当前接口作为输入法接受接口的能力.
	 * @return true, 表示输入法代理可作为输入法接受接口.
	 */
	public boolean canAttachToIME();
	/** 返回输入法接释放口能力. 如果当前接口作为输入法释放接口的能力.
	 * @return true, 表示输入法代理可作为输入法释放接口.
	 */
	public boolean canDetachFromIME();
	/** 返回当前IME中止状态值.
	 * @return true, 返回值仅表示IME状态
	 */
	public boolean detachFromIME();
	/** 获得输入法焦点. */
	public void onAttachedToIME();
	/** 处理删除文本命令. */
	public void onDeleteBackward();
	/** 失去输入法焦点. */
	public void onDetachedFromIME();
	/** 处理插入文本命令. */
	public void onInsertText(String text);
	/** 处理查询文本命令.
	 * @return 返回相应的文本内容.
	 */
	public String onQueryContentText();
}
