/*
 * Runs per-node animation actions. Each target maps to a pooled UIActionElement holding its action
 * list and paused flag. addAction retains and starts an action, and update steps every action of
 * each unpaused element, removing the finished ones. Removal can happen while update is stepping
 * that very element. currentElement, currentActionReleased and pendingRemoval defer the final
 * release and the element's freeing until update is done with them. Every addition retains its
 * action once, and each removal path releases it once.
 */
package com.milarix.uiengine.actions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UIActionManager implements Disposable {

	/**
	 * Pooled per-target record. actionIndex and currentAction track update's position in the list,
	 * and reset empties it for reuse by Pools.
	 */
	public static class UIActionElement implements Pool.Poolable{
		boolean paused;
		UINode target;
		int actionIndex;
		UIAction currentAction;
		boolean currentActionReleased;

		final ArrayList<UIAction> actions = new ArrayList<UIAction>(4);

		@Override
		public void reset() {
			paused = false;
			target = null;
			actionIndex = 0;
			currentAction = null;
			currentActionReleased = false;

			actions.clear();
		}

	}

	/**
	 * Set when the element being stepped becomes empty, so update frees it after its loop instead
	 * of in the middle.
	 */
	private boolean pendingRemoval;
	private boolean disposed;

	/**
	 * The element update is stepping right now; null outside update.
	 */
	private UIActionElement currentElement;

	private final ConcurrentHashMap<UINode, UIActionElement> actionElements = new ConcurrentHashMap<UINode, UIActionElement>();

	
	/**
	 * Stops, releases and removes one action. actionIndex is lowered so update's increment lands
	 * on the next action. For example, with [A, B, C], removing B while B steps moves the index
	 * from 1 to 0, and the increment then reaches C at 1.
	 */
	private void removeActionAt(int index, UIActionElement element) {
		final UIAction action = element.actions.get(index);

		// Keep the action being stepped alive until update() releases it
		if (action == element.currentAction && !element.currentActionReleased) {
			element.currentAction.retain();
			// The flag also tells update to skip the isDone check for this action.
			element.currentActionReleased = true;
		}

		action.stop();
		action.release();

		element.actions.remove(index);

		if (element.actionIndex >= index) {
			--element.actionIndex;
		}

		// An emptied element is freed at once unless update is stepping it.
		if (element.actions.size() == 0) {
			if (this.currentElement == element) {
				pendingRemoval = true;
			} else {
				releaseElement(element);
			}
		}

		UIStage.getInstance().requestRendering();
	}
	
	/**
	 * Releases any remaining actions, unmaps the target and returns the element to the pool. The
	 * object may then be reused, so callers must not touch it afterwards.
	 */
	private void releaseElement(UIActionElement element) {
		if (element.actions.size() > 0) {
			for (UIAction i : element.actions) {
				i.release();
			}

			element.actions.clear();
		}

		actionElements.remove(element.target);
		
		Pools.free(element);
	}
	

	public void addAction(UIAction action, UINode target, boolean paused) {
		if (action == null) {
			throw new UIRuntimeException("Action must be non-nil.");
		}
		if (target == null) {
			throw new UIRuntimeException("Target must be non-nil.");
		}
		
		// The paused argument applies only when a new element is created; an existing element
		// keeps its current paused state.
		UIActionElement element = actionElements.get(target);
		if (element == null) {
			element = Pools.obtain(UIActionElement.class);
			element.paused = paused;
			element.target = target;
			actionElements.put(target, element);
		} else {
			if (element.actions.contains(action)) {
				throw new UIRuntimeException("Action already running");
			}
		}
		
		action.retain();
		element.actions.add(action);
		action.start(target);
		
		UIStage.getInstance().requestRendering();
	}

	
	@Override
	public void dispose() {
		if (!disposed) {
			removeAllActions();
			disposed = true;
		}
	}
	
	/**
	 * Returns the first action in insertion order with that name. The target must be non-null,
	 * since ConcurrentHashMap rejects null keys.
	 */
	public UIAction getActionByName(UINode target, String name) {
		
		if (name == null || name.length() <= 0) {
			throw new UIRuntimeException("Action name must be non-nil.");
		}
		
		UIActionElement element = actionElements.get(target);
		
		if (element != null) {
			for (UIAction i : element.actions) {
				if (i.getName() != null && name.equals(i.getName())) {
					return i;
				}
			}
			
			Gdx.app.debug("ActionManager", "getActionByName(name = " + name + "): Action not found");
		}
		
		return null;
	}
	
	public UIAction getActionByTag(UINode target, int tag) {
		// -1 is rejected as a tag; the first action with a matching tag is returned.
		if (tag == -1) {
			throw new UIRuntimeException("Action tag must be valid value.");
		}
		
		UIActionElement element = actionElements.get(target);
		
		if (element != null) {
			for (UIAction i : element.actions) {
				if (i.getTag() == tag) {
					return i;
				}
			}
			
			Gdx.app.debug("ActionManager", "getActionByTag(tag = " + tag + "): Action not found");
		}
		
		return null;
	}
	
	public int getNumberOfRunningActionsInTarget(final UINode target) {
		UIActionElement element = actionElements.get(target);
		return (element != null) ? element.actions.size() : 0;
	}

	/**
	 * Only elements that were running are paused and returned, so passing the list to
	 * resumeTargets leaves already paused targets paused.
	 */
	public final ArrayList<UINode> pauseAllRunningActions() {
		final ArrayList<UINode> idsWithActions = new ArrayList<UINode>();
		
		for (final Map.Entry<UINode, UIActionElement> entry : actionElements.entrySet()) {
			final UIActionElement element = entry.getValue();

			if (!element.paused) {
				element.paused = true;
				
				idsWithActions.add(element.target);
			}
		}

		return idsWithActions;
	}
	
	public void pauseTarget(UINode target) {
		UIActionElement element = actionElements.get(target);

		if (element != null) {
			element.paused = true;
		}
	}
	
	public void removeAction(UIAction action) {
		if (action != null) {
			// The element is found through the action's original target; an action not in that
			// list is ignored.
			UINode target = action.getOriginalTarget();
			
			UIActionElement element = actionElements.get(target);
			if (element != null) {
				int index = element.actions.indexOf(action);
				if (index >= 0) {
					removeActionAt(index, element);
				}
			} else {
				Gdx.app.debug("ActionManager", "removeAction: Target not found");
			}
		}
	}
	
	public void removeActionByName(final UINode target, final String name) {
		if (target == null) {
			throw new UIRuntimeException("Target must be non-nil.");
		}
		if (name == null || name.length() <= 0) {
			throw new UIRuntimeException("Action name must be non-nil.");
		}

		UIActionElement element = actionElements.get(target);

		if (element != null) {
			final int numActions = element.actions.size();

			for (int i = 0; i < numActions; i++) {
				final UIAction action = element.actions.get(i);

				if (action.getName() != null && action.getName().equals(name) && action.getOriginalTarget() == target) {
					removeActionAt(i, element);
					// Only the first match is removed, and the break also keeps the stale
					// numActions from indexing past the shortened list.
					break;
				}
			}
		}
	}
	
	public void removeActionByTag(UINode target, int tag) {
		if (target == null) {
			throw new UIRuntimeException("Target must be non-nil.");
		}
		if (tag == -1) {
			throw new UIRuntimeException("Action tag must be valid value.");
		}

		UIActionElement element = actionElements.get(target);

		if (element != null) {
			final int numActions = element.actions.size();

			for (int i = 0; i < numActions; i++) {
				final UIAction action = element.actions.get(i);

				if (action.getTag() == tag && action.getOriginalTarget() == target) {
					removeActionAt(i, element);
					break;
				}
			}
		}
	}
	
	public void removeAllActions() {
		// Removing entries while iterating is allowed, because ConcurrentHashMap iterators do not
		// throw ConcurrentModificationException.
		for (Map.Entry<UINode, UIActionElement> entry : actionElements.entrySet()) {
			removeAllActionsFromTarget(entry.getValue().target);
		}
	}
	
	public void removeAllActionsFromTarget(UINode target) {
		if (target != null) {
			UIActionElement element = actionElements.get(target);
			
			if (element != null) {
				// Same deferral as in removeActionAt, so the action being stepped is not destroyed
				// during its own step.
				if (element.actions.contains(element.currentAction) && !element.currentActionReleased) {
					element.currentAction.retain();
					element.currentActionReleased = true;
				}
				
				for (UIAction i : element.actions) {
					i.stop();
					i.release();
				}
				
				element.actions.clear();
				
				if (currentElement == element) {
					pendingRemoval = true;
				} else {
					releaseElement(element);
				}
			}
		}
	}
	
	public void resumeTarget(UINode target) {
		UIActionElement element = actionElements.get(target);

		if (element != null) {
			element.paused = false;
		}
	}
	
	public void resumeTargets(ArrayList<UINode> targetsToResume) {
		for (final UINode i : targetsToResume ) {
			resumeTarget(i);
		}
	}
	
	/**
	 * Each element's pendingRemoval is reset before it is stepped, so only removals during this
	 * element's turn defer its freeing.
	 */
	public void update(float deltaTime) {
		boolean needsRendering = false;
		
		for (Iterator<Map.Entry<UINode, UIActionElement>> iterator = actionElements.entrySet().iterator(); iterator.hasNext();) {
			currentElement = iterator.next().getValue();
			
			pendingRemoval = false;
			
			if (!currentElement.paused) {
				needsRendering = true;
				
				// The loop counter is the element's own field, so removeActionAt can shift it
				// during a step.
				for (currentElement.actionIndex = 0; currentElement.actionIndex < currentElement.actions.size(); ++currentElement.actionIndex) {
					currentElement.currentAction = currentElement.actions.get(currentElement.actionIndex);
					if (currentElement.currentAction == null) {
						continue;
					}
					currentElement.currentActionReleased = false;
					currentElement.currentAction.step(deltaTime);
					if (currentElement.currentActionReleased) {
						// The action was removed during its step; this drops the extra reference
						// taken by the removal.
						currentElement.currentAction.release();
					} else {
						if (currentElement.currentAction.isDone()) {
							UIAction action = currentElement.currentAction;
							// Clearing currentAction first makes removeActionAt skip the retain
							// path, so the manager's reference is released directly.
							currentElement.currentAction = null;
							removeAction(action);
						}
					}
					currentElement.currentAction = null;
				}
			}
			
			// An element emptied during its own turn is freed only now, after its loop has
			// finished.
			if (pendingRemoval && currentElement.actions.size() == 0) {
				releaseElement(currentElement);
			}
		}
		
		currentElement = null;
		
		// A redraw is requested only when at least one element was unpaused.
		if (needsRendering) {
			UIStage.getInstance().requestRendering();
		}
	}
}
