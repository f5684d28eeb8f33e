/*
 * Keeps one lazily created, process-wide holder of the default toast frame atlas and a FIFO queue
 * of pending toasts. UIToast adds itself at the tail, and the head is the toast on screen; deQueue
 * and peekQueue return null when the queue is empty. destroyInstance disposes every queued toast
 * and the atlas, and the next getInstance loads the atlas again.
 */
package com.milarix.uiengine.widgets.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

import java.util.LinkedList;

public final class UIToastMaster implements Disposable {
	
	private static UIToastMaster instance = null;
	
	private LinkedList<UIToast> queue = new LinkedList<UIToast>();
	
	private TextureAtlas atlas;

	private UIToastMaster() {
		atlas = new TextureAtlas(
				Gdx.files.internal("lqengineres/pic/toast_frame_holo.9.pack"));
	}
	
	public static void destroyInstance() {
		if (null != instance) {
			instance.dispose();
			instance = null;
		}
	}
	
	public static UIToastMaster getInstance() {
		if (null == instance) {
			instance = new UIToastMaster();
		}
		return instance;
	}
	
	public TextureRegion getDefaultBgRegion() {
		TextureRegion region = atlas.findRegion("toast_frame_holo");
		// Linear filtering is reapplied to the shared texture on every call.
		region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return region;
	}
	
	public float getDefaultBgWidth() {
		return atlas.findRegion("toast_frame_holo").getRegionWidth();
	}
	
	public float getDefaultBgHeight() {
		return atlas.findRegion("toast_frame_holo").getRegionHeight();
	}
	
	public void enQueue(UIToast toast) {
		queue.add(toast);
	}
	
	public UIToast deQueue() {
		UIToast toast = null;
		if(queue.size() > 0){
			toast = queue.remove();
		}
		return toast;
	}
	
	public UIToast peekQueue() {
		UIToast toast = null;
		if(queue.size() > 0){
			toast = queue.get(0);
		}
		return toast;
	}
	
	public int getSizeQueue(){
		return queue.size();
	}
	
	@Override
	public void dispose() {
		
		if(queue.size() > 0){
			for(UIToast toast : queue){
				// Queued toasts are detached from whatever parent holds them before disposal,
				// including a toast still on screen.
				toast.removeFromParent();
				toast.dispose();
			}
			
			queue.clear();
		}
		
		if (null != atlas) {
			atlas.dispose();
			atlas = null;
		}
	}
}
