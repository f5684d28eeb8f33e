/*
 * Full-screen weather panel that shows the location selector and a search list above the widget's
 * weather view, and switches between them with fade, move and clip animations. The constructor
 * places the selector below the screen centre and anchors the hidden list's top edge just above
 * the selector. animationToShowSearchView fades the weather content out and slides the list up to
 * the status bar. animationToShowWeatherFullView reverses that, returning the list to the same
 * position. The Back key, home-key notifications and taps outside the content either close the
 * list or call the weather view's returnToHomeScreen, and addBlurBackground can put a dimmed or
 * blurred layer behind every child.
 */
package com.milarix.lqwidget.weather;

import android.content.Context;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcherframework.launcher.SystemBarPrefs;
import com.milarix.launcherframework.notification.HomeKeyNotifier;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.interval.UIClipInAction;
import com.milarix.uiengine.actions.interval.UIClipOutAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIFadeOutAction;
import com.milarix.uiengine.actions.interval.UIMoveToAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIClickAdapter;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.graphics.UIPixmapTextureData;
import com.milarix.uiengine.graphics.filter.UIBlurColorFilter;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIRenderTexture;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;

public class WeatherFullView extends UIView implements UINotificationListener {
	/**
	 * Length in seconds of each fade and move in the search-list transitions; the selector clip
	 * animations use their own 0.3 s.
	 */
	private static float FADE_DURATION = 0.2f;
	/**
	 * Static flag, true between onResume and onPause, so other code can test whether this panel is
	 * showing without holding a reference to it.
	 */
	public static boolean isInWeatherFullView = false;

	private WeatherHSLQWidgetView mWeatherView;
	private LocationSelectedView mLocationSelectedView;
	private SearchListView mListView;

	// dimmed color background
	private UIColorView mBackgroundView;

	// blurred snapshot background
	private UIRenderTexture mRenderTexture;
	private Pixmap mBackgroundBlurPixmap;
	private Texture mBlurredTexture;
	private UISprite mBlurredSprite;

	/**
	 * True from the start of animationToShowSearchView until the list is pinned below the status
	 * bar at the end of its slide.
	 */
	public boolean isShowSearchAnimation = false;

