/*
 * A rectangular node with its origin at the lower-left that does hit testing and event dispatch
 * for the node tree. hit decides which view under a point takes input: it returns null while touch
 * is disabled, otherwise it checks its own bounds, searches running, visible, touch-enabled child
 * views from the end of the list with coordinates converted into each child's space, and falls
 * back to itself only in TouchMode.ALL. fire delivers an event in a capture pass from the top
 * ancestor down to this view, then a bubble pass back up, ending early once the event is stopped,
 * and returns whether it was cancelled. The listener setters keep one adapter of each kind
 * registered on the node, and keypad listening is registered with the stage dispatcher only while
 * the view is running, with onEnter and onExit doing that work for views already enabled.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.utils.Array;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.events.UIKeypadListener;
import com.milarix.uiengine.events.UITouchAdapter;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.log.UILogTrace;

import java.util.ArrayList;

/**
 * 视图类表示屏幕上的一块矩形区域，并定义用于处理事件的接口。原点为视图的左下角
 * 1.可以设置开关开启接受KeyPad事件
 * 2.设置了类和删除类后可以触发enter和exit事件
 * 3.可以设置touch的mode，以确定是否接受事件
 */
public class UIView extends UINode implements UIKeypadListener
{
	/**
	 * ALL lets the view itself take a hit inside its bounds; CHILDREN_ONLY lets only child views
	 * take hits, so hit returns null when no child accepts.
	 */
	public enum TouchMode
	{
		ALL,
		CHILDREN_ONLY,
	}
	
	/**
	 * Reused for coordinate conversion in hitChildren; each iteration resets it from the
	 * parameters x and y, so nested hit calls that overwrite it do not affect later siblings.
	 */
	private static final Vector2 scratchVector = new Vector2();
	/**
	 * Shared by every view to avoid allocation. Nested fire() calls stack their ancestors on it, and
	 * each call trims its own entries in the finally block, including on early returns.
	 */
	private static final Array<UINode> parentNodes = new Array<UINode>();
	
	protected TouchMode mTouchMode;
	/**
	 * hit returns null while this is false, for this view and its whole subtree.
	 */
	protected boolean mTouchEnabled;
	protected boolean mKeypadEnabled;
	/**
	 * The three capture adapters are registered with addCaptureListener and the three others with
	 * addListener.
	 */
	protected UITouchAdapter mTouchCaptureListener;
	protected UIClickAdapter mClickCaptureListener;
	protected UIGestureAdapter mGestureCaptureListener;
	protected UITouchAdapter mTouchListener;
	protected UIClickAdapter mClickListener;
	protected UIGestureAdapter mGestureListener;
	
	/* 视图名称，用于日志 */
	private final String viewName = "UIView";
	
