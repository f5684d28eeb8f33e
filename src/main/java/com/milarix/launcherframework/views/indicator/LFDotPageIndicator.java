/*
 * Draws a row of page dots: one shared selected sprite fills the selected slot, and pooled normal
 * sprites fill the other slots in order. Page-control callbacks that change the page count call
 * updateContentSize, which sizes the node and then calls updateMesh to rebuild the children;
 * updateMesh then calls updateMeshPosition to place them. A page change only repositions the
 * sprites. Textures come from the constructor, setDotTextureRegion or onLoadComplete. Subclasses
 * supply orientation layout through the two abstract hooks, which setupLayout runs from the
 * callback constructor and from resize.
 */
package com.milarix.launcherframework.views.indicator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.util.Logger;
import com.milarix.launcher.TexturesLoadListener;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;
import com.milarix.uiengine.widgets.pagectrol.UIPageIndicator;

import java.util.ArrayList;

/**
 * 分页指示器,点模式
 * 
 * 点模式布局为{圆点+指定间隔+.....+圆点}
 * 圆点资源的大小可相同或不同
 * 当前选中圆点只有一个
 * 未选中圆点可有多个，根据当前屏幕个数决定
 * 
 * 目前未选中圆点若铺满则(减)，若未铺满则(加)
 * 
 */
public abstract class LFDotPageIndicator extends UIPageIndicator implements TexturesLoadListener, UIPageControlListener
{
	/**
	 * Index into the textures array that onLoadComplete receives: index 0 is the normal dot and
	 * index 1 is the selected dot.
	 */
	protected static final int DOT_FOCUS_ICON = 1;
	protected static final int DOT_NORMAL_ICON = 0;

	/**
	 * 指示器各个index点的显示
	 * 可以多个
	 */
	protected final ArrayList<UISprite> mDotSprites = new ArrayList<UISprite>(10);
	/** 选中状态 **/
	protected final UISprite mSelectedDotSprites = new UISprite();
	/** 页总数 **/
	protected int mPageCount = 0;
	/** 选中页下标 **/
	protected int mSelectedIndex = 0;
	/** 间隔 **/
	protected float mDotSpacing = (Gdx.graphics != null) ? 4 * Gdx.graphics.getDensity() : DEFAULT_DOT_SPACING;
	
	protected Texture mDotTexture;
	protected Texture mSelectedDotTexture;
	/**
	 * Cached texture sizes; they stay zero until a texture is given.
	 */
	protected float mDotTextureWidth;
	protected float mDotTextureHeight;
	protected float mDotTextureSelectedWidth;
	protected float mDotTextureSelectedHeight;
	/**
	 * Cell size shared by every slot: the larger of the normal and selected sizes, so dots of
	 * different sizes keep one pitch.
	 */
	protected float mDotWidth;
	protected float mDotHeight;
	
	/**
	 * Only the protected constructor sets this.
	 */
	protected LFPageIndicatorCallback mPageIndicatorCallback;
	// 间隔
	protected static final float DEFAULT_DOT_SPACING = 4.0f;
	
	/**
	 * Portrait base Y; getLayoutPositionY and checkHeight add mBottom to it.
	 */
	protected float mLayoutPositionY;
	/**
	 * Landscape Y, which getLayoutPositionY returns with no mBottom offset.
	 */
	protected float mLandscapeLayoutPositionY;

	protected float mBottom;
	
	// 当顶部空间被截取的时候需要做高度矫正

	public LFDotPageIndicator(Texture dotTexture,Texture selectedDotTexture)
	{
		mAnchorPointX = 0.5f;
		mAnchorPointY = 0.5f;

		// Unlike the callback constructor, this one runs no layout, so position is set only when
		// resize calls setupLayout.
		mDotTexture = dotTexture;
		mSelectedDotTexture = selectedDotTexture;
		
		if (mDotTexture != null) {
			mDotTextureWidth = mDotTexture.getWidth();
			mDotTextureHeight = mDotTexture.getHeight();
		} 
		if (mSelectedDotTexture != null) {
			mDotTextureSelectedWidth = mSelectedDotTexture.getWidth();
			mDotTextureSelectedHeight = mSelectedDotTexture.getHeight();
		}
	}

	protected LFDotPageIndicator(LFPageIndicatorCallback callback)
	{
		mAnchorPointX = 0.5f;
		mAnchorPointY = 0.5f;
		
		mPageIndicatorCallback = callback;
		
		ignoreAnchorPointForPosition(false);

		// Fallback size when Gdx.graphics is not yet available.
		int screenWidth = 480;
		int screenHeight = 800;

		if (Gdx.graphics != null)
		{
			screenWidth = Gdx.graphics.getWidth();
			screenHeight = Gdx.graphics.getHeight();
		}
		// This calls the abstract hooks during construction, so a subclass override runs before
		// that subclass's own field initialisers.
		setupLayout(screenWidth, screenHeight);
	}
	
