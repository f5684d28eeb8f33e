/*
 * Ordered list of 2D points backed by an ArrayList of Vector2. Points passed to add or insert are
 * copied, while clone and reverse return new arrays that hold fresh copies.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.base.UIObject;

import java.util.ArrayList;
import java.util.ListIterator;

public final class UIPointArray extends UIObject {
	public UIPointArray() {
		initControlPoints(0);
	}
	public UIPointArray(int capacity) {
		initControlPoints(capacity);
	}
	/** 添加控制点. */
	public void addControlPoint(float x, float y) {
		controlPoints.add(new Vector2().set(x, y));
	}
	/** 拷贝控制点. 所有存储在点数组里的向量数据是源数据的拷贝. */
	public void addControlPoint(Vector2 point) {
		controlPoints.add(new Vector2().set(point));
	}
	/**  克隆点数组. 新数组中的控制点均为拷贝. */
	@Override
	public UIPointArray clone() {
		ArrayList<Vector2> controlPointsCopy = new ArrayList<Vector2>(controlPoints.size());
		for (Vector2 point: controlPoints) {
			controlPointsCopy.add(new Vector2().set(point));
		}
		UIPointArray pointArray = new UIPointArray(2);
		pointArray.setControlPoints(controlPointsCopy);
		return pointArray;
	}
	/** 获得顶点数量. */
	public int count() {
		// Gives 0 after dispose, when the list is null.
		return controlPoints != null ? controlPoints.size(): 0;
	}
	/** 清理控制点数据. */
	@Override
	public void dispose() {
		if (controlPoints != null) {
			controlPoints.clear();
			controlPoints = null;
		}
		super.dispose();
	}
	/** 返回指定下标的控制点.
	 * @param index 控制点下标. 超出边界则返回首位或尾端的值.
	 */
	public Vector2 getControlPointAtIndex(int index) {
		// Clamps into range: with 3 points, index 5 reads index 2 and -1 reads index 0. An empty
		// array still throws, because the clamp gives -1.
		index = Math.min(controlPoints.size() - 1, Math.max(index, 0));
		// Returns a copy, so changing it leaves the stored point alone.
		Vector2 point = new Vector2();
		return point.set(controlPoints.get(index));
	}
	/** 返回指定下标的控制点, 并用特定向量填充.
	 * @param index 控制点下标. 超出边界则返回首位或尾端的值.
	 * @param result 结果向量.
	 */
	public void getControlPointAtIndex(int index, Vector2 result) {
		index = Math.min(controlPoints.size() - 1, Math.max(index, 0));
		result.set(controlPoints.get(index));
	}
	/** 获得所有控制点. */
	public ArrayList<Vector2> getControlPoints() {
		// Live list: the stored vectors are shared, not copied.
		return controlPoints;
	}
	/** 在指定位置插入控制点. */
	public void insertControlPoint(float x, float y, int index) {
		controlPoints.add(index, new Vector2().set(x, y));
	}
	/** 拷贝并在指定位置插入控制点. */
	public void insertControlPoint(Vector2 controlPoint, int index) {
		controlPoints.add(index, new Vector2().set(controlPoint));
	}
	/** 移除指定下标的顶点. */
	public void removeControlPointAtIndex(int index) {
		controlPoints.remove(index);
	}
	/** 替换指定下标的控制点. */
	public void replaceControlPoint(float x, float y, int index) {
		// Changes the stored vector in place, so references taken from getControlPoints see the
		// new value.
		controlPoints.get(index).set(x, y);
	}
	/** 替换指定下标的控制点. */
	public void replaceControlPoint(Vector2 controlPoint, int index) {
		controlPoints.get(index).set(controlPoint);;
	}
	/** 返回反转控制点后的数组.<br>
	 * 注意：该方法返回一个新的点数组, 而非当前点数组进行反转.
	 */
	public UIPointArray reverse() {
		ArrayList<Vector2> controlPointsReversed = new ArrayList<Vector2>(controlPoints.size());
		ListIterator<Vector2> iter = controlPoints.listIterator(controlPoints.size());
		while (iter.hasPrevious()) {
			Vector2 point = iter.previous();
			controlPointsReversed.add(new Vector2().set(point));
		}
		UIPointArray pointArray = new UIPointArray(2);
		pointArray.setControlPoints(controlPointsReversed);
		return pointArray;
	}
	/** 反转当前点数组的控制点. */
	public void reverseInline() {
		int length = controlPoints.size();
		// Swaps coordinates instead of objects, so each Vector2 stays at its index. length>>>1
		// halves the count, so 5 points give 2 swaps and leave the middle one untouched.
		for (int i = 0; i < length >>> 1; ++i) {
			Vector2 l = controlPoints.get(i);
			Vector2 r = controlPoints.get(length - i - 1);
			float lx = l.x;
			float ly = l.y;
			l.x = r.x;
			l.y = r.y;
			r.x = lx;
			r.y = ly;
		}
	}
	public void setControlPoints(ArrayList<Vector2> newControlPoints) {
		// Clears the old list, which also empties any list taken earlier from getControlPoints,
		// then adopts the argument itself without copying it.
		controlPoints.clear();
		controlPoints = newControlPoints;
	}
	// internal stuff
	private ArrayList<Vector2> controlPoints;
	private boolean initControlPoints(int capacity) {
		if (capacity > 0) {
			controlPoints = new ArrayList<Vector2>(capacity);
		} else {
			controlPoints = new ArrayList<Vector2>();
		}
		// Called on every new instance, including those made by clone and reverse.
		autorelease();
		return true;
	}
}
