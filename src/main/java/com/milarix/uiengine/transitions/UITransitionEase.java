/*
 * Lets a transition wrap its effect action in another action before running it.
 */
package com.milarix.uiengine.transitions;

import com.milarix.uiengine.actions.base.UIActionInterval;

public interface UITransitionEase {
	UIActionInterval easeActionWithAction(UIActionInterval action);
}
