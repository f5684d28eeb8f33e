package com.milarix.uiengine.utils;

import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.base.UIReference;

import java.util.LinkedList;

public final class UIPoolManager implements Disposable {
	// singleton stuff
	private static UIPoolManager instance = null;
	public final static void destroyInstance() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}
	public final static UIPoolManager getInstance() {
		if (instance == null) {
			instance = new UIPoolManager();
			// The pool's constructor pushes it, so this first pool is in pools as well and dispose
			// releases it.
			instance.currentPool = new UIAutoreleasePool("uiengine autorelease pool");
		}
		return instance;
	}
	@Override
	public void dispose() {
		currentPool = null;
		// Pushed pools are released in push order.
		while (!pools.isEmpty()) {
			UIAutoreleasePool pool = pools.poll();
			pool.release();
		}
	}
	public UIAutoreleasePool getCurrentPool() {
		return currentPool;
	}
	/** 当前对象是否包含在对象池. */
	public boolean isObjectInPools(UIReference item) {
		for (UIAutoreleasePool pool: pools) {
			if (pool.contains(item)) {
				return true;
			}
		}
		return false;
	}
	/** 弹出对象池. */
	public void pop() {
		// Nothing happens unless at least two pools were pushed. The latest pushed pool is removed
		// and the one pushed before it becomes current.
		if (currentPool != null && pools.size() > 1) {
			pools.pollLast();
			currentPool = pools.peekLast();
		}
	}
	/** 压入对象池. */
	public void push(UIAutoreleasePool pool) {
		pools.offer(pool);
		currentPool = pool;
	}
	// internal stuff
	private UIAutoreleasePool currentPool;
	private final LinkedList<UIAutoreleasePool> pools = new LinkedList<UIAutoreleasePool>();
}
