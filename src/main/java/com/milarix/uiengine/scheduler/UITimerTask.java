package com.milarix.uiengine.scheduler;

/**
 * UITimerTask 是一个定时任务接口, Scheduler的scheduleTimer方法回调的就是对应任务的run方法
 */
public interface UITimerTask {

	/**
	 * @param target The target the task was scheduled for.
	 * @param elapsed Time elapsed since the previous callback.
	 */
    public void run(Object target, float elapsed);
}
