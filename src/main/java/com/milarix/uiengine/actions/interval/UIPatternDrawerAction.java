/*
 * Animates a single-radius UISpritePattern overlay for a drawer-style reveal. The circle centre
 * travels between a fixed screen point and the pattern's own position, while radius, alpha and mix
 * change over set phases of progress. doInit computes the relative centres, takes a fixed end
 * radius from setEnd and builds the pattern node. doStart attaches the node and derives the radius
 * and centre differences. doUpdate hides the target and branches on mIn to doUpdateIn or
 * doUpdateOut.
 */
package com.milarix.uiengine.actions.interval;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpritePattern;

/**
 * UISpritePattern与对应得UINode的锁屏解锁动作
 * 
 *
 */
public class UIPatternDrawerAction extends UIPatternAction {

	/** 动作中心点（在屏幕上的坐标），暂定为屏幕宽和高的 0.5f * 0.36875f*/
	protected static float[] mTouchPoint =
			{0.5f * Gdx.graphics.getWidth(), 0.36875f * Gdx.graphics.getHeight()};
								   
	/** 动作中心点差值（在屏幕上的坐标） */
	protected float[] mCenterDiff = {1f, 1f};	

	/** 动作结束中心点（比例坐标：0f-1f） */
	protected float[] mCenterEnd = {0.5f, 0f};
	
	/** 宽高比率 */
    protected float mWidthHeightRatio = 1f;
    
    public static UIPatternDrawerAction obtain(float duration, UINode targetNode, float[] color, boolean in) {

		UIPatternDrawerAction bezierAction = obtain(UIPatternDrawerAction.class);
		bezierAction.initWithDuration(duration, targetNode, mTouchPoint, color, in);
		return bezierAction;
	}

	public static UIPatternDrawerAction obtain(float duration, UISpritePattern spPattern, float[] color, boolean in) {

		UIPatternDrawerAction bezierAction = obtain(UIPatternDrawerAction.class);
		bezierAction.initWithDuration(duration, spPattern, mTouchPoint, color, in);
		return bezierAction;
	}

	public void doInit(float duration, UISpritePattern spPattern, float[] touchPoint,  boolean in) {
		//根据锁屏和解锁的结束位置，确定模板的开始和结束
		mStart = 0.06658292122f;
		
		//对Target的中心点的设置
		mCenter = setCenter(spPattern, touchPoint);	
				
		//结束中心点的设置
		mCenterEnd = setCenter(spPattern, new float[]{spPattern.getX(), spPattern.getY()});	
		
		mIn = in ;
		
    	//结束半径的设置
    	mEnd = setEnd(mCenterEnd);
		
		mWidthHeightRatio = spPattern.getWidth() / spPattern.getHeight();
		
		// This overload always uses 0.95 in all four channels.
		mColor = new float[] {0.95f, 0.95f, 0.95f, 0.95f};
		mSpPtn = new UISpritePattern(spPattern, true, mCenter, mColor, mStart, mEnd, mWidthHeightRatio);
		
		setStopVisible();
		
		//UISpritePattern自身等属性设置
		mSpPtn.setTextureCoords(0, 0, 1, 1);
		mSpPtn.setPositionSizeRotation(spPattern.getPosition().x, spPattern.getPosition().y,
				spPattern.getWidth(), spPattern.getHeight(), 0, 0);
	} 
	
	@Override
	public void doInit(float duration, UISpritePattern spPattern, float[] touchPoint,  float[] color, boolean in) {
		//根据锁屏和解锁的结束位置，确定模板的开始和结束
		mStart = 0.06658292122f;
		
		//对Target的中心点的设置
		mCenter = setCenter(spPattern, touchPoint);	
				
		//结束点的设置
		mCenterEnd = setCenter(spPattern, new float[]{spPattern.getX(), spPattern.getY()});	
		
		mIn = in ;
    	
    	//结束半径的设置
    	mEnd = setEnd(mCenterEnd);
		
		mWidthHeightRatio = spPattern.getWidth() / spPattern.getHeight();
		
		// The caller's array is stored by reference.
		mColor = color;
		mSpPtn = new UISpritePattern(spPattern, true, mCenter, mColor, mStart, mEnd, mWidthHeightRatio);
		setStopVisible();
		
		//UISpritePattern自身等属性设置
		mSpPtn.setTextureCoords(0, 0, 1, 1);
		mSpPtn.setPositionSizeRotation(spPattern.getPosition().x, spPattern.getPosition().y,
				spPattern.getWidth(), spPattern.getHeight(), 0, 0);
	}