	/**
	 * Only caches the textures and their sizes; existing sprites keep their textures, and the new
	 * sizes take effect at the next updateContentSize.
	 */
	public void setDotTextureRegion(Texture dotTexture,Texture selectedDotTexture)
	{
		mDotTexture = dotTexture;
		mSelectedDotTexture = selectedDotTexture;
		
		if (mDotTexture != null) {
			mDotTextureWidth = mDotTexture.getWidth();
			mDotTextureHeight = mDotTexture.getHeight();
		} 
		if (mSelectedDotTexture != null) {
			mDotTextureSelectedWidth = mSelectedDotTexture.getWidth();
			mDotTextureSelectedHeight = mSelectedDotTexture.getHeight();
		}
	}
	/**
	 * 设置点点间的间隔
	 * 
	 * @param spacing
	 */
	public void setDotSpacing(float spacing)
	{
		mDotSpacing = spacing;
	}

	public float getDotSpacing()
	{
		return mDotSpacing;
	}
	
	public float getLayoutPositionY()
	{
		// 1: 竖屏
		if(LFScreenOrientaionUtils.getOrientation() == 1){
			return mLayoutPositionY+mBottom;
		}
		else {
			return mLandscapeLayoutPositionY;
		}
	}
	
	@Override
	public void dispose()
	{
		// Drops the references without disposing the textures.
		mDotTexture = null;
		mSelectedDotTexture = null;
		super.dispose();
	}

	@Override
	public void initWithPages(int pageCount, int selectedIndex)
	{
		mPageCount = pageCount;
		mSelectedIndex = selectedIndex;
		updateContentSize();
	}

	@Override
	public void onPageAdded(int pageIndex)
	{
		mPageCount ++;
		updateContentSize();
	}

	@Override
	public void onPageRemoved(UINode page, int pageIndex)
	{
		// Clamps the selection, e.g. 3 pages with index 2 selected become 2 pages with index 1;
		// removing the last page leaves index -1, and updateMesh then draws nothing.
		mPageCount --;
		if(mSelectedIndex >= mPageCount){
			mSelectedIndex = mPageCount - 1;
		}
		updateContentSize();
	}

	@Override
	public void onPageAllRemoved()
	{
		mPageCount = 0;
		mSelectedIndex = 0;
		updateContentSize();
	}

	@Override
	public void onPageSwitch(UIPageControl pageControl, int pageIndex)
	{
	}

	@Override
	public void onPageChanged(int newPage)
	{
		// The set of slots is unchanged, so only positions move: the selected sprite takes the new
		// slot and the normal sprites shift around it.
		mSelectedIndex = newPage;
		updateMeshPosition();
	}

	@Override
	public void onPageOffset(UIPageControl pageControl)
	{

	}

	@Override
	public void onPageBeginMoving(UIPageControl pageControl)
	{

	}

	@Override
	public void onPageEndMoving(UIPageControl pageControl)
	{

	}
	@Override
	public void onPageChanged(UIPageControl uiPageControl, int newPage) {
		
	}
	
	/**
	 * 资源加载完成
	 * 		第一个参数为:指示灯正常点点
	 * 		第二个参数为:指示灯选中点点
	 * @param textures
	 */
	@Override
	public void onLoadComplete(Texture... textures)
	{
		// Any other array length is ignored, but the cell size is still recomputed from the cached
		// sizes.
		if ((textures != null) && (textures.length == 2)) 
		{
			mDotTexture = textures[DOT_NORMAL_ICON];
			mSelectedDotTexture = textures[DOT_FOCUS_ICON];
			
			if (mDotTexture != null) {
				mDotTextureWidth = mDotTexture.getWidth();
				mDotTextureHeight = mDotTexture.getHeight();
			} 
			if (mSelectedDotTexture != null) {
				mDotTextureSelectedWidth = mSelectedDotTexture.getWidth();
				mDotTextureSelectedHeight = mSelectedDotTexture.getHeight();
			}
			
			//重设当前大小
			for(int i=0; i<mPageCount-1; i++){
				if(i<mDotSprites.size()){
					mDotSprites.get(i).setTexture(mDotTexture);
					mDotSprites.get(i).setSize(mDotTextureWidth, mDotTextureHeight);
				}
				else{
					UISprite dotSprite = new UISprite();
					mDotSprites.add(dotSprite);
					dotSprite.setTexture(mDotTexture);
					dotSprite.setSize(mDotTextureWidth, mDotTextureHeight);
				}
			}
			mSelectedDotSprites.setTexture(mSelectedDotTexture);
			mSelectedDotSprites.setSize(mDotTextureSelectedWidth, mDotTextureSelectedHeight);
		}
		// 最大大小
		mDotWidth = Math.max(mDotTextureWidth, mDotTextureSelectedWidth);
		mDotHeight = Math.max(mDotTextureHeight, mDotTextureSelectedHeight);
		// With zero pages the children are left untouched.
		if (mPageCount > 0) {
			updateContentSize();
		}
	}

