/*
 * Unchecked exception used by these utilities, for example for a null name in UIFileUtils.getFile.
 * Its constructors pass their arguments to RuntimeException.
 */
package com.milarix.uiengine.utils;

public final class UIRuntimeException extends RuntimeException
{
	public UIRuntimeException() {
	}
	
	public UIRuntimeException(String what) {
		super(what);
	}

	public UIRuntimeException(String what, Throwable throwable) {
		super(what, throwable);
	}
	public UIRuntimeException(Throwable throwable) {
		super(throwable);
	}

}
