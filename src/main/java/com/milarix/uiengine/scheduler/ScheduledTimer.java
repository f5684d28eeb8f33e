/*
 * Holds one task's timing state for UIScheduler: each update adds dt to elapsed and runs the task
 * once elapsed reaches the delay (first firing only) or the interval, passing it the accumulated
 * time. The first update after setup only resets elapsed and timesExecuted, and that update's dt
 * is dropped. A timer that does not repeat forever unschedules itself after repeatCount + 1
 * firings, so 0 means one run.
 */
package com.milarix.uiengine.scheduler;

import com.milarix.uiengine.nodes.UIStage;

class ScheduledTimer{
	Object target;
	float elapsed = -1;
	boolean runForever;
	boolean delayed;
	int timesExecuted;
	int repeatCount;	//0 to run once, REPEAT_FOREVEER to repeat forever
	float delay;
	float interval;
	UITimerTask task;

	void update(float dt){
		if(elapsed == -1){
			elapsed = 0;
			timesExecuted = 0;
		}else{
			if(runForever && !delayed){
				elapsed += dt;
				if(elapsed >= interval){
					if( target != null && task != null)
						task.run(target, elapsed);

					elapsed = 0;
				}
			}else{
				elapsed += dt;
				if(delayed){
					if(elapsed >= delay){
						if( target != null && task != null)
							task.run(target, elapsed);

						// Keeps the overshoot past the delay, while interval firings reset elapsed
						// to 0 instead.
						elapsed -= delay;
						timesExecuted += 1;
						delayed = false;
					}
				}else{
					if(elapsed >= interval){
						if( target != null && task != null)
							task.run(target, elapsed);

						elapsed = 0;
						timesExecuted += 1;
					}
				}

				if(!runForever && timesExecuted > repeatCount){
					UIStage.getInstance().getScheduler().unscheduleTimer(task, target);
				}
			}
		}
	}

	boolean setup(Object target, UITimerTask task, float interval, int repeat, float delay){
		this.target = target;
		this.task = task;
		elapsed = -1;
		this.interval = interval;
		this.delay = delay;
		delayed = (delay > 0.0f);
		repeatCount = repeat;		
		runForever = (repeatCount == UIScheduler.REPEAT_FOREVEER);	
		return true;
	}
}
