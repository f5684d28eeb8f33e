/*
 * Keeps a map from each target object to its ordered list of ScheduledTimer entries and advances
 * them on each update call, with dt scaled by timeScale. Timers may schedule or unschedule tasks
 * from inside their own callbacks. While a target is being iterated, removing its last timer only
 * sets pendingRemoval, and update removes the empty entry after that target's loop. Pausing is per
 * target and skips all of its timers. After the pass, update asks the stage to render if it
 * visited at least one unpaused target with a timer list.
 */
package com.milarix.uiengine.scheduler;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/***
 * A Scheduler class.
 *
 * Allows you to schedule/unschedule any special object with UITimerTask.
 */
public class UIScheduler implements Disposable{
	/** Repeat count meaning a timer runs until it is unscheduled
	 * 
	 */
	public static final int REPEAT_FOREVEER = 0x7FFFFFFF - 1;

	private float timeScale = 1.0f;

	/**
	 * A ConcurrentHashMap lets entries be removed while update, unscheduleAll or pauseAllTargets
	 * iterate over it, without a ConcurrentModificationException; keys are matched with equals and
	 * hashCode.
	 */
	private ConcurrentHashMap<Object, TargetEntry> targets = new ConcurrentHashMap<Object, TargetEntry>();
	/**
	 * The entry whose timers update is running now, or null between updates; the unschedule
	 * methods compare against it to decide whether removal must wait.
	 */
	private TargetEntry currentTarget;
	/**
	 * Set when the current target lost its last timer during its own update; update checks it
	 * after that target's loop and clears it before moving to the next target.
	 */
	private boolean pendingRemoval;
	private boolean disposed;

	// Timers and update state of one scheduled target
	class TargetEntry {
		boolean paused;
		Object target;
		int timerIndex;
		ScheduledTimer currentTimer;
		boolean cancelled;
		ArrayList<ScheduledTimer> timers; //must keep order.
	}
	
	// Drops the target's timers and removes the target from the map
	private void removeTarget(TargetEntry targetEntry){
		if( targetEntry.timers != null){
            targetEntry.timers.clear();
            targetEntry.timers = null;
		}
		targets.remove(targetEntry.target);
	}

	@Override
	public void dispose() {
		// The flag makes dispose idempotent, so later calls do nothing.
		if (!disposed) {
			this.unscheduleAll();
			disposed = true;
		}
	}

	public final float getTimeScale() {
		return timeScale;
	}

