/*
 * Holds child nodes inside an inner ContentView and scrolls them by moving that view, with
 * clipping to its own bounds. It handles its own gestures and passes touch and fling input to an
 * optional SpringPhys in stage coordinates. addContentChild, sizeChanged and refreshLayout each
 * run the same steps: recompute the box around the children plus padding, resize the indicators,
 * then clamp the content position within that box plus the overscroll margins. Clamping also moves
 * any indicators by the scroll ratio and calls the listener when a notify flag is set. ContentView
 * marks children lying fully outside the container as not visitable.
 */
package com.milarix.launcher.spring;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.SpringPhys;
import com.milarix.uiengine.widgets.scrollable.UIOverScroller;

import java.util.ArrayList;

/**
 * 回弹容器。
 * 
 */
public class SpringContainer extends UIView implements UIGestureListener{

	private SpringListener listener;
	private UIOverScroller scroller;
	
	/**
	 * Receives the forwarded touch and fling input; while null, every gesture is ignored.
	 */
	private SpringPhys springPhys;
	/**
	 * Extra distance the content may travel past either edge in clampContentPosition; zero pins
	 * the content to its edges.
	 */
	private float overscrollX;
	private float overscrollY;
	/**
	 * Each padding value widens the computed content box on its side in computeContentBounds.
	 */
	private float paddingLeft;
	private float paddingRight;
	private float paddingTop;
	private float paddingBottom;
	/**
	 * 回弹时间
	 */
	private float springTime;
	/**
	 * 滚动回调指示器
	 */
	private UINode horizontalIndicator;
	/**
	 * 滚动回调指示器
	 */
	private UINode verticalIndicator;
	/**
	 * 容器
	 */
	private UIView content;
	/**
	 * Box around all content children in ContentView's local coordinates, padding included,
	 * written only by computeContentBounds.
	 */
	private float contentMinX;
	private float contentMaxX;
	private float contentMinY;
	private float contentMaxY;
	/**
	 * 内容区宽度
	 */
	private float contentWidth;
	/**
	 * 内容区高度
	 */
	private float contentHeight;
	
	/**
	 * While either flag is set, every clampContentPosition call notifies the listener.
	 */
	private boolean horizontalNotify;
	private boolean verticalNotify;
	private boolean scrollEnabled = true;
	
	
	public SpringContainer() {
		this(null);
	}
	
