/*
 * Interface for objects whose blending uses a source and destination function pair, set together
 * or one at a time.
 */
package com.milarix.uiengine.base;

public interface UIBlendProtocol {
	/** 设置Blend函数 */
    public void setBlendFunction(int src, int dst);
    
    public int getBlendSrcFunction();
    public void setBlendSrcFunction(int src);
    
    public int getBlendDstFunction();
    public void setBlendDstFunction(int dst);
}