	@Override
	public void doStart() {
		//设置模板的父子关系
		setParentChildVisibility();
		
		//辅助变量的计算
		mDiff = mEnd - mStart;
			
		// The centre and radius differences are derived at start from the values doInit stored.
		mCenterDiff[0] = mCenterEnd[0] - mCenter[0];
		mCenterDiff[1] = mCenterEnd[1] - mCenter[1];
	}

	@Override
	public void doUpdate(float dt) {
		//target的visible属性设置
		if (mTarget.isVisible()) {
			mTarget.setVisible(false);
		}
		
		if(mIn)
		{
			//淡入
			doUpdateIn(dt);
		}
		else
		{
			//淡出
			doUpdateOut(dt);
		}
		
		//模板显示
        if (!mSpPtn.isVisible()) {
            mSpPtn.setVisible(true);
        }
	}
	
	public void doUpdateIn(float dt)
	{
		// With dt as 0-1 progress, up to 0.64285713 the radius grows linearly and alpha rises from
		// 0 to 1. During the first 0.35714287 the centre Y also moves toward the end, while X
		// stays fixed.
		if (dt <= 0.64285713f) {
			//先上升，后下压
			if (dt <= 0.35714287f) {
				//中心点位置的变化
				mSpPtn.setPatternCenter(new float[]{mCenter[0], mCenter[1] + mCenterDiff[1] * dt / 0.35714287f});
			}
			//融合度的变化
			mSpPtn.setPatternAlpha(dt / 0.64285713f);
			
			//半径的变化
            mSpPtn.setPatternStart(mStart + mDiff * dt / 0.64285713f);
		} else {
			//显示模板融合度,保持透明度为1.0f
			mSpPtn.setPatternAlpha(1.0f);
			// After that point alpha holds at 1 and mix ramps from 0 to 1; dt 0.82 gives about
			// 0.5.
			mSpPtn.setMix( (dt - 0.64285713f) / 0.35714287f );
		}
		
		
	}
	
	public void doUpdateOut(float dt)
	{
		 // For the first quarter the pattern stays opaque while mix falls from 1 to 0, so dt 0.125
		 // gives 0.5. After that, radius and centre Y return linearly from the end values over the
		 // remaining 0.75, and from dt 5/6 alpha fades to 0 at dt 1.
		 if (dt <= 0.25f) {
	            //显示模板,保持融合度为1.0f
	            mSpPtn.setPatternAlpha(1.0f);
	            mSpPtn.setMix( 1.0f - dt / 0.25f );
	        } else {
	            mSpPtn.setPatternStart(mEnd - mDiff * (dt - 0.25f) / 0.75f);
	            mSpPtn.setPatternCenter(new float[]{mCenterEnd[0] ,mCenterEnd[1] - mCenterDiff[1] * (dt - 0.25f) / 0.75f});

	            if (dt >= 5f / 6f) {
	                mSpPtn.setPatternAlpha(1.0f - (dt - 5f / 6f) / 0.16666669f);
	            }
	        }
	}

   /**
    * 设置模板中圆的目标半径（固定值）
    * 
    * @param touchPoint --结束中心点
    * @return --模板中圆的结束半径
    */
	@Override
	public float setEnd(float[] touchPoint) {
       // A fixed end radius, whatever end centre is passed.
       return 0.64886934f;
	}

	@Override
	public void setStopVisible() {
		mNeedStopVisible = true;
	}
	
}
