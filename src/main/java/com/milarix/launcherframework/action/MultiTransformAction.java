/*
 * Plays several TransformInfo animations on one shared timeline, each inside its own time window.
 * The constructor drops entries that have no target or an invalid window, builds one applier per
 * remaining entry and sets the duration to the latest end time. On each step computeTime works out
 * every entry's progress and hands it to that entry's applier. The action counts as done once the
 * previous step's time reaches the duration.
 */
package com.milarix.launcherframework.action;

import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;

import java.util.ArrayList;

public class MultiTransformAction extends UIAction {
	private ArrayList<TransformInfo> infos;
	private ArrayList<TransformInfoApplier> units;

	private float lastTime;
	private float elapsedTime;



	public MultiTransformAction(ArrayList<TransformInfo> infos) {
		if (infos == null) {
			this.infos = new ArrayList<TransformInfo>();
		} else {
			this.infos = infos;
		}
		units = new ArrayList<TransformInfoApplier>();

		// Removal must run before buildUnits so infos and units stay index-aligned, because step
		// reads both lists by the same index.
		removeInvalidInfos();
		buildUnits();
	}

	@Override
	public void step(float dt) {
		for (int i = 0; i < infos.size(); ++i) {
			TransformInfo info = infos.get(i);
			TransformInfoApplier unit = units.get(i);

			// computeTime reports through the shared active field, so the field is cleared before
			// every call.
			active = false;
			float time = computeTime(info);
			if (active) {
				unit.apply(time);
			}
		}

		// isDone tests the previous step's time, so with duration 1 and dt 0.5 the times 0, 0.5
		// and 1 are all applied before it reports done.
		lastTime = elapsedTime;
		elapsedTime += dt;

		update(0f);
	}

	@Override
	public void start(UINode target) {
		elapsedTime = 0f;
		// A lastTime of -1 makes a window that starts at 0 receive exactly 0 on the first step.
		lastTime = -1f;

		super.start(target);
	}

	@Override
	public boolean isDone() {
		return lastTime >= mDuration;
	}

	/**
	 * 删除无效的信息
	 */
	private void removeInvalidInfos() {
		ArrayList<TransformInfo> delete = new ArrayList<TransformInfo>();
		for (int i = 0; i < infos.size(); ++i) {
			TransformInfo info = infos.get(i);

			boolean isDelete = false;
			if (info.target == null) {
				isDelete = true;

			} else if (info.timeRange.x < 0f || info.timeRange.y < 0f || info.timeRange.x >= info.timeRange.y) {
				isDelete = true;
			}

			if (isDelete) {
				delete.add(info);
			}
		}

		infos.removeAll(delete);
	}

	private void buildUnits() {
		mDuration = 0f;
		for (int i = 0; i < infos.size(); ++i) {
			TransformInfo info = infos.get(i);
			TransformInfoApplier unit = new TransformInfoApplier(info);
			units.add(unit);

			if (mDuration < info.timeRange.y) {
				mDuration = info.timeRange.y;
			}
		}
	}

	private boolean active;
	private float computeTime(TransformInfo info) {
		float time;
		Vector2 duration = info.timeRange;
		// Before the window nothing is applied; past its end 1 is applied once, on the first step
		// after the end; inside it the first step gives 0 and later steps give the fraction, e.g.
		// window (1, 3) at time 2 gives 0.5.
		if (elapsedTime < duration.x) {
			time = -1f;
			active = false;

		} else if (duration.y < elapsedTime) {
			if (lastTime < duration.y) {
				time = 1f;
				active = true;

			} else {
				time = -1f;
				active = false;
			}
		} else {
			if (lastTime < duration.x) {
				time = 0f;

			} else {
				time = (elapsedTime - duration.x) / (duration.y - duration.x);
			}

			active = true;
		}

		return time;
	}
}