	public WeatherFullView(LQParseWidgetInfo info, WeatherHSLQWidgetView weatherView) {
		enableTouch();
		enableKeypad();

		// notifications are delivered to onReceive
		HomeKeyNotifier.addHomeKeyObserver(this, this, null);
		mWeatherView = weatherView;
		// Covers the whole screen, so the outside-click listener below receives taps anywhere.
		setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// position refers to the bottom-left corner
		ignoreAnchorPointForPosition(true);

		setPosition(0, 0);

		// location selector, centered horizontally
		mLocationSelectedView = new LocationSelectedView(info);
		mLocationSelectedView.setWeatherView(weatherView);
		mLocationSelectedView.setAnchorPoint(0.5f, 0.5f);
		mLocationSelectedView.ignoreAnchorPointForPosition(false);
		// The selector's anchor is its centre, so its centre sits half the weather view's height
		// below screen centre, raised by three quarters of the content gap.
		mLocationSelectedView.setPosition(getWidth() / 2, getHeight() / 2 - weatherView.getHeight() / 2 + WeatherWidgetConfig.sFullViewContentGap * 3
				/ 4);
		addChild(mLocationSelectedView);
		mLocationSelectedView.setVisible(false);

		// the list view for searching and displaying results
		mListView = new SearchListView(info);

		mListView.setWeatherView(weatherView);

		mListView.ignoreAnchorPointForPosition(false);
		mListView.setAnchorPoint(0, 1);
		// With a top-left anchor, the list's top edge sits TOP_MARGIN above the selector's top
		// edge (selector centre Y plus half its height); animationToShowWeatherFullView moves the
		// list back to this same Y.
		mListView.setPosition(0, mLocationSelectedView.getY() + mLocationSelectedView.getHeight() / 2 + SearchListView.TOP_MARGIN);
		mListView.setVisible(false);
		addChild(mListView);

		// clicking the search view opens the search list
		mLocationSelectedView.getSearchView().setOnClickListener(new UIClickAdapter() {
			@Override
			public void onClick(UIView view, UIInputEvent event) {
				animationToShowSearchView();
			}
		});

		// a click outside the content returns to the home screen unless the list is shown
		setOnClickListener(new UIClickListener() {
			@Override
			public void onClick(UIView view, UIInputEvent event) {
				float x = event.getStageX();
				float y = event.getStageY();
				boolean isHomeKey = false;

				// horizontal bounds of the centered location selector
				float leftx = (getWidth() - mLocationSelectedView.getWidth()) / 2;
				float rightx = leftx + mLocationSelectedView.getWidth();

				// vertical bounds of the weather view and the location selector
				float bottomy = (getHeight() - mWeatherView.getHeight() - mLocationSelectedView.getHeight()) / 2;
				float topy = mWeatherView.getHeight() + mLocationSelectedView.getHeight() + bottomy;

				// outside the content and the list is hidden, so return to home
				if (x < leftx || x > rightx || y < bottomy || y > topy) {
					if (!mListView.isVisible()) {
						isHomeKey = true;
					}
				}

				if (isHomeKey) {
					mWeatherView.returnToHomeScreen();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		isInWeatherFullView = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		isInWeatherFullView = false;
	}

	// fades out the weather view and location selector and slides the search list up
	void  animationToShowSearchView() {
		Log.e("weatherdev", "oooo" + mWeatherView.isInReturnHomeAnimation);
		// Skipped while the weather view runs its return-home animation, so the search transition
		// does not start during it.
		if (!mWeatherView.isInReturnHomeAnimation) {
			isShowSearchAnimation = true;
			// The list must be visible before its fade-in runs; the weather view and the selector
			// are hidden only when their fades stop.
			mListView.setVisible(true);

			// 1. fade out the weather view and the location selector
			final UIFadeOutAction weatherViewFadeOutAction = UIFadeOutAction.obtain(FADE_DURATION);
			weatherViewFadeOutAction.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					mWeatherView.setVisible(false);
				}
			});

			final UIFadeOutAction locationSelectedViewFadeOutAction = UIFadeOutAction.obtain(FADE_DURATION);
			locationSelectedViewFadeOutAction.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					mLocationSelectedView.setVisible(false);
				}
			});

			// Stopping running actions first keeps an earlier animation on the same node from
			// competing with this fade.
			mWeatherView.stopAllActions();
			mWeatherView.runAction(weatherViewFadeOutAction);

			mLocationSelectedView.stopAllActions();
			mLocationSelectedView.runAction(locationSelectedViewFadeOutAction);

			// 2. fade in the list view
			mWeatherView.setVisible(true);
			final UIFadeInAction listViewFadeInAction = UIFadeInAction.obtain(FADE_DURATION);
			mListView.stopAllActions();
			mListView.runAction(listViewFadeInAction);

			// 3. move the list view up to just below the status bar

			// get statusbar height
			int statusBarheight = SystemBarPrefs.getStatusBarHeight((Context) Gdx.cntx.getApplicationContext(), 19);
			if (statusBarheight == 0) {
				statusBarheight = (int) (35 * Gdx.graphics.getDensity());
			}

			// Final copy so the anonymous listener below can read it.
			final int statusbarHeight = statusBarheight;

			UIMoveToAction listViewMoveToAction = UIMoveToAction.obtain_2(FADE_DURATION, 0, Gdx.graphics.getHeight() - statusBarheight);

