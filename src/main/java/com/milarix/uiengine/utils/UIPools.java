/*
 * Object pools that hold up to a fixed number of reusable instances. SynchronizedPool runs the
 * same operations under a private lock for use across threads.
 */
package com.milarix.uiengine.utils;

public final class UIPools {
	public interface Pool<T> {
		public T acquire();
		public boolean release(T item);
	}
	/** 简单对象池. */
	public static class SimplePool<T> implements Pool<T> {
		public SimplePool(int maxSize) {
			if (maxSize <= 0) {
				throw new IllegalArgumentException("The max pool size must be > 0");
			}
			items = new Object[maxSize];
		}
		public T acquire() {
			// Last in, first out. With maxSize 2, releasing a and then b returns true twice, a
			// third release returns false, and acquire gives b. An empty pool gives null.
			if (size > 0) {
				final int idx = --size;
				final T item = (T)items[idx];
				// Clearing the slot drops the pool's reference to the item.
				items[idx] = null;
				return item;
			}
			return null;
		}
		public boolean release(T instance) {
			// Checks by identity over the stored items, so releasing the same instance twice
			// throws.
			if (contains(instance)) {
				throw new IllegalStateException("Already in the pool!");
			}
			if (size < items.length) {
				items[size] = instance;
				size++;
				return true;
			}
			return false;
		}
		/** 是否包含当前实例. */
		private boolean contains(T instance) {
			for (int i = 0; i < size; i++) {
				if (items[i] == instance) {
					return true;
				}
			}
			return false;
		}
		private final Object[] items;
		private int size;
	}
	/** 多线程同步对象池. */
	public static class SynchronizedPool<T> extends SimplePool<T> {
		public SynchronizedPool(int maxSize) {
			super(maxSize);
		}
		public T acquire() {
			synchronized (lock) {
				return super.acquire();
			}
		}
		public boolean release(T instance) {
			synchronized (lock) {
				return super.release(instance);
			}
		}
		private final Object lock = new Object();
	}
	private UIPools() {
	}
}
