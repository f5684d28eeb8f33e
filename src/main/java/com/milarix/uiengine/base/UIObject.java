/*
 * Reference-counted base object. retain raises the count, and release lowers it and calls dispose
 * once it reaches zero. autorelease adds the object to the pool manager's current pool. dispose
 * throws unless the count is zero, so it only succeeds through the final release.
 */
package com.milarix.uiengine.base;

import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.utils.UIPoolManager;
import com.milarix.uiengine.utils.UIRuntimeException;

public class UIObject implements Disposable, UIReference {
	
	/**
	 * Starts at 1, so a single release with no retain brings the count to zero and disposes the
	 * object.
	 */
	protected int mReferenceCount = 1;
	
    protected static native void nativeSafeRetain(long obj);
    
    protected static native void nativeSafeRelease(long obj);
    
    @Override
    public UIObject autorelease() {
        UIPoolManager.getInstance().getCurrentPool().addObject(this);
        return this;
    }

    @Override
    public void dispose() {
        if (mReferenceCount != 0) {
            throw new UIRuntimeException("Reference count should equal to 0");
        }
    }
    
    @Override
    public int getReferenceCount() {
        return mReferenceCount;
    }
    
    @Override
    public void release() {
        // A release past zero makes the count negative and never calls dispose again.
        --mReferenceCount;
        if (mReferenceCount == 0) {
            this.dispose();
        }
    }

    @Override
    public UIObject retain() {
        ++mReferenceCount;
        return this;
    }
    
}