			// The stopAllActions below cancels the standalone fade started above, so the list
			// fades in as the first step of this sequence and then slides to the status bar.
			UISequenceAction listViewSequenceAction = UISequenceAction.obtain(listViewFadeInAction, listViewMoveToAction);
			listViewSequenceAction.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					// Once the sequence stops, pins the list at the slide's target Y and clears
					// isShowSearchAnimation.
					Gdx.cntx.runOnUIThreadSafely(new Runnable() {
						@Override
						public void run() {
							mListView.setPosition(0, Gdx.graphics.getHeight() - statusbarHeight);
							isShowSearchAnimation = false;
						}
					});
				}
			});
			mListView.stopAllActions();
			mListView.runAction(listViewSequenceAction);
		}
	}

	// returns from the search list to the full view, then to the home screen
	public void animationToShowWeatherFullViewToHomeScreen() {
		// Called after the weather view has faded back in; it posts returnToHomeScreen to the next
		// libGDX frame rather than calling it inside the action listener.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						mWeatherView.returnToHomeScreen();
					}
				});
			}
		};
		animationToShowWeatherFullView(run);
	}

	// returns from the search list to the full weather view
	public void animationToShowWeatherFullView() {
		animationToShowWeatherFullView(null);
	}

	/**
	 * The list first moves back to its constructor position and then fades out. When that stops,
	 * the list is hidden, and on the next frame the weather view and selector fade back in. If run
	 * is not null, it is called once the weather view's fade-in stops.
	 */
	public void animationToShowWeatherFullView(final Runnable run) {
		// move the list view back down, then fade it out
		final UIFadeOutAction listViewFadeInAction = UIFadeOutAction.obtain(FADE_DURATION);
		final UIMoveToAction listViewMoveToAction = UIMoveToAction.obtain_2(FADE_DURATION, 0,
				mLocationSelectedView.getY() + mLocationSelectedView.getHeight() / 2 + SearchListView.TOP_MARGIN);
		UISequenceAction listViewParallelAction = UISequenceAction.obtain(listViewMoveToAction, listViewFadeInAction);
		listViewParallelAction.addListener(new UIAction.UIActionAdapter() {
			@Override
			public void onActionStop(UIAction action) {
				mListView.setVisible(false);
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						// fade the weather view and location selector back in
						mWeatherView.setVisible(true);
						final UIFadeInAction weatherViewFadeInAction = UIFadeInAction.obtain(FADE_DURATION);
						weatherViewFadeInAction.addListener(new UIAction.UIActionAdapter() {
							@Override
							public void onActionStop(UIAction action) {
								// Forces full opacity at the end of the fade.
								mWeatherView.setOpacity(1.0f);
								if (run != null) {
									run.run();
								}
							}
						});

						mLocationSelectedView.setVisible(true);
						final UIFadeInAction locationSelectedViewFadeOutAction = UIFadeInAction.obtain(FADE_DURATION);

						mWeatherView.stopAllActions();
						mWeatherView.runAction(weatherViewFadeInAction);
						mLocationSelectedView.stopAllActions();
						mLocationSelectedView.runAction(locationSelectedViewFadeOutAction);
					}
				});
			}
		});
		mListView.stopAllActions();
		mListView.runAction(listViewParallelAction);
	}

	/**
	 * On the next frame, reveals the selector with a 0.3 s clip-in and fade-in running together.
	 */
	public void playShowLocationSelector() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				mLocationSelectedView.setVisible(true);
				UIClipInAction clipAction = UIClipInAction.obtain(0.3f, 2);
				UIFadeInAction fadeInAction = UIFadeInAction.obtain(0.3f);
				UIParallelAction parallelAction = UIParallelAction.obtain(clipAction, fadeInAction);
				mLocationSelectedView.stopAllActions();
				mLocationSelectedView.runAction(parallelAction);
			}
		});
	}

	/**
	 * Hides the selector with a 0.3 s clip-out and fade-out together. When they stop, the next
	 * frame hides it, asks weatherWidgetView to animate back to its normal screen and frees any
	 * blur resources.
	 */
	public void playDissmissLocationSelector(final WeatherHSLQWidgetView weatherWidgetView) {
		UIClipOutAction clipOutAction = UIClipOutAction.obtain(0.3f, 3);
		UIFadeOutAction fadeOutAction = UIFadeOutAction.obtain(0.3f);
		UIParallelAction parallelAction = UIParallelAction.obtain(clipOutAction, fadeOutAction);

		parallelAction.addListener(new UIAction.UIActionAdapter() {
			@Override
			public void onActionStop(UIAction action) {
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						mLocationSelectedView.setVisible(false);
						weatherWidgetView.animationToNormalScreen();

						disposeBlurTexture();
					}
				});
			}

			@Override
			public void onActionUpdate(UIAction action, float progress) {
				super.onActionUpdate(action, progress);
				// Keeps the selector visible during the animation and hides it as soon as progress
				// reaches 1, before the posted stop handler runs.
				if (progress == 1) {
					mLocationSelectedView.setVisible(false);
				} else {
					mLocationSelectedView.setVisible(true);
				}
			}
		});

		mLocationSelectedView.stopAllActions();
		mLocationSelectedView.runAction(parallelAction);
	}

	public LocationSelectedView getLocationSelectedView() {
		return mLocationSelectedView;
	}

	public SearchListView getSearchListView() {
		return mListView;
	}

	/**
	 * Releases each blur resource that exists and nulls its field, so a repeated call does
	 * nothing; the sprite is detached from this view before it is disposed.
	 */
	private void disposeBlurTexture() {
		if (mRenderTexture != null) {
			mRenderTexture.dispose();
			mRenderTexture = null;
		}
		if (mBackgroundBlurPixmap != null) {
			mBackgroundBlurPixmap.dispose();
			mBackgroundBlurPixmap = null;
		}
		if (mBlurredTexture != null) {
			mBlurredTexture.dispose();
			mBlurredTexture = null;
		}

		if (mBlurredSprite != null) {
			mBlurredSprite.removeFromParent();
			mBlurredSprite.dispose();
			mBlurredSprite = null;
		}
	}

	@Override
	public void onKeyBackUp() {
		super.onKeyBackUp();
		// With the list open, Back closes it and restores the weather view; otherwise Back leaves
		// the panel.
		if (mListView.isVisible()) {
			mListView.setVisible(false);
			animationToShowWeatherFullView();
		} else {
			mWeatherView.returnToHomeScreen();
		}
	}

	/**
	 * Adds a black layer at 20% opacity behind every child (z-order -1), created on the first call
	 * and resized to the screen on each call.
	 */
	public void addBlurBackground(boolean dynamicWallpaper) {
		if (Gdx.graphics.getWidth() >= 0 || dynamicWallpaper) {
			if (mBackgroundView == null) {
				mBackgroundView = new UIColorView(Color.BLACK);
				addChild(mBackgroundView, -1);
			}
			mBackgroundView.setOpacity(0.2f);
			mBackgroundView.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

			// position refers to the bottom-left corner
			mBackgroundView.ignoreAnchorPointForPosition(true);
		} else {
			if (mBackgroundView != null && mBackgroundView.getParentNode() != null) {
				mBackgroundView.removeFromParent();
				mBackgroundView = null;
			}
			// Frees any earlier blur resources, snapshots the grandparent node into a pixmap,
			// blurs it with UIBlurColorFilter and shows the result as a full-screen sprite behind
			// every child.
			disposeBlurTexture();
			UINode node = getParentNode().getParentNode();
			mRenderTexture = new UIRenderTexture(node);
			mBackgroundBlurPixmap = mRenderTexture.newPixmap(true);
			UIBlurColorFilter filter = new UIBlurColorFilter(64);
			filter.apply(mBackgroundBlurPixmap);
			UIPixmapTextureData textureData = new UIPixmapTextureData(mBackgroundBlurPixmap);
			mBlurredTexture = new Texture(textureData);

			mBlurredSprite = new UISprite(mBlurredTexture);
			mBlurredSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			mBlurredSprite.ignoreAnchorPointForPosition(true);
			addChild(mBlurredSprite, -1);
		}
	}

	@Override
	public void onReceive(Object userObject) {
		// Home-key notifications act only while this panel is visible and attached: they close the
		// search list if it is open, otherwise they return home.
		if (isVisible() && getParentNode() != null) {
			if (mListView.isVisible()) {
				animationToShowWeatherFullView();
			} else {
				mWeatherView.returnToHomeScreen();
			}
		}
	}
}
