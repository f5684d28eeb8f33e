/*
 * Routes input-method events (insert, delete backward, query text) to at most one attached
 * UIIMEListener. The attached listener is switched only when the old one allows detaching and the
 * new one allows attaching.
 */
package com.milarix.uiengine.utils;

public final class UIIMEDispatcher {
	// singleton stuff
	private static UIIMEDispatcher instance = null;
	public final static void destroyInstance() {
		if (instance != null) {
			// The listener is dropped without onDetachedFromIME being called.
			instance.listener = null;
			instance = null;
		}
	}
	public final static UIIMEDispatcher getInstance() {
		if (instance == null) {
			instance = new UIIMEDispatcher();
		}
		return instance;
	}
	/** 注册输入法代理. */
	public boolean attachListenerToIME(UIIMEListener listener) {
		boolean ret = false;
		if (listener != null) {
			// Attaching the listener that is already attached succeeds without any callback.
			if (listener == this.listener) {
				ret = true;
			} else {
				if (this.listener != null) {
					if (this.listener.canDetachFromIME() && listener.canAttachToIME()) {
						UIIMEListener oldProxy = this.listener;
						// The field is cleared before onDetachedFromIME runs, so during that
						// callback getListener returns null.
						this.listener = null;
						oldProxy.onDetachedFromIME();
					} else {
						return ret;
					}
				} else if (!listener.canAttachToIME()) {
					return ret;
				}
				this.listener = listener;
				this.listener.onAttachedToIME();
				ret = true;
			}
		}
		return ret;
	}
	/** 注销输入法代理. */
	public boolean detachListenerFromIME(UIIMEListener listener) {
		boolean ret = false;
		if (listener != null && listener == this.listener &&
			listener.canDetachFromIME()) {
			this.listener = null;
			listener.onDetachedFromIME();
			ret = true;
		}
		return ret;
	}
	/** 发送IME的删除指令. */
	public void dispatchDeleteBackward() {
		if (listener != null) {
			listener.onDeleteBackward();
		}
	}
	/** 发送IME的插入指令. */
	public void dispatchInsertText(String text) {
		// Null or empty text is not forwarded.
		if (listener != null && text != null && text.length() > 0) {
			listener.onInsertText(text);
		}
	}
	/** 发送IME的查询文本内容指令, 并返回查询结果. */
	public String dispatchQueryContentText() {
		String ret = null;
		if (listener != null) {
			ret = listener.onQueryContentText();
		}
		// Never returns null: with no listener or a null answer the result is "", otherwise a new
		// String with the same text.
		if (ret != null) {
			ret = new String(ret);
		} else {
			ret = "";
		}
		return ret;
	}
	/** 返回已经注册的代理. */
	public UIIMEListener getListener() {
		return listener;
	}
	// internal stuff
	private UIIMEListener listener;
}
