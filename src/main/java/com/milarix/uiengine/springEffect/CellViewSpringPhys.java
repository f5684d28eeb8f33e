/*
 * Adapts a list of UICellView objects to spring scrolling. The constructors map their parameters
 * onto configure(). configure() builds one CellSpringInfo per cell with a callback that writes
 * positions back to that cell, clamps the physics parameters, and creates a CellSpringScroller.
 * Every SpringPhys call except destroy() is forwarded to that scroller, so input, update() and
 * getData() follow the scroller's required order.
 */
package com.milarix.uiengine.springEffect;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.widgets.celllayout.UICellView;

import java.util.ArrayList;

/**@brief UICellView实现弹性所有的界面元素
 */
public class CellViewSpringPhys implements SpringPhys{

	CellSpringScroller scroller; /**< 快速滚动 */

	/**
	 * The callbacks look cells up by index when they run, so this list must keep its order and
	 * size after configure().
	 */
	private ArrayList<UICellView> cells; /**< 所有的UICellView结点 */
	private ArrayList<CellSpringInfo> cellSpringInfos;/**< UICellView结点相关信息 */
	
	/**@brief 构造函数
	 */
	public CellViewSpringPhys(ArrayList<UICellView>_cells, boolean _vertical,
			float _start, float _spacing1, float _spacing2, float _span,
			int _taots, int _maxtime, float _inertia, float _damping) {
		// A single-axis shortcut. _taots becomes the enabled axis's count, _maxtime its duration,
		// _inertia its friction and _damping its damping. The disabled axis receives zeros, which
		// configure() then raises to its minimums.
		if (_vertical) {
			configure(_cells, true, false, _start, _spacing1,
					_spacing2, _span, _taots, 0, 0, _maxtime, 0, _inertia, 0,
					_damping);
		} else {
			configure(_cells, false, true, _start, _spacing1,
					_spacing2, _span, 0, _taots, _maxtime, 0, _inertia, 0,
					_damping, 0);
		}
	}
	
	/**@brief 构造函数
	 */
	public CellViewSpringPhys(ArrayList<UICellView> _cells, boolean _enableVertical,
			boolean _enableHorizontal, float _horizontalStart,
			float _verticalStart, float _horizontalSpacing,
			float _verticalSpacing, int _verticalCount, int _horizontalCount,
			int _horizontalDuration, int _verticalDuration,
			float _horizontalFriction, float _verticalFriction,
			float _horizontalDamping, float _verticalDamping) {
		configure(_cells, _enableVertical, _enableHorizontal, _horizontalStart,
				_verticalStart, _horizontalSpacing, _verticalSpacing,
				_verticalCount, _horizontalCount, _horizontalDuration,
				_verticalDuration, _horizontalFriction, _verticalFriction,
				_horizontalDamping, _verticalDamping);
	}
	
	/**@brief 配置UIActor结点
	 */
	private void configure(ArrayList<UICellView> _cells, boolean _enableVertical,
			boolean _enableHorizontal, float _horizontalStart,
			float _verticalStart, float _horizontalSpacing,
			float _verticalSpacing, int _verticalCount, int _horizontalCount,
			int _horizontalDuration, int _verticalDuration,
			float _horizontalFriction, float _verticalFriction,
			float _horizontalDamping, float _verticalDamping) {
		cells = _cells;
		// Grid indices and spans are copied once here, so later changes to a cell's mCellX,
		// mCellY, mSpanX or mSpanY do not reach the scroller.
		cellSpringInfos = new ArrayList<CellSpringInfo>();
		int count = cells.size();
		for (int i = 0; i < count; i++) {
			CellSpringInfo cell_info = new CellSpringInfo();

			cell_info.mCellx = cells.get(i).mCellX;
			cell_info.mCelly = cells.get(i).mCellY;
			cell_info.mSpanx = cells.get(i).mSpanX;
			cell_info.mSpany = cells.get(i).mSpanY;
			// A final copy of the loop index, so each callback targets its own cell.
			final int cellIndex = i;
			cell_info.mSpringInfoCallBack = new CellSpringInfoCallBack() {

				@Override
				public void setValue(float x, float y) {
					// Starts from the cell's current position so the coordinate on a disabled axis
					// stays unchanged. A new Vector2 is allocated on every call.
					Vector2 position = new Vector2();
					cells.get(cellIndex).getPosition(position);
					if (_enableVertical) {
						// Vertical values are measured downward from the start: a start of 800
						// with y 200 places the cell at 600.
						position.y = _verticalStart - y;
					}
					if (_enableHorizontal) {
						position.x = x;
					}

					cells.get(cellIndex).setPosition(position);
				}
			};
			cellSpringInfos.add(cell_info);
		}

		// Counts and durations are raised to at least 1, so the scroller's position arrays are
		// never empty.
		if (_verticalCount < 1) {
			_verticalCount = 1;
		}

		if (_horizontalCount < 1) {
			_horizontalCount = 1;
		}

		if (_horizontalDuration < 1) {
			_horizontalDuration = 1;
		}

		if (_verticalDuration < 1) {
			_verticalDuration = 1;
		}

		// Negative friction and damping are clamped to 0.
		if (_horizontalFriction < 0) {
			_horizontalFriction = 0;
		}
		if (_verticalFriction < 0) {
			_verticalFriction = 0;
		}
		if (_horizontalDamping < 0) {
			_horizontalDamping = 0;
		}
		if (_verticalDamping < 0) {
			_verticalDamping = 0;
		}
		scroller = new CellSpringScroller(cellSpringInfos, _enableVertical,
				_enableHorizontal, _horizontalStart, _verticalStart,
				_horizontalSpacing, _verticalSpacing, _verticalCount,
				_horizontalCount, _horizontalDuration, _verticalDuration,
				_horizontalFriction, _verticalFriction, _horizontalDamping,
				_verticalDamping);
	}
	
	/**@brief 销毁
	 */
	@Override
	public void destroy() {

	}
	
	/**@brief 获取数据
	 */
	@Override
	public void getData() {
		// Must follow update() so the cells receive freshly computed positions.
		scroller.getData();
	}
	
	/**@brief 事件Fling
	 */
	@Override
	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {
		scroller.onFling(event, velocityX, velocityY, button);
	}

	/**@brief 事件按下
	 */
	@Override
	public boolean touchDown(float screenX, float screenY,
			int pointer, int button) {
		return scroller.touchDown(screenX, screenY, pointer, button);
	}

	/**@brief 事件拖动
	 */
	@Override
	public boolean touchDragged(float screenX, float screenY,
			int pointer) {
		return scroller.touchDragged(screenX, screenY, pointer);
	}
	
	/**@brief 事件抬起
	 */
	@Override
	public boolean touchUp(float screenX, float screenY,
			int pointer, int button) {
		return scroller.touchUp(screenX, screenY, pointer, button);
	}
	
	/**@brief 更新
	 */
	@Override
	public void update() {
		scroller.update();
	}
}