	public boolean isScheduled(Object target, UITimerTask timer) {
		boolean result = false;
		if (target != null && timer != null) {
			TargetEntry targetEntry = targets.get(target);
			if (targetEntry != null && targetEntry.timers != null) {
				for (ScheduledTimer scheduled : targetEntry.timers) {
					if (scheduled.task == timer) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	public boolean isTargetPaused(Object target) {
		if (target == null)
			throw new UIRuntimeException("Target must be non nil");

		TargetEntry entry = targets.get(target);
		// An unknown target reports false instead of throwing.
		return (entry != null) ? entry.paused : false;
	}

	public ArrayList<Object> pauseAllTargets() {
		// The returned keys include targets that were already paused and can be handed to
		// resumeTargets later.
		ArrayList<Object> idsWithSelectors = new ArrayList<Object>();

		for(Map.Entry<Object, TargetEntry> entry: this.targets.entrySet()) {
			entry.getValue().paused = true;
			idsWithSelectors.add(entry.getKey());
		}

		return idsWithSelectors;
	}

	public void pauseTarget(Object target) {
		if (target != null) {
			TargetEntry targetEntry = targets.get(target);
			if (targetEntry != null) {
				targetEntry.paused = true;
			}
		}
	}

	public void resumeTarget(Object target) {
		if (target != null) {
			TargetEntry targetEntry = targets.get(target);
			if (targetEntry != null) {
				targetEntry.paused = false;
			}
		}
	}

	public void resumeTargets(ArrayList<Object> targetsToResume) {
		for(Object o : targetsToResume) {
			this.resumeTarget(o);
		}
	}

	public void scheduleTimer(UITimerTask timer, Object target, float interval, int repeat, float delay, boolean paused) {
		if (timer == null) {
			throw new UIRuntimeException("Argument task must be non-NULL");
		}
		if (target == null) {
			throw new UIRuntimeException("Argument target must be non-NULL");
		}
		// Only negative values are rejected; an interval of 0 makes the timer fire on every update
		// after its first one, because elapsed >= 0 always holds by then.
		if (interval < 0) {
			throw new UIRuntimeException("Argument interval must be positive");
		}
		TargetEntry targetEntry = targets.get(target);
		if (targetEntry == null) {
			targetEntry = new TargetEntry();
			targetEntry.target = target;
			targetEntry.paused = paused;
			targets.put(target, targetEntry);
		}
		else {
			// A target has a single paused state, so scheduling on an existing target with a
			// different paused flag throws.
			if (targetEntry.paused != paused) {
				throw new UIRuntimeException("");
			}
		}

		if (targetEntry.timers != null) {
			// check if the timer already exists
			int size = targetEntry.timers.size();
			for (int i = 0; i < size; i++) {
				ScheduledTimer timerAux = targetEntry.timers.get(i);
				// Tasks are matched by identity; a duplicate only gets its interval changed, and
				// its repeat count, delay and elapsed time stay as they were.
				if (timer == timerAux.task) {
					Gdx.app.debug("Scheduler", "Task already scheduled, updating interval from: " + timerAux.interval + " to " + interval);
					timerAux.interval = interval;
					return;
				}
			}
		}
		else {
			targetEntry.timers = new ArrayList<ScheduledTimer>(4);
		}

		ScheduledTimer timerAux = new ScheduledTimer();
		timerAux.setup(target, timer, interval, repeat, delay);
		targetEntry.timers.add(timerAux);
	}

	public void scheduleTimer(UITimerTask task, Object target, float interval, boolean paused) {
		// Repeats until unscheduled, with no initial delay.
		this.scheduleTimer(task, target, interval, REPEAT_FOREVEER, 0.0f, paused);
	}

	public final void setTimeScale(float timeScale) {
		// Negative scales become positive; a scale of 0 passes a zero dt to every timer.
		this.timeScale = Math.abs(timeScale);
	}

	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("Scheduler");
		sb.append("\nTime scale : " + timeScale);
		for (Map.Entry<Object, TargetEntry> entry : this.targets.entrySet()) {
			TargetEntry targetTimers = entry.getValue();
			Object target = entry.getKey();
			sb.append("\nTarget is " + target + (targetTimers.paused ? " is paused" : " is running"));
			for (ScheduledTimer timer : targetTimers.timers){
				sb.append("\nTimer elapsed: " + timer.elapsed + " runForever: " + timer.runForever +
						" timesExecuted: " + timer.timesExecuted + " repeat: " + timer.repeatCount +
						" interval: " + timer.interval);
			}
		}

		return sb.toString();
	}

	public void unscheduleAll() {
		for (Map.Entry<Object, TargetEntry> entry : this.targets.entrySet()) {
			this.unscheduleAllForTarget(entry.getKey());
		}
	}

	public void unscheduleAllForTarget(Object target) {
		if (target != null) {
			TargetEntry targetEntry = targets.get(target);
			if (targetEntry != null) {
				// Mark the running timer as cancelled since it can not be deleted now
				if (targetEntry.currentTimer != null && !targetEntry.cancelled) {
					targetEntry.cancelled = true;
				}
				// Clearing the list ends a running update loop for this target after the current
				// timer, because that loop re-reads the size on each pass.
				targetEntry.timers.clear();

				if( currentTarget == targetEntry)
					pendingRemoval = true;
				else
					removeTarget(targetEntry);
			}
		}
	}

	public void unscheduleTimer(UITimerTask timer, Object target) {
		if (timer == null || target == null)
			return;

		TargetEntry targetEntry = this.targets.get(target);
		if (targetEntry != null) {
			// iterate
			int size = targetEntry.timers.size();
			// The size is read only once, but the loop returns right after removing an element, so
			// it never indexes past the shrunk list.
			for (int i = 0; i < size; i++) {
				ScheduledTimer timerAux = targetEntry.timers.get(i);
				if (timer == timerAux.task) {
					if (timerAux == targetEntry.currentTimer && !targetEntry.cancelled){
						targetEntry.cancelled = true;
					}
					// delete the timer
					targetEntry.timers.remove(i);
					// update timer index since it has been removed
					if( targetEntry.timerIndex >= i )
						targetEntry.timerIndex--;

					// if there is no more elements, remove the target once the update finish
					if( targetEntry.timers.size() == 0 ){
						if( currentTarget == targetEntry ){
							pendingRemoval = true;
						}
						else{
							removeTarget( targetEntry );
						}
					}
					return;
                }
			}
		}
	}

	public void update(float dt){
		dt *= timeScale;

		boolean dirty = false;
		for(Map.Entry<Object, TargetEntry> entry : this.targets.entrySet()){
			currentTarget = entry.getValue();
			pendingRemoval = false;
			
			// Only execute timers of non paused targets
			if( !currentTarget.paused && currentTarget.timers != null){
				// The size is re-read on each pass so that removals made in callbacks are seen.
				// Example: with timers [A, B, C], A unschedules itself at index 0; timerIndex
				// drops to -1, the increment brings it back to 0, and B runs next.
				for( currentTarget.timerIndex = 0; currentTarget.timerIndex < currentTarget.timers.size(); ++currentTarget.timerIndex ){
					currentTarget.currentTimer = currentTarget.timers.get(currentTarget.timerIndex);
					currentTarget.cancelled = false;
					currentTarget.currentTimer.update(dt);
					currentTarget.currentTimer = null;
				}

				// Set even when no timer fired, so any unpaused target with timers triggers a
				// render request.
				dirty = true;
			}
			
			// delete the current target
			if( pendingRemoval && (currentTarget.timers == null || currentTarget.timers.size() == 0) )
				removeTarget(currentTarget);
		}

		// Cleared so that unschedule calls made outside update remove targets at once instead of
		// waiting.
		currentTarget = null;
			
		if(dirty)
			UIStage.getInstance().requestRendering();
		
		
	}

}
