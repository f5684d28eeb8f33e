/*
 * Drives spring scrolling of a grid of cells along one or both axes. Each enabled axis owns a
 * MoveShowActor and a PosInfo array holding one position per row or column. Touch and fling input
 * is fanned out to the actors. update() advances their physics and copies positions into the
 * arrays. getData() then turns those positions into per-cell coordinates and passes them to each
 * cell's callback. Call update() before getData() so that cells see the latest positions.
 */
package com.milarix.uiengine.springEffect;

import com.milarix.uiengine.events.UIInputEvent;

import java.util.ArrayList;

/**@brief 对于所有UICellView的快速滚动
 */
public class CellSpringScroller {
	/**
	 * Held by reference; getData reads each cell's indices and spans at call time.
	 */
	private ArrayList<CellSpringInfo> cells; /**< 事件要传播到的所有结点 */
	private boolean enableVertical; /**< 是否允许上下快速滚动 */
	private boolean enableHorizontal; /**< 是否允许左右快速滚动 */

	private float horizontalStart; /**< 水平初始位置 */
	private float verticalStart; /**< 垂直初始位置 */

	private float horizontalSpacing; /**< 水平间距 */
	private float verticalSpacing; /**< 垂直间距 */

	private int verticalCount; /**< 垂直结点个数 */
	private int horizontalCount; /**< 水平结点个数 */

	private int horizontalDuration; /**< 水平滚动总时长*/
	private int verticalDuration; /**< 垂直滚动总时长 */

	private float horizontalFriction; /**< 水平摩擦 */
	private float verticalFriction; /**< 垂直摩擦 */

	private float horizontalDamping; /**< 水平阻尼系数 */
	private float verticalDamping; /**< 垂直阻尼系数 */

	private MoveShowActor verticalActor; /**< 垂直每个结点 */
	private MoveShowActor horizontalActor; /**< 水平每个结点 */

	/**
	 * Indexed by row; entries are filled by the vertical actor on each update() and read by
	 * getData().
	 */
	private PosInfo[] verticalPositions; /**< 每个垂直结点的位置 */
	private PosInfo[] horizontalPositions; /**< 每个水平结点的位置 */
	
	public CellSpringScroller(ArrayList<CellSpringInfo> _cells,
			boolean _enableVertical, boolean _enableHorizontal,
			float _horizontalStart, float _verticalStart,
			float _horizontalSpacing, float _verticalSpacing,
			int _verticalCount, int _horizontalCount, int _horizontalDuration,
			int _verticalDuration, float _horizontalFriction,
			float _verticalFriction, float _horizontalDamping,
			float _verticalDamping) {
		cells = _cells;
		setEnableVertical(_enableVertical);
		setEnableHorizontal(_enableHorizontal);
		horizontalStart = _horizontalStart;
		verticalStart = _verticalStart;
		horizontalSpacing = _horizontalSpacing;
		verticalSpacing = _verticalSpacing;
		verticalCount = _verticalCount;
		horizontalCount = _horizontalCount;
		horizontalDuration = _horizontalDuration;
		verticalDuration = _verticalDuration;
		horizontalFriction = _horizontalFriction;
		verticalFriction = _verticalFriction;
		horizontalDamping = _horizontalDamping;
		verticalDamping = _verticalDamping;

		// Position arrays and actors exist only for axes enabled here. The touch methods test for
		// a non-null actor, while update() and getData() test the enable flags. The two tests
		// agree only while the flags keep their constructor values.
		if (isEnableVertical()) {
			verticalPositions = new PosInfo[verticalCount];
			for (int i = 0; i < verticalCount; i++) {
				verticalPositions[i] = new PosInfo();
			}
			// The start and end callbacks passed to both actors do nothing.
			verticalActor = new MoveShowActor(verticalStart, verticalCount,
					verticalSpacing, verticalDamping, verticalFriction,
					new MoveShowActive() {

						@Override
						public void onStart() {

						}

						@Override
						public void onEnd() {

						}
					}, verticalDuration);
		} else {
			verticalActor = null;
		}

		if (isEnableHorizontal()) {
			horizontalPositions = new PosInfo[horizontalCount];
			for (int i = 0; i < horizontalCount; i++) {
				horizontalPositions[i] = new PosInfo();
			}
			horizontalActor = new MoveShowActor(horizontalStart,
					horizontalCount, horizontalSpacing, horizontalDamping,
					horizontalFriction, new MoveShowActive() {

						@Override
						public void onStart() {

						}

						@Override
						public void onEnd() {

						}
					}, horizontalDuration);
		} else {
			horizontalActor = null;
		}
	}
	