	/**
	 * A null scroller is replaced by a new UIOverScroller, and the container registers itself as
	 * its own gesture listener.
	 */
	public SpringContainer(UIOverScroller overScroller) {
		this.scroller = overScroller != null ? overScroller : new UIOverScroller();
		
		content = new ContentView();
		addChild(content);
		
		setClippingToBounds(true);
		enableTouch();
		setOnGestureListener(this);
	}
	/**
	 * Description: 设置是否响应滚动事件
	 *
	 * @param enabled
	 */
	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}
	
	public void setSpringTime(float springTime) {
		this.springTime = springTime;
	}
	
	/**
	 * Distance scrolled from the left-aligned position, where content x equals -contentMinX; e.g.
	 * contentMinX 0 with content at x -120 gives 120.
	 */
	public float getScrollOffsetX(){
		return -contentMinX - content.getX();
	}
	
	/**
	 * Distance from the top-aligned position, where content y equals getHeight() - contentMaxY;
	 * e.g. height 800, contentMaxY 1200 and content y -300 give -300 - (-400) = 100.
	 */
	public float getScrollOffsetY(){
		return content.getY() - (getHeight() - contentMaxY);
	}
	
	public UINode findContentChild(String name) {
		return content.getChildByName(name);
	}
	
	/**
	 * Offset as a fraction of the full content width, used to place the horizontal indicator; e.g.
	 * 120 over 1200 gives 0.1.
	 */
	private float getScrollRatioX() {
		return getScrollOffsetX()/contentWidth;
	}
	
	private float getScrollRatioY() {
		return getScrollOffsetY()/contentHeight;
	}
	
	@Override
	protected void sizeChanged() {
		// Bounds are recomputed first because indicator sizing and clamping both read them.
		super.sizeChanged();
		computeContentBounds();
		updateIndicatorSizes();
		clampContentPosition();
	}
	
	public void setSpringPhys(SpringPhys springPhys) {
		this.springPhys = springPhys;
	}
	
	@Override
	public void onTouchDown(UIInputEvent event, float x, float y, int pointer,
			int button) {
		// Down and up pass through even while scrolling is disabled, so SpringPhys still sees each
		// press start and end; stage coordinates are used instead of the local x and y.
		if(springPhys != null){
			springPhys.touchDown(event.getStageX(), event.getStageY(), event.getPointer(), event.getButton());
		}
		
	}

	@Override
	public void onTouchDragged(UIInputEvent event, float x, float y,
			int pointer, int button) {
		if(springPhys != null && scrollEnabled){
			springPhys.touchDragged(event.getStageX(), event.getStageY(), event.getPointer());
		}
	}

	@Override
	public void onTouchUp(UIInputEvent event, float x, float y, int pointer,
			int button) {
		if(springPhys != null){
			springPhys.touchUp(event.getStageX(), event.getStageY(), event.getPointer(), event.getButton());
		}
	}

	@Override
	public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
		// A cancel is handled as a release at the event's stage position; onTouchUp ignores the -1
		// arguments.
		onTouchUp(event, -1, -1, pointer, button);
	}

	/**
	 * Taps, long presses, pans, zooms and pinches do nothing here, and onLongPress always reports
	 * them unhandled.
	 */
	@Override
	public void onTap(UIInputEvent event, float x, float y, int count,
			int button) {
		
	}

	@Override
	public boolean onLongPress(UIInputEvent event, float x, float y) {
		return false;
	}

	@Override
	public void onFling(UIInputEvent event, float velocityX, float velocityY,
			int button) {
		if(springPhys != null && scrollEnabled){
			springPhys.onFling(event, velocityX, velocityY, button);
		}
	}

	@Override
	public void onPan(UIInputEvent event, float x, float y, float deltaX,
			float deltaY) {
		
	}

	@Override
	public void onZoom(UIInputEvent event, float initialDistance, float distance) {
		
	}

	@Override
	public void onPinch(UIInputEvent event, Vector2 initialPointer1,
			Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		
	}
	
	public void addContentChild(UINode child) {
		// Uses the child's own z-order and name.
		addContentChild(child, child.getZOrder(), child.getName());
	}
	
	public void addContentChild(UINode child, int zOrder, String name) {
		content.addChild(child, zOrder, name);
		computeContentBounds();
		// Before the container is running, content is placed top-left aligned; once it is running,
		// the current position is kept and only clamped.
		if(!mRunning){
			// 缺省将内容放置在左上角
			content.setPosition(-contentMinX, getHeight() - contentMaxY);
		}
		updateIndicatorSizes();
		clampContentPosition();
	}
	
	/**
	 * Runs the same sequence as sizeChanged, for use after content children have moved or resized.
	 */
	public void refreshLayout() {
		computeContentBounds();
		updateIndicatorSizes();
		clampContentPosition();
	}
	
	/**
	 * Takes the union of the child rectangles. A child that does not ignore its anchor has its
	 * origin subtracted to find its lower-left corner; e.g. a child at (100,50) with origin
	 * (20,10) and size 40x30 spans x 80..120 and y 40..70.
	 */
	private void computeContentBounds() {
        if (content != null) {
        	// Seeded with extreme values so the first child sets every bound.
        	contentMinX = Float.MAX_VALUE;
        	contentMaxX = -Float.MAX_VALUE;
        	contentMaxY = -Float.MAX_VALUE;
        	contentMinY = Float.MAX_VALUE;
            
        	ArrayList<UINode> children = content.getChildren();
            if (children != null) {
            	for (UINode child : children) {
            		float w = child.getWidth();
            		float h = child.getHeight();
                    float x = child.isIgnoreAnchorPointForPosition()?child.getX():child.getX() - child.getOriginX();
                    float y = child.isIgnoreAnchorPointForPosition()?child.getY():child.getY() - child.getOriginY();
                    contentMinX = Math.min(contentMinX, x);
                    contentMinY = Math.min(contentMinY, y);
                    contentMaxX = Math.max(contentMaxX, x + w);
                    contentMaxY = Math.max(contentMaxY, y + h);
                }
            	
            	contentMinX -= paddingLeft;
            	contentMaxX += paddingRight;
            	// Top padding raises contentMaxY, because y grows upward here.
            	contentMaxY += paddingTop;
            	contentMinY -= paddingBottom;
            	contentWidth = contentMaxX - contentMinX;
            	contentHeight = contentMaxY - contentMinY;
            }
        }
    }
	
	private void clampContentPosition() {
		if (content != null) {
			float posX = content.getX();
			float posY = content.getY();
			// Content x stays between getWidth() - contentMaxX - overscrollX (right edges aligned)
			// and -contentMinX + overscrollX (left edges aligned). E.g. width 480 and content
			// 0..1200 with no overscroll keep x in [-720, 0]. For content narrower than the view,
			// Math.min picks the upper bound and the content sits left-aligned.
			posX = Math.min(Math.max(posX, getWidth() - contentMaxX - overscrollX), -contentMinX + overscrollX);
			// Content no taller than the view is pinned to the top and ignores overscroll; taller
			// content is clamped the same way as x.
			if(contentHeight <= getHeight()){
				posY = getHeight() - contentMaxY;
			} else {
				posY = Math.min(Math.max(posY, getHeight() - contentMaxY - overscrollY), -contentMinY + overscrollY);
			}
	        content.setPosition(posX , posY);
		}
		
        if (horizontalIndicator != null) {
	        // The horizontal indicator runs along the bottom, and the vertical one along the right
	        // edge, measured down from the top.
	        horizontalIndicator.setPosition(getScrollRatioX()*getWidth(), 0);
		}
        
        if (verticalIndicator != null) {
	        verticalIndicator.setPosition(getWidth(), getHeight()-(getScrollRatioY()*getHeight()));
		}
        
        if (horizontalNotify || verticalNotify) {
        	notifySpringListener();
		}
	}
	
	/**
	 * Only UINineSprite indicators are resized. The length is the visible fraction of the view,
	 * capped at the full length, and it never drops below the indicator's current size. E.g. a
	 * view of 480 over content of 1200 gives 0.4 × 480 = 192.
	 */
	private void updateIndicatorSizes() {
		if (horizontalIndicator != null && horizontalIndicator instanceof UINineSprite) {
			float f = contentWidth <=0 ? getWidth() : Math.min(1, getWidth()/contentWidth) * getWidth();
			float size = Math.max(horizontalIndicator.getWidth(), f);
			horizontalIndicator.setWidth(size);
		}
		if (verticalIndicator != null && verticalIndicator instanceof UINineSprite) {
			float f = contentHeight <=0 ? getHeight() : Math.min(1, getHeight()/contentHeight) * getHeight();
			float size = Math.max(verticalIndicator.getHeight(), f);
			verticalIndicator.setHeight(size);
		}
	}
	
	private void notifySpringListener() {
		if (listener != null) {
			listener.onSpringChanged(this);
		}
	}

	/**
	 * Zero-sized holder for the scrolled children; hitSelf returns this node for any point, so it
	 * counts as hit despite its size.
	 */
	static class ContentView extends UIView {
		
		public ContentView() {
			enableTouch();
			setSize(0, 0);
		}
		
		/**
		 * Moves the child's lower-left corner into the container's space by adding this view's
		 * position, then accepts the child only if it overlaps 0..pw by 0..ph.
		 */
		@Override
		public boolean isChildVisitable(UINode child) {
			float pw = mParent.getWidth();
			float ph = mParent.getHeight();
			float w = child.getWidth();
			float h = child.getHeight();
			
			float x = child.isIgnoreAnchorPointForPosition()?child.getX():child.getX() - child.getOriginX();
			float y = child.isIgnoreAnchorPointForPosition()?child.getY():child.getY() - child.getOriginY();
			x += getX();
			y += getY();
			
			return ( x + w > 0 && pw > x  &&
					 y + h > 0 && ph > y);
		}
		
	
		@Override
	    protected UIView hitSelf(float x, float y, boolean touchable) {
	        
	        return this;
	    }
	}
}
