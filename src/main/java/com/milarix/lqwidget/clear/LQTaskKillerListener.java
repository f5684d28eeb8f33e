/*
 * Called by the manager's timer after each scan while its task data is dirty.
 */
package com.milarix.lqwidget.clear;

public interface LQTaskKillerListener
{
	public void onTaskUpdate();
}