	/**@brief 获取位置数据
	 */
	public void getData() {
		// A cell spanning several rows or columns is placed at the midpoint of its first and last
		// slot. For example, mCelly 2 with mSpany 3 averages slots 2 and 4: positions 100 and 300
		// give y = 200. The index plus span minus one must stay below the axis count. A disabled
		// axis reports 0.
		int count = cells.size();
		for (int i = 0; i < count; i++) {
			float y = 0;
			float x = 0;
			if (isEnableVertical()) {
				y = verticalPositions[cells.get(i).mCelly].x;
				y = (y + verticalPositions[cells.get(i).mCelly
						+ cells.get(i).mSpany - 1].x) / 2;
			}

			if (isEnableHorizontal()) {
				x = horizontalPositions[cells.get(i).mCellx].x;
				x = (x + horizontalPositions[cells.get(i).mCellx
						+ cells.get(i).mSpanx - 1].x) / 2;
			}

			// Each cell receives its coordinates through its own callback; this class never moves
			// the cell directly.
			cells.get(i).mSpringInfoCallBack.setValue(x, y);
		}
	}

	/**@brief 水平滚动是否开启
	 */
	public boolean isEnableHorizontal() {
		return enableHorizontal;
	}
	
	/**@brief 垂直滚动是否开启
	 */
	public boolean isEnableVertical() {
		return enableVertical;
	}

	////////////////////////////////////////////////////
	//** 以下四个函数为触屏相关事件接口***////
	/**@brief 事件抬起
	 */
	public boolean touchUp(float screenX, float screenY, int pointer, int button) {
		// The vertical actor receives negated screen Y and the horizontal actor receives raw X.
		// The result is true whenever at least one actor exists, whether or not the actor consumed
		// the event.
		boolean touch_up = false;
		if (verticalActor != null) {
			verticalActor.touchUp(-screenY, pointer, button);
			touch_up = true;
		}
		if (horizontalActor != null) {
			horizontalActor.touchUp(screenX, pointer, button);
			touch_up = true;
		}
		return touch_up;
	}
	
	/**@brief 事件拖动
	 */
	public boolean touchDragged(float screenX, float screenY, int pointer) {
		boolean touch_draged = false;
		if (verticalActor != null) {
			// Y is negated as in touchUp so that every vertical input shares the same sign
			// convention.
			verticalActor.touchDragged(-screenY, pointer);
			touch_draged = true;
		}
		if (horizontalActor != null) {
			horizontalActor.touchDragged(screenX, pointer);
			touch_draged = true;
		}
		return touch_draged;
	}
	
	/**@brief 事件按下
	 */
	public boolean touchDown(float screenX, float screenY, int pointer,
			int button) {
		boolean touch_down = false;
		if (verticalActor != null) {
			// Y is negated as in touchUp.
			verticalActor.touchDown(-screenY, pointer, button);
			touch_down = true;
		}
		if (horizontalActor != null) {
			horizontalActor.touchDown(screenX, pointer, button);
			touch_down = true;
		}
		return touch_down;
	}
	
	/**@brief 事件Fling
	 */
	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {
		if (verticalActor != null) {
			// Vertical velocity is negated to match the negated touch Y given to the same actor.
			verticalActor.onFling(event, -velocityY, button);
		}
		if (horizontalActor != null) {
			horizontalActor.onFling(event, velocityX, button);
		}
	}
	/////////////////////////////////////////////////////

	/**@brief 设置水平方向滚动是否开启
	 */
	public void setEnableHorizontal(boolean enableHorizontal) {
		this.enableHorizontal = enableHorizontal;
	}
	
	/**@brief 设置垂直方向滚动是否开启
	 */
	public void setEnableVertical(boolean enableVertical) {
		this.enableVertical = enableVertical;
	}

	/**@brief 更新
	 */
	public void update() {
		// Each enabled axis steps its physics first and then copies the resulting positions into
		// its array, which getData() reads afterwards.
		if (isEnableVertical()) {
			verticalActor.PhysUpdate();
			verticalActor.getPosition(verticalPositions);
		}
		if (isEnableHorizontal()) {
			horizontalActor.PhysUpdate();
			horizontalActor.getPosition(horizontalPositions);
		}
	}
}