	@Override
	public void resize(int width, int height) {
		setupLayout(width, height);
	}
	
	/**
	 * Orientation values other than 1 and 2 run no layout.
	 */
	private void setupLayout(int width, int height) {
		int currentOrienation = LFScreenOrientaionUtils.getOrientation();
		// 1: 竖屏, 2: 横屏
		if (currentOrienation == 1) {
			setupPortraitLayout(width,height);
		}
		else if (currentOrienation == 2) {
			setupLandscapeLayout(width,height);
		}
	}
	
	
	/**
	 * 计算View的大小
	 * 	[all page]*dotSize + ([all page]-1) * dotSpacing
	 */
	protected void updateContentSize()
	{
		if(mPageCount <= 0)
		{
			mDotWidth = 0;
			mDotHeight = 0;
			setSize(0, 0);
		}
		else {
			mDotWidth = Math.max(mDotTextureWidth, mDotTextureSelectedWidth);
			mDotHeight = Math.max(mDotTextureHeight, mDotTextureSelectedHeight);
			// Example: 5 pages, 10-wide dots and spacing 4 give 5*10 + 4*4 = 66.
			float totalWidth = mDotWidth*mPageCount + mDotSpacing*(mPageCount-1);
			setSize(totalWidth, mDotHeight);
		}
		updateMesh();
	}

	/**
	 * 刷新每个页面指示器游标的位置
	 */
	protected void updateMeshPosition()
	{
		// currentPos is the centre of the current slot, and each sprite is placed at the cell's
		// lower-left corner; with width 10 and spacing 4, x is 0, 14, 28 and so on.
		float currentPos = mDotWidth / 2;
		float y = mDotHeight / 2;
		UISprite sprite = null;
		// j counts only unselected slots, so the k-th normal sprite lands in the k-th unselected
		// slot.
		for (int i = 0, j = 0; i < mPageCount; i++)
		{
			if (mSelectedIndex == i)
			{
				sprite = mSelectedDotSprites;
			}
			else
			{
				if (j < mDotSprites.size()) {
					sprite = mDotSprites.get(j);
				}
				j ++;  //用于对应dotTexture
			}
			if(sprite != null)
			{
				sprite.setPosition(currentPos - mDotWidth / 2, y - mDotHeight / 2);
			}
			currentPos += mDotWidth + mDotSpacing;
		}
	}

	/**
	 * 创建View的图片已经显示
	 */
	protected void updateMesh()
	{
		// Detaches everything and re-adds the sprites in slot order; removes starts as the whole
		// pool, and whatever is not reused is disposed, e.g. going from 5 pages to 3 uses 2 of 4
		// normal sprites and disposes 2.
		removeAllChildren();
		ArrayList<UISprite> removes = new ArrayList<UISprite>(mDotSprites);
		for (int i = 0, j = 0; i < mPageCount; i++)
		{
			UISprite dotSprite = null;
			if (mSelectedIndex == i)
			{
				dotSprite = mSelectedDotSprites;
			}
			else
			{
				if (j < mDotSprites.size()) 
				{
					dotSprite = mDotSprites.get(j);
					removes.remove(dotSprite);
				}
				else {
					// New sprites are built from the current mDotTexture.
					dotSprite = new UISprite(mDotTexture);
					mDotSprites.add(dotSprite);
				}
				j ++;
			}
			// The tag records the slot index.
			dotSprite.setTag(i);
			addChild(dotSprite);
		}
		
		// 之前多余的点删除
		for(UISprite sprite : removes)
		{
			mDotSprites.remove(sprite);
			sprite.removeFromParent();
			sprite.dispose();
		}
		removes.clear();
		// 需要立即设置位置
		updateMeshPosition();
	}

	/**
	 * Subclasses set the layout for each orientation from the screen size.
	 */
	protected abstract void setupLandscapeLayout(int screenWidth, int screenHeight);

	protected abstract void setupPortraitLayout(int screenWidth, int screenHeight);
	
	/**
	 * Stores the bottom offset and moves the node to the portrait Y plus that offset at once,
	 * whatever the orientation.
	 */
	public void checkHeight(float x){
		Logger.logInfo("wangs", "LFDotPageIndicator,checkHeight(),bottom:"+x);
		mBottom = x;
		setY(mLayoutPositionY+mBottom);
	}
}
