package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteOrth;

/**
 * Jalousie Orth action
 * Rotate node from ortho
 */
public class UIJalousieOrthCheckAction extends UIJalousieXToOrthAsyncAction {
    
    /** Orth sprites array */
    protected UISpriteOrth[][] mSp2DArray;

    /** Sprite count */
    protected int mCount;

    /** Max Sprite count in anti-diagonal direction*/
    protected int mXYCount;
    
    public static UIJalousieXToOrthAsyncAction obtain(float duration, float startDegree, float dstDegree, UINode node, int count, float phi) {
        return obtainCheck(duration, startDegree, dstDegree, node, count, phi);
    }

    public static UIJalousieXToOrthAsyncAction obtain(float duration, float startDegree, float dstDegree, UISpriteOrth sp, int count, float phi) {
        return obtainCheck(duration, startDegree, dstDegree, sp, count, phi);
    }

    /**
     * @param duration      duration time
     * @param startDegree   Start Line's Degree
     * @param dstDegree     Final Line's Degree
     * @param node          a target node you can set position & size in advance
     * @param count         row or column of this NxN Grid
     * @param phi           A time differential, used to make the next action later than the previous one, set phi <= duration
     */
    public static UIJalousieOrthCheckAction obtainCheck(float duration, float startDegree, float dstDegree, UINode node, int count, float phi) {
        UIJalousieOrthCheckAction jalousieAction = obtain(UIJalousieOrthCheckAction.class);
        jalousieAction.initWithDuration(duration, startDegree, dstDegree, node, count, phi);
        return jalousieAction;
    }

    /**
     * @param duration      duration time
     * @param startDegree   Start Line's Degree
     * @param dstDegree     Final Line's Degree
     * @param sp            a target sprite you can set position, size, texture in advance
     * @param count         row or column of this NxN Grid
     * @param phi           A time differential, used to make the next action later than the previous one, set phi <= duration
     */
    public static UIJalousieOrthCheckAction obtainCheck(float duration, float startDegree, float dstDegree, UISpriteOrth sp, int count, float phi) {
        UIJalousieOrthCheckAction jalousieAction = obtain(UIJalousieOrthCheckAction.class);
        jalousieAction.initWithDuration(duration, startDegree, dstDegree, sp, count, phi);
        return jalousieAction;
    }
    
    @Override
    public void doInit(float duration, float startDegree, float dstDegree, UISpriteOrth sp, int count, float phi) {
        this.mStartDegree = startDegree;
        this.mDstDegree = dstDegree;
        this.mSp = sp;
        this.mCount = count;
        this.mPhi = phi;
        
        this.mSp2DArray = new UISpriteOrth[mCount][mCount];
        
        // Number of anti-diagonals in the grid. A count of 3 gives 5.
        this.mXYCount = this.mCount * 2 - 1;
        // The last diagonal starts (mXYCount - 1) * phi late and must still end by the duration.
        // Duration 1, count 3 and phi 0.1 give a period of 0.6. Phi above duration / (2 * count -
        // 2) makes the period zero or negative.
        mPeriod = mDuration - (mXYCount - 1) * mPhi;
        
        // Lets subclasses choose end visibility before the grid is built.
        setStopVisible();
        
        float height = sp.getHeight(); 
        float width = sp.getWidth();
        
        /** The center position stays the same */
        float centerX = sp.getX();
        float centerY = sp.getY();
        
        /** bottom left corner position*/
        float startPosX = centerX - width / 2;      // left
        float startPosY = centerY - height / 2;     // bottom
        
        for (int i = 0; i < mCount; ++i) {
            for (int j = 0; j < mCount; ++j) {
                // Every cell shares the source texture and is cropped by its own UVs.
                mSp2DArray[i][j] = new UISpriteOrth(sp.getTexture(), true);
                
                /** In order to make the sliced parts correctly composite the original Element */
                /** Item Center position */
                float x = startPosX + width * (2*j + 1) / mCount / 2;
                float y = startPosY + height * (2*i + 1) / mCount / 2;
                /** Item Size */
                float w = width / mCount;
                float h = height / mCount;
                /** Item UV Position*/
                float u1 = (float) j / mCount;
                float u2 = (float) (j + 1) / mCount;
                // Rows count up from the bottom while v counts down. With count 4, row 0 takes v
                // from 0.75 to 1.
                float v1 = 1.0f - (float) (i + 1) / mCount;
                float v2 = 1.0f - (float) i / mCount;
                
                mSp2DArray[i][j].setTextureCoords(u1, v1, u2, v2);
                // Every cell starts turned to startDegree on both axes.
                mSp2DArray[i][j].setPositionSizeRotation(x, y, w, h, startDegree, startDegree);
            }
        }
    }
    
