package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.scenes.scene2d.Stage.TouchFocus;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Reads the package-private touch focus state of libgdx's {@link Stage} for the engine's
 * UIStage, which dispatches touches itself.
 */
public final class StageInternals {
	private StageInternals() {
	}

	public static SnapshotArray<TouchFocus> touchFocuses(Stage stage) {
		return stage.touchFocuses;
	}

	public static EventListener listener(TouchFocus focus) {
		return focus.listener;
	}

	public static Actor listenerActor(TouchFocus focus) {
		return focus.listenerActor;
	}

	public static Actor target(TouchFocus focus) {
		return focus.target;
	}

	public static int pointer(TouchFocus focus) {
		return focus.pointer;
	}

	public static int button(TouchFocus focus) {
		return focus.button;
	}
}
