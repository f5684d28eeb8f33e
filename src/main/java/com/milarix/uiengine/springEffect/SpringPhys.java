/*
 * Callbacks for a spring-scroll handler taking x and y input: touch and fling events, a per-frame
 * update, plus getData and destroy.
 */
package com.milarix.uiengine.springEffect;

import com.milarix.uiengine.events.UIInputEvent;

public interface SpringPhys {
	void getData();
	void destroy();
	void update();
	boolean touchDown(float x, float y, int pointer, int button);
	void onFling(UIInputEvent event, float velocityX, float velocityY, int button);
	boolean touchDragged(float x, float y, int pointer);
	boolean touchUp(float x, float y, int pointer, int button);
}
