/*
 * Collects UIReference objects and releases each entry once when the pool is cleared. A pool
 * registers itself with the UIPoolManager singleton when constructed and unregisters in dispose,
 * so construction and dispose pair up like push and pop. dispose clears first, so pending releases
 * happen before the pool leaves the manager.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.base.UIObject;
import com.milarix.uiengine.base.UIReference;

import java.util.ArrayList;

/**
 * 自动释放池，在pop()前执行clear()，可以释放pop前的所有引用计数。
 * 
 *
 */
public final class UIAutoreleasePool extends UIObject 
{
	private static final int DEFAULT_INITIAL_CAPACITY = 128;
	
	/**
	 * Entries are not deduplicated: an object added twice is released twice by clear.
	 */
	private final ArrayList<UIReference> references = new ArrayList<UIReference>(DEFAULT_INITIAL_CAPACITY);
	
	private final String name;
	
	/**
	 * 构造一个无名的autorelease pool
	 */
	public UIAutoreleasePool() 
	{
		name = "";		// 这样写可以保证toString()方法永远不会返回null，不需要做非空性判断处理
		UIPoolManager.getInstance().push(this);
	}
	
	/**
	 * 构造一个带名字的autorelease pool
	 * @param name autorelease pool的名称
	 */
	public UIAutoreleasePool(String name) 
	{
		this.name = name;
		UIPoolManager.getInstance().push(this);
	}
	
	/**
	 * 添加一个图元到pool中
	 * @param object {@link UIReference}对象
	 */
	public void addObject(UIReference object)
	{
		references.add(object);
    }

	/**
	 * 引用计数减少所有添加到这个pool的对象
	 */
	public void clear()
	{
		if (references.size() > 0)
		{
			for (UIReference reference : references) 
			{
				reference.release();
			}
			// Emptying the list after releasing keeps a second clear or dispose from releasing the
			// same objects again.
			references.clear();
		}
    }
	
	/**
	 * 获得这个pool是否包含指定的图元
	 * @param object {@link UIReference}对象
	 * @return 返回布尔值，表示是否包含
	 */
	public boolean contains(UIReference object)
	{
		return references.contains(object);
    }

	@Override 
	public void dispose()
	{
		clear();
		UIPoolManager.getInstance().pop();
		super.dispose();
    }
	
	/**
	 * 在日志里面打印这个pool中的所有元素
	 */
	public void dump()
	{
		Gdx.app.log("UIAutoreleasePool", "autorelease pool: " + name + ", number of managed object " + references.size());
		
		for (UIReference obj : references)
		{
			Gdx.app.log("UIAutoreleasePool", obj.toString() + "  " + obj.getReferenceCount());
		}
	}

	/**
	 * 获得池中的元素个数
	 * @return 元素个数
	 */
	public int size()
	{
		return references.size();
	}

	/**
	 * 获得对象名称。
	 * @return 返回名称。
	 */
	@Override
	public String toString() 
	{
		return name;
	}
}
