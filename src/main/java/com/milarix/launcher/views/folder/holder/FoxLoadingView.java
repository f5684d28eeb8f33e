/*
 * A pull-to-refresh loading indicator: a looping fox frame animation with a spinner to its right.
 * initView loads both frame sets from texture cache 23 and lays them out side by side.
 * runAnimation recenters the view and starts the spinner; dispearAction slides it off the left
 * edge, and reSetPos brings it back. dispose frees the textures and releases that cache.
 */
package com.milarix.launcher.views.folder.holder;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.milarix.launcher.utils.TextureCache;
import com.milarix.launcherframework.views.folder.LoadingView;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIAnimateAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

import lf.launcher.R;

public class FoxLoadingView extends LoadingView{

	private LoadingSpinnerView spinnerView;
	
	/**
	 * Gap of 5 density units between fox and spinner, computed once at class load; it stays 0 if
	 * Gdx.graphics is not ready then.
	 */
	private static float spacing;
	
	static{
		if(Gdx.graphics != null){
			spacing = 5 * Gdx.graphics.getDensity();
		}
		
	}

	public FoxLoadingView() {
		ignoreAnchorPointForPosition(false);
	}

	@Override
	protected void initView() {
		// Without a context nothing is built, and the view stays empty.
		if(Gdx.cntx != null){
			
			int [] foxDrawableList = new int [] {
					R.drawable.fox_01, 
					R.drawable.fox_02,
					R.drawable.fox_03,
					R.drawable.fox_04,
					R.drawable.fox_05,
					R.drawable.fox_06,
					R.drawable.fox_07,
					R.drawable.fox_08,
					R.drawable.fox_09,
					R.drawable.fox_10,
					R.drawable.fox_11,
					R.drawable.fox_12,
			};
			
			for(int drawableId : foxDrawableList){
				Texture texture = TextureCache.getInstance(23).loadTexture(drawableId);
				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				TextureRegion textureRegion = new TextureRegion(texture);
				mRegion.add(textureRegion);
			}
			
			mAnimationSprite = new UISprite(mRegion.get(0));
			// add spinner view to the node
			spinnerView = new LoadingSpinnerView();
			spinnerView.setAnchorPoint(0.5f, 0.5f);
			spinnerView.ignoreAnchorPointForPosition(false);
			
			// Width covers fox, gap and spinner. The spinner's center sits half its width past the
			// gap and a third of its height below the middle.
			setSize(mAnimationSprite.getWidth() + spacing + spinnerView.getWidth(), mAnimationSprite.getHeight());
			mAnimationSprite.setPosition(mAnimationSprite.getWidth() / 2, getHeight() /2);
			spinnerView.setPosition(mAnimationSprite.getWidth() + spacing + spinnerView.getWidth() / 2, getHeight() / 2 - spinnerView.getHeight() / 3);
			
			addChild(mAnimationSprite);
			addChild(spinnerView);
		}
	
	}
	@Override
	public void dispose() {
		super.dispose();
		// Each fox texture is disposed before the shared cache is released.
		for(TextureRegion textureRegion: mRegion){
			textureRegion.getTexture().dispose();
		}
		// release the texture cache
		TextureCache.getInstance(23).release();
	}
	
	@Override
	public void runAnimation() {
		super.runAnimation();
		this.reSetPos();
		spinnerView.start2();
	};
	
	@Override
	public void dispearAction(UIAction.UIActionAdapter actionAdapter){
		if(Gdx.graphics != null){
			// Slides to x = -half the screen width in 0.5 s, keeping y. Running actions are
			// stopped first so an earlier move cannot compete, and the caller's adapter hears when
			// the move ends.
			UIMoveToAction moveAction = UIMoveToAction.obtain_2(0.5f, -Gdx.graphics.getWidth() / 2	, getY());
			this.stopAllActions();
			runAction(moveAction);
			moveAction.addListener(actionAdapter);
			moveAction.addListener(new UIAction.UIActionAdapter(){

				@Override
				public void onActionStop(UIAction action) {
					super.onActionStop(action);
				}
				
			});
		}
	}

	
	@Override
	public void reSetPos() {
		if(Gdx.graphics != null){
			setX(Gdx.graphics.getWidth() / 2);
		}
	}
	
	@Override
	public void stopAnimation() {
		super.stopAnimation();
		if(spinnerView != null){
			spinnerView.stopAllActions();
		}
	}
	

	public static class LoadingSpinnerView extends UIView{
		
		private Array<TextureRegion> frames;

		protected UISprite spinnerSprite;

		
		public LoadingSpinnerView(){
			initFrames();
		}
		
		private void initFrames() {
			if(Gdx.cntx != null){
				frames = new Array<TextureRegion>();
				int textDrawables[] = new int [] {
						R.drawable.loading_0,
						R.drawable.loading_1,
						R.drawable.loading_2,
						R.drawable.loading_3,
						R.drawable.loading_4,
						R.drawable.loading_5,
						R.drawable.loading_6,
						R.drawable.loading_7,
						R.drawable.loading_8,
						R.drawable.loading_9,
						R.drawable.loading_10,
					};
				
				for(int drawableId : textDrawables){
					Texture texture = TextureCache.getInstance(23).loadTexture(drawableId);
					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					TextureRegion region = new TextureRegion(texture);
					frames.add(region);
				}
				
				initSprite();
			}
		}
		
		private void initSprite() {
			spinnerSprite = new UISprite(frames.get(0));
			spinnerSprite.ignoreAnchorPointForPosition(true);
			setSize(spinnerSprite.getSize());
			addChild(spinnerSprite);
		}
		
		/**
		 * Stops the sprite's actions first, so repeated calls never stack animations. Frames are
		 * 0.08 s apart and loop, inside a 0.2 s animate action repeated forever; nothing runs if
		 * no frames were loaded.
		 */
		public void start2(){
			if(spinnerSprite != null){
				Animation animation = new Animation(0.08f, frames);
				animation.setPlayMode(Animation.PlayMode.LOOP);
				UIAnimateAction animationAction = UIAnimateAction.obtain(0.2f, animation);
				UIRepeatForeverAction repeatAction = UIRepeatForeverAction.obtain(animationAction);
				spinnerSprite.stopAllActions();
				spinnerSprite.runAction(repeatAction);
			}
		}
		
		@Override
		public void dispose() {
			super.dispose();
			for(TextureRegion region : frames){
				region.getTexture().dispose();
			}
		}
		
		/**
		 * Also stops the child sprite, where the animation runs, so stopAnimation on the outer
		 * view halts the spinner.
		 */
		@Override
		public void stopAllActions() {
			super.stopAllActions();
			if(spinnerSprite != null){
				spinnerSprite.stopAllActions();
			}
		}
		
	}
	
}
