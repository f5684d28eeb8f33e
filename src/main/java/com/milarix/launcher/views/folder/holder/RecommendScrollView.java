/*
 * A pull-to-refresh scroll view for recommended apps, with FoxLoadingView as its indicator; it
 * listens to its own fling events and stops the indicator when a fling ends.
 */
package com.milarix.launcher.views.folder.holder;

import com.badlogic.gdx.Gdx;
import com.milarix.launcherframework.views.folder.LoadingView;
import com.milarix.launcherframework.views.folder.PullRefershScrollView;
import com.milarix.uiengine.actions.base.UIAction;
import com.melrelix.livesdk.modules.categoryfolder.model.RecommendApp;

import java.util.List;

public class RecommendScrollView extends PullRefershScrollView implements PullRefershScrollView.PullRefershScrollViewListener{
	
	private RecommendListener listener;
	
	public void setRecommendListener(RecommendListener listener){
		this.listener = listener;
	}
	
	@Override
	protected LoadingView createLoadingView() {
		setListener(this);
		return new FoxLoadingView();
	}



	@Override
	public void onStartFling(PullRefershScrollView view) {
		
		
	}
	

	@Override
	public void onEndFling(PullRefershScrollView view) {
		if(mLoadingView != null){
			mLoadingView.stopAnimation();
		}
	}

	@Override
	public void onScrollOffsetChanged(PullRefershScrollView view) {
		
		
	}
	
	
	/**
	 * Acts only during a refresh and clears the flags at once, so a second call is ignored. When
	 * the loading view's exit move stops, the rest runs on the render thread: it stops the
	 * animation, scrolls to the end, cancels the fling task, fades the thumb, recenters the
	 * loading view, then passes the apps to the listener. Without a loading view or Gdx.app, the
	 * apps are never delivered.
	 */
	public void onRefreshFinished(final List<RecommendApp> apps){
		if((isRefershing)){
			isRefershing = false;
			mScrolling = false;
			if(mLoadingView != null){
				// once the loading view has moved out, reset the scroll state and deliver the apps
				mLoadingView.dispearAction(new UIAction.UIActionAdapter(){
					@Override
					public void onActionStop(UIAction action) {
						super.onActionStop(action);
						if(Gdx.app != null){
							Gdx.app.postRunnable(new Runnable(){

								@Override
								public void run() {
									if(mLoadingView != null){
										mLoadingView.stopAnimation();
									}
									scrollToEnd();
									if(mUpdateFlingTask != null){
										unschedule(mUpdateFlingTask);
										mUpdateFlingTask = null;
									}
									fadeOutThumb();
									mLoadingView.reSetPos();
									
									if(listener != null){
										listener.onRecommendLoaded(apps);
									}
								}
								
							});
								
						}
							
					}
					
				});
			}
		}
	}
	
	public interface RecommendListener{
		void onRecommendLoaded(List<RecommendApp> apps);
	}

}
