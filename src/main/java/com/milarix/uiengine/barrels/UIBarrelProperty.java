package com.milarix.uiengine.barrels;

import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.nodes.UINode;

/**
 * 属性
 * 
 */
public class UIBarrelProperty {
	/**
	 * 动画的方向
	 */
	public int mDirection;

	/**
	 * 动画持续的时长
	 */
	public float mTime;

	/**
	 * 需要转场的对象
	 */
	public UINode mTarget;

	/**
	 * 动画进度
	 */
	public float mRatio;

	/**
	 * mRatio2是动画进度，与mRatio进度可能不相同
	 */
	public float mRatio2;
	
	/**
	 * 最终的偏移值
	 */
	public float mFinalOffset;

	/**
	 * 是否循环
	 */
	public boolean mLoopback;

	/**
	 * 目标节点的offset值
	 */
	public float mStartOffset;

	/**
	 * 目标节点的索引值
	 */
	public int mTargetIndex;

	/**
	 * target 的 opacity (当启用 showAllPage 的时候有用)
	 */
	public float mSnapshotOpacity;

	/**
	 * target 的 z 坐标 (当启用 showAllPage 的时候有用)
	 */
	public float mSnapshotZ;

	/**
	 * target 的 zorder (当启用 showAllPage 的时候有用)
	 */
	public int mSnapshotZOrder;

	/**
	 * target 的 anchorPoint (当启用 showAllPage 的时候有用)
	 */
	public Vector3 mSnapshotAnchorPoint;

	/**
	 * target 的 visible属性 (当启用 showAllPage 的时候有用)
	 */
	public boolean mSnapshotVisible;
	
	/**
	 * 当前节点是否含有子节点
	 */
	public boolean hasChildData;
}