    @Override
    public void setParentChildVisibility() {
        UINode parent = null;
        if(mTarget != null){
            parent = mTarget.getParentNode();
        }
        for(int i=0; i<mCount; ++i)
        {
        
            for(int j=0; j<mCount; ++j)
            {
                if(parent != null && mSp2DArray[i][j]!=null)
                {
                    // The cells go to the target's parent; doUpdate hides the target itself.
                    parent.addChild(mSp2DArray[i][j]);
                }
            }
        }
    }
    
    @Override
    public void setStopVisible() {
        mNeedStopVisible = false;
    }
    
    @Override
    public void doStop(){
        
        // Removal and dispose are deferred to the render thread, while the cells are hidden at
        // once.
        Gdx.app.postRunnable(new Runnable() {
        @Override
            public void run() {
                if(mSp2DArray!=null)
                {            
                    for(int i=0; i<mCount; ++i)
                    {   
                        for(int j=0; j<mCount; ++j)
                        {
                            mSp2DArray[i][j].removeFromParent();
                            mSp2DArray[i][j].dispose();
                        }
                    }
                }
                
                mSp2DArray = null;
            }
        });
                
        if(mSp2DArray!=null)
        {            
            for(int i=0; i<mCount; ++i)
            {   
                for(int j=0; j<mCount; ++j)
                {
                    mSp2DArray[i][j].setVisible(false);
                }
            }
        }
        
        // The target ends visible only when mNeedStopVisible is true.
        if(mTarget != null && mTarget.isVisible() != mNeedStopVisible)
        {
            mTarget.setVisible(mNeedStopVisible);
        }
    }
    
    @Override
    public void doUpdate(float t){
        if(mTarget.isVisible())
            mTarget.setVisible(false);
        
        for(int i = 0; i < mCount; ++i)
        {
        
            for(int j = 0; j<mCount; ++j)
            {
                if(mSp2DArray[i][j] != null)
                {
                    float degree = setDegree(i, j, t);
                    
                    mSp2DArray[i][j].setToRotationXYOrth(degree, degree);
                }
            }
            
        }
    }

    /**
     * @param row The row index of the mSp2DArray
     * @param col The column index of the mSp2DArray
     * @param t The elapsed percentage of the action
     * @return The degree which can be used to set SpriteOrth's rotation
     */
    public float setDegree(int row, int col, float t) {
        float degree = 0;
        // Anti-diagonal number of the cell. With count 3, row 0 col 2 gives 0 and row 2 col 0
        // gives 4.
        float index = (mCount - 1 - col) + row;
        // t is normalized to 0..1, so phi and the period are scaled the same way.
        float diffPhi = mPhi / mDuration;           // Time differential div whole Duration
        float normalizedPeriod = mPeriod / mDuration;
        
        if(mDstDegree >= mStartDegree)
        {
            /** Clamp elapsed to 0 ~ normalizedPeriod */
            float elapsed = t - index * diffPhi;
            if(elapsed < 0.0f) {
                elapsed = 0.0f;
            }else if(elapsed > normalizedPeriod) {
                elapsed = normalizedPeriod;
            }
            
            // The angle is clamped to lie between the start and destination degrees.
            degree = mStartDegree + mDiffDegree * ( elapsed ) / normalizedPeriod;
            if(degree > mDstDegree){
                degree = mDstDegree;
            }
            else if(degree < mStartDegree){
                degree = mStartDegree;
            }
        }
        else    // mDstDegree < mStartDegree
        {
           
            /** Stagger in the opposite diagonal order */
            float elapsed = t - (mXYCount - 1 - index) * diffPhi;
            if(elapsed < 0.0f) {
                elapsed = 0.0f;
            }else if(elapsed > normalizedPeriod) {
                elapsed = normalizedPeriod;
            }
            
            degree = mStartDegree + mDiffDegree * ( elapsed ) / normalizedPeriod;
            if(degree < mDstDegree){
                degree = mDstDegree;
            }
            else if(degree > mStartDegree){
                degree = mStartDegree;
            }
        }
        
        return degree;
    }
    
        
    @Override
    public void update(float t) {
        // Once doStop's runnable clears the grid, no further updates run, including the base
        // update.
        if(this.mSp2DArray != null){
            doUpdate(t);
            super.update(t);
        }
    }
}