	/**
	 * 构造函数
	 * 屏幕尺寸大小定为宽高
	 */
	public UIView()
	{
		super();
		
		mTouchMode = TouchMode.ALL;
		
		// Position then refers to the view's lower-left corner rather than its anchor point.
		this.mIgnoreAnchorPointForPosition = true;
		this.setAnchorPoint(0.5f, 0.5f);
		
		//设置视图大小起始尽量大
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
	
	/**
	 * 取消除此结点外的其它结点的事件捕获
	 * 
	 * @param listener 不需要取消事件捕获的事件监听
	 */

	public void cancelOtherTouchFocus(EventListener listener) 
	{
		// Passes this view along so the stage can cancel touch focus held by every listener except
		// the given one.
		UIStage.getInstance().cancelTouchFocusExcept(listener, this);
	}
	
	/*
	* (@inheritDoc}
	*/
	public Object copyWithZone(UIZone zone)
	{
		// Reuses the object a subclass already placed in the zone, otherwise creates one so
		// super.copyWithZone fills the base fields of that same instance.
		UIView mCopyObject = null ;
		if (zone != null && zone.mCopyObject != null)
		{
			mCopyObject = (UIView) zone.mCopyObject ;
		}
		else
		{
			mCopyObject = new UIView() ;
			zone = new UIZone(mCopyObject) ;
		}
		
		super.copyWithZone(zone) ;
		
		mCopyObject.mTouchEnabled = mTouchEnabled  ;
		mCopyObject.mTouchMode = mTouchMode ;
		
		// The copy shares these adapter instances; the setters register them in the copy's own
		// listener lists.
		if (mTouchCaptureListener != null)
		{
			mCopyObject.setOnTouchCaptureListener(mTouchCaptureListener) ;
		}
		if (mClickCaptureListener != null)
		{
			mCopyObject.setOnClickCaptureListener(mClickCaptureListener) ;
		}
		if (mGestureCaptureListener != null)
		{
			mCopyObject.setOnGestureCaptureListener(mGestureCaptureListener) ;
		}
		
		if (mTouchListener != null)
		{
			mCopyObject.setOnTouchListener(mTouchListener) ;
		}
		if (mClickListener != null)
		{
			mCopyObject.setOnClickListener(mClickListener) ;
		}
		if (mGestureListener != null)
		{
			mCopyObject.setOnGestureListener(mGestureListener) ;
		}
		
		return mCopyObject;
	}
	
	/**
	 * 取消按键监听
	 */
	public void disableKeypad()
	{
		// A repeated call does nothing; the dispatcher is touched only while running, because
		// otherwise the view is not registered there.
		if (mKeypadEnabled)
		{
			mKeypadEnabled = false;
			if (mRunning)
			{
				UIStage.getInstance().getKeypadDispatcher().removeListener(this);
			}
		}
	}
	
	/**
	 * 取消所有触摸事件的监听
	 */
	public void disableTouch()
	{
		mTouchEnabled = false;
	}
	
	/**
	 * 使能按键监听
	 */
	public void enableKeypad()
	{
		if (!mKeypadEnabled)
		{
			mKeypadEnabled = true;
			// While not running, registration is left to onEnter.
			if (mRunning)
			{
				UIStage.getInstance().getKeypadDispatcher().addListener(this);
			}
		}
	}
	
	/**
	 * 使能所有触摸事件的监听
	 */
	public void enableTouch()
	{
		mTouchEnabled = true;
	}

	/*
	* (@inheritDoc}
	*/
	@Override
	public boolean fire (Event event) 
	{
		UILogTrace.Log(viewName, "fire");
		
		// Keeps a stage already set on the event and fills in this node's stage only when it is
		// missing.
		if (event.getStage() == null) 
		{
			event.setStage(getStage());  
		}  
		event.setTarget(this);  

		Array<UINode> ancestors = parentNodes;  
		// Saves the shared array's depth so entries appended by nested fire calls, and by this
		// call, are trimmed back to it.
		final int start = ancestors.size;

		UINode parent = getParentNode();  
		// Ancestors are collected from the parent up to the root, so index start is the immediate
		// parent and the last index is the root.
		while (parent != null)
		{  
			ancestors.add(parent);  
	      
			parent = parent.getParentNode();  
		} 
		
		try 
		{  
			// 注意，发送给此结点必须在其父节点之后   
			int ancestorCount = ancestors.size;  
			// Capture pass from the root down; only UIView and UIScene ancestors are notified and
			// other node types are skipped.
			for (int i  = ancestorCount - 1; i >= start; i--) 
			{  
				UINode node = ancestors.get(i);  
				if (node instanceof UIView || node instanceof UIScene) 
				{ 
					node.notify(event, true); 
					if (event.isStopped()) 
					{ 
						return event.isCancelled();  
					} 
				} 
			} 
	      
			// At the target, capture listeners run first and then normal listeners, each followed
			// by a stop check.
			notify(event, true); 
			if (event.isStopped()) 
			{
				return event.isCancelled(); 
			} 
	      
			notify(event, false); 
			// A non-bubbling event ends after the target and never reaches the ancestors' normal
			// listeners.
			if (!event.getBubbles()) 
			{
				return event.isCancelled();  
			} 

			if (event.isStopped()) 
			{ 
				return event.isCancelled();  
			}
			
			ancestorCount = ancestors.size;  
			// Bubble pass from the immediate parent up to the root.
			for (int i  = start; i < ancestorCount; i++) 
			{  
				UINode node = ancestors.get(i);  
				
				if (node instanceof UIView || node instanceof UIScene) 
				{
					node.notify(event, false); 
					
					if (event.isStopped()) 
					{ 
						return event.isCancelled(); 
					} 
				}   
			} 
	      
			return event.isCancelled();  
		} 
		finally
		{  
			ancestors.truncate(start); 
		}  
	}
	
	/**
	 * 获取点击事件捕获监听
	 */
	public UIClickAdapter getOnClickCaptureListener()
	{
		return mClickCaptureListener;
	}
	
	/**
	 * 获取点击事件监听
	 */
	public UIClickAdapter getOnClickListener()
	{
		return mClickListener;
	}
	
	/**
	 * 获取手势事件捕获监听
	 */
	public UIGestureAdapter getOnGestureCaptureListener()
	{
		return mGestureCaptureListener;
	}
	
	/**
	 * 获取手势事件监听
	 */
	public UIGestureAdapter getOnGestureListener()
	{
		return mGestureListener;
	}

	/**
	 * 获取触摸事件捕获监听
	 */
	public UITouchAdapter getOnTouchCaptureListener()
	{
		return mTouchCaptureListener;
	}
	
	/**
	 * 获取触摸事件监听
	 */
	public UITouchAdapter getOnTouchListener()
	{
		return mTouchListener;
	}
	
    /**
     * 点击测试
	 * 通过这个函数以确定事件是否可以追上此节点和其子节点以及哪个子节点能接受该事件
     * 
	 * @param x 相对本节点坐标系点击事件的坐标点
	 * @param y 相对本节点坐标系点击事件的坐标点
	 * @param touchable 是否检测可触摸
	 */
	@Override
	public UIView hit(float x, float y, boolean touchable)
	{
		// Example: a child-less 100 by 50 view in ALL mode hits at (99, 49) but misses at (100,
		// 10), since the upper bounds are exclusive.
		if (!mTouchEnabled)
		{
			return null;
		}
		
		int count = getChildrenCount();
		
		if (count == 0)
		{		
			if (mTouchMode == TouchMode.ALL)
			{
				return hitSelf(x, y, touchable);
			}
			else
			{
				return null; 
			}		
		}
		else
		{
			return hitChildren(x, y, touchable);
		}
	}

	/**
	 * 通过这个函数以确定事件是否可以追上此节点的子节点以及哪个子节点能接受该事件
	 * @param x 相对本节点坐标系点击事件的坐标点
	 * @param y 相对本节点坐标系点击事件的坐标点
	 * @return 可以接受该事件的子节点，若无子节点可以接受该事件，则在TouchMode.ALL时返回自身
	 */
	protected UIView hitChildren(float x, float y, boolean touchable)
	{
		// The point must first fall inside this view, so parts of children lying outside its
		// bounds can never be hit.
		UIView hitted = hitSelf(x, y, touchable);
		
		int count = getChildrenCount();
		if (count > 0 && hitted != null)
		{
			// In CHILDREN_ONLY mode the self hit is dropped and serves only as a bounds gate.
			UIView selfHitted = mTouchMode == TouchMode.ALL ? hitted : null;
			hitted = null;

			ArrayList<UINode> children = getChildren();
			
			// Walks from the end of the children list and stops at the first child whose own hit
			// returns a view.
			for (int i = count - 1; i >= 0; i--) 
			{
				UINode child = children.get(i);
				
                // Children that are not views, not running, hidden or touch-disabled are skipped
                // along with their subtrees.
                if (!(child instanceof UIView) || !child.isRunning() || !child.isVisible() || !((UIView)child).isTouchEnabled())
                {
                	continue;
                }

                Vector2 childVec = scratchVector;
                
                /* 转换坐标系 */
                childVec.set(x, y); 
                // Converts the point from this view's space into the child's, as the child's hit
                // expects.
                child.convertParentToNodeSpace(childVec);
				
				hitted = (UIView)child.hit(childVec.x, childVec.y, touchable);

				if (hitted != null)
				{
					break;
				}
			}

			// 没有子节点接受该事件时，回退到自身
			if (hitted == null)
			{
				hitted = selfHitted;
			}
		}
		
		return hitted;
	}
	
	/**
	 * 判断点击事件是否落在本节点上
	 * @param x 相对本节点坐标系点击事件的坐标点
	 * @param y 相对本节点坐标系点击事件的坐标点
	 * @return 若在本节点内则返回本身，反之则返回空
	 */
	protected UIView hitSelf(float x, float y, boolean touchable)
	{
		//判断x，y是否落在本节点的范围内
		if (x >= 0 && x < getWidth() && y >= 0 && y < getHeight()) 
		{
			return this;
		}
		
		return null;
	}
	
	/**
	 * 判断点击事件是否落在本节点上
	 * @param x 相对本节点坐标系点击事件的坐标点
	 * @param y 相对本节点坐标系点击事件的坐标点
	 * @return 本事件落在此UIView上为true，反之为false
	 */
	@Deprecated
	public boolean isHitSelf(float x, float y)
	{
		// Same half-open bounds test as hitSelf, returning a boolean instead of the view.
		return x >= 0 && x < getWidth() && y >= 0 && y < getHeight();
	}

	/**
	 * 返回是否使能按键监听
	 * 
	 * @return 是否使能按键监听
	 */
	public boolean isKeypadEnabled()
	{
		return mKeypadEnabled;
	}

	/**
	 * 返回是否使能所有触摸事件的监听
	 * 
	 * @return 是否使能触摸事件的监听
	 */
	public boolean isTouchEnabled()
	{
		return mTouchEnabled;
	}
	
	/* 
	 * {@inheritDoc}
	 */
    public void onEnter()
    { 
        super.onEnter();
        // Registered after super.onEnter so a view enabled before being added starts receiving
        // keys once it enters.
        if (mKeypadEnabled)
        {
			UIStage.getInstance().getKeypadDispatcher().addListener(this);
        }
    }

    /* 
     * {@inheritDoc}
     */
    public void onExit()
    {
		// Mirror of onEnter: an enabled view is removed from the dispatcher before super.onExit.
		if (mKeypadEnabled)
		{
			UIStage.getInstance().getKeypadDispatcher().removeListener(this);
		}
    	super.onExit();
    }
    
    /**	 
     * 当有回退的KeyPad事件时，更新函数
     */
    public void onKeyBackDown()
    {
    }

    /**
     * 当有回退的KeyPad事件时，更新函数
     */
    public void onKeyBackUp()
    {
    }

    /**
     * 当有菜单键的KeyPad事件时，更新函数
     */
    public void onKeyMenuDown()
    {
    }

    /**
     * 当有菜单键的KeyPad事件时，更新函数
     */
    public void onKeyMenuUp()
    {
    }

    /**
     * 设置点击事件捕获监听
     * 
     * @param listener 点击事件捕获监听
     */
	public void setOnClickCaptureListener(UIClickAdapter listener)
	{
        // The old adapter is removed before the new one is stored, so at most one click capture
        // adapter stays registered; null just clears it.
        if (mClickCaptureListener != null)
        {
        	removeCaptureListener(mClickCaptureListener);
        }
        mClickCaptureListener = listener;
        if (mClickCaptureListener != null)
		{
			addCaptureListener(mClickCaptureListener);
		}
	}
	
    /**
     * 设置点击事件捕获监听
     * 
     * @param listener 点击事件捕获监听
     */
	public void setOnClickCaptureListener(UIClickListener listener)
	{
		// Unlike the adapter overload, a null listener here is ignored and leaves the current
		// adapter in place.
		if (listener != null)
        {
			setOnClickCaptureListener(new UIClickAdapter(listener));
        }
	}
	
    /**
     * 设置点击事件监听
     * 
     * @param listener 点击事件监听
     */
	public void setOnClickListener(UIClickAdapter listener)
	{
        // Same replace pattern as the capture setter, applied to the normal listener list.
        if (mClickListener != null)
        {
        	removeListener(mClickListener);
        }
        mClickListener = listener;
        if (mClickListener != null)
		{
			addListener(mClickListener);
		}
	}
	
    /**
     * 设置点击事件监听
     * 
     * @param listener 点击事件监听
     */
	public void setOnClickListener(UIClickListener listener)
	{
		// A null listener is ignored; each call wraps a non-null listener in a new adapter.
		if (listener != null)
        {
			setOnClickListener(new UIClickAdapter(listener));
        }
	}
	
    /**
     * 设置手势事件的捕获监听
     * 
     * @param listener 手势事件监听
     */
	public void setOnGestureCaptureListener(UIGestureAdapter listener)
	{
        // Replaces the gesture capture adapter, keeping at most one registered; null clears it.
        if (mGestureCaptureListener != null)
        {
        	removeCaptureListener(mGestureCaptureListener);
        }
        mGestureCaptureListener = listener;
        if (mGestureCaptureListener != null)
		{
			addCaptureListener(mGestureCaptureListener);
		}
	}
	
    /**
     * 设置手势事件的捕获监听
     * 
     * @param listener 手势事件监听
     */
	public void setOnGestureCaptureListener(UIGestureListener listener)
	{
		// A null listener is ignored rather than clearing the current adapter.
		if (listener != null)
        {
			setOnGestureCaptureListener(new UIGestureAdapter(listener));
        }
	}
	
    /**
     * 设置手势事件监听
     * 
     * @param listener 手势事件监听
     */
	public void setOnGestureListener(UIGestureAdapter listener)
	{
        // Replaces the gesture adapter in the normal listener list; null clears it.
        if (mGestureListener != null)
        {
        	removeListener(mGestureListener);
        }
        mGestureListener = listener;
        if (mGestureListener != null)
		{
			addListener(mGestureListener);
		}
	}
	
    /**
     * 设置手势事件监听
     * 
     * @param listener 手势事件监听
     */
	public void setOnGestureListener(UIGestureListener listener)
	{
		if (listener != null)
        {
			setOnGestureListener(new UIGestureAdapter(listener));
        }
	}
	
    /**
     * 设置触摸事件的捕获监听
     * 
     * @param listener 触摸事件捕获监听
     */
	public void setOnTouchCaptureListener(UITouchAdapter listener)
	{
        // Replaces the touch capture adapter, keeping at most one registered; null clears it.
        if (mTouchCaptureListener != null)
        {
        	removeCaptureListener(mTouchCaptureListener);
        }
        mTouchCaptureListener = listener;
        if (mTouchCaptureListener != null)
		{
			addCaptureListener(mTouchCaptureListener);
		}
	}
	
    /**
     * 设置触摸事件的捕获监听
     * 
     * @param listener 触摸事件监听
     */
	public void setOnTouchCaptureListener(UITouchListener listener)
	{
		// A null listener is ignored rather than clearing the current adapter.
		if (listener != null)
        {
			setOnTouchCaptureListener(new UITouchAdapter(listener));
        }
	}
	
    /**
     * 设置触摸事件监听
     * 
     * @param listener 触摸事件监听
     */
	public void setOnTouchListener(UITouchAdapter listener)
	{
        // Replaces the touch adapter in the normal listener list; null clears it.
        if (mTouchListener != null)
        {
        	removeListener(mTouchListener);
        }
        mTouchListener = listener;
        if (mTouchListener != null)
		{
			addListener(mTouchListener);
		}
	}
	
    /**
     * 设置触摸事件监听
     * 
     * @param listener 触摸事件监听
     */
	public void setOnTouchListener(UITouchListener listener)
	{
		if (listener != null)
        {
			setOnTouchListener(new UITouchAdapter(listener));
        }
	}
	
	public void setTouchMode(TouchMode mode)
	{
		// Read by hit and hitChildren on the next hit test; there is no null check.
		mTouchMode = mode;
	}
}
