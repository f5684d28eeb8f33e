/*
 * Hosts a two-sided widget that a vertical drag flips in 3D between a front page and a back page.
 * Subclasses build both pages through the two factory methods, and the pages are stacked at the
 * widget's centre. The nested gesture listener turns drag distance into progress from 0 to 1 and
 * passes it to notifyOnPageOffset, which turns the current page away and the other page in about
 * the X axis while cross-fading them. On release, a fling or the half-way rule picks a tween that
 * runs to 1 or back to 0. Tweens feed the same offset method through updateTweenAction, and their
 * stop listeners toggle mCurrentId and then settle opacities through notifyOnPageCancel.
 * Separately, a broadcast receiver hides the whole widget when the screen turns off and plays a
 * delayed fade-and-swing when the user unlocks.
 */
package com.milarix.launcher.lqwidget.zflip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewConfiguration;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.input.GestureVelocityTracker;
import com.badlogic.gdx.math.Vector2;
import com.milarix.launcher.lqwidget.LQParseWidgetInfo;
import com.milarix.launcher.lqwidget.LQWidgetPluginView;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.base.UIActionAEBezierRotate;
import com.milarix.uiengine.actions.base.UIActionTween;
import com.milarix.uiengine.actions.base.UIActionTweenListener;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UIFadeInAction;
import com.milarix.uiengine.actions.interval.UIParallelAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.interpolator.UIAEBezierInterpolator;

public abstract class FlipWidgetView extends LQWidgetPluginView implements UIActionTweenListener
{
	
	/**
	 * Z shift applied to both pages during a flip. It is static, so each instance's constructor
	 * overwrites it with the screen width divided by 40; a width of 1080 gives 27.
	 */
	private static float sTHICK;  
	
	/**
	 * Screen density, used only to scale the fling threshold in the gesture listener.
	 */
	private float mDensity;
    /**
     * Set on the first touch-down and cleared on release, cancel or a settle; while it is set,
     * further touch-downs are ignored, so one touch drives the flip.
     */
    private boolean mPressed;
    /**
     * Set once the drag reaches full progress and left set until the touch ends, so release then
     * skips the fling test.
     */
    private boolean mScrolling;
    /**
     * False until the summed drag passes the slop and angle test; until then drag events only
     * update the last position.
     */
    private boolean mIsValidMove;

    /**
     * Android's scaled touch slop in pixels; the vertical drag total must exceed it before a flip
     * starts.
     */
    protected final float mTouchSlop;

	/**
	 * 0 until the first accepted drag, then +1 or -1 from the sign of that drag's vertical total.
	 * It picks the rotation sign in notifyOnPageOffset and keeps the last drag's value afterwards.
	 */
	protected int mDirection;
	
	/**
	 * Which page is showing; changed only in the stop listeners of the completing tweens, not
	 * while dragging.
	 */
	protected int mCurrentId = FlipWidgetView.FONT_PAGE;
	protected static final int FONT_PAGE = 1;
	protected static final int BACK_PAGE = 2;

	protected FrontPageView mFrontPageView;
	protected BackPageView mBackPageView;

	
	/**
	 * Marks the short settle tweens from notifyOnPageCancel so that updateTweenAction does not
	 * treat their values as flip progress.
	 */
	private static final String CURRENT_WEATHERVIEW_TWEEN_KEY = "current_weatherview_tween_key";
    private static final String WEATHER_DETAILVIEW_TWEEN_KEY = "weather_detailview_tween_key";
    private static final int DIRECTION_POSITIVE = 1;
	private static final int DIRECTION_NEGATIVE = -1;
	/**
	 * Fling speed per unit of density; the listener multiplies it by density, so a density of 2
	 * gives 200.
	 */
	private static final float FLING_THRESHOLD_VELOCITY = 100.0f;
	
	private static final double ANGLE_VECTOR_DELTA = 60;

    /**
     * The factory methods run inside this constructor, so a subclass's own field initializers have
     * not yet run when they are called. Either factory may return null, and each use below checks
     * for it.
     */
    public FlipWidgetView(LQParseWidgetInfo info) {
		super();
		enableTouch();
		this.setSize(info.width, info.height);
		mDensity = Gdx.graphics.getDensity();
		sTHICK = Gdx.graphics.getWidth() / 40;
		Context context = (Context) Gdx.cntx.getApplicationContext();
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mFrontPageView = onCreateFrontPage(this, info);
		if (mFrontPageView != null) {
			// The centre anchor plus a centre position place each page exactly over the widget's
			// middle.
			mFrontPageView.ignoreAnchorPointForPosition(false);
			mFrontPageView.setAnchorPoint(0.5f, 0.5f);
			
			mFrontPageView.setPosition(getWidth() / 2, getHeight() / 2);
		}
		mBackPageView = onCreateBackPage(this, info);
		if (mBackPageView != null) {
			mBackPageView.ignoreAnchorPointForPosition(false);
			mBackPageView.setAnchorPoint(0.5f, 0.5f);
			
			mBackPageView.setPosition(getWidth() / 2, getHeight() / 2);
			// Stays hidden until the first notifyOnPageOffset; its resetComponent makes both pages
			// visible, and from then on opacity does the hiding.
			mBackPageView.setVisible(false);
		}

		// The back page is added before the front page.
		if (mBackPageView != null) {
			addChild(mBackPageView);
		}
		if (mFrontPageView != null) {
			addChild(mFrontPageView);
		}

		FlipGestureListener rotateListener = new FlipGestureListener();
		this.setOnGestureListener(rotateListener);
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered on the application context; dispose unregisters the same receiver from that
        // same context.
        context.registerReceiver(mUnlockReceiver, filter);
	}
    
    /**
     * Both branches post their node changes to the GL thread through runOnGLThreadSafely instead
     * of changing nodes on the thread that delivers the broadcast.
     */
    private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction();    
            if (action.equals(Intent.ACTION_USER_PRESENT)) {    
            	Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					@Override
					public void run() {
						startShakeAction();
					}
				});
            }
            else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
            	Gdx.cntx.runOnGLThreadSafely(new Runnable() {
					@Override
					public void run() {
						resetShakeAction();
					}
				});
            }
        }
    };

	/**
	 * Called on each tween step. Flip tweens use an empty key, so their values drive
	 * notifyOnPageOffset as progress; the two settle keys fall through with no effect, and only
	 * their stop listeners matter.
	 */
	@Override
	public void updateTweenAction(float value, String tweenKey,
			Object extraData) {

		if (tweenKey.equals(CURRENT_WEATHERVIEW_TWEEN_KEY) || tweenKey.equals(WEATHER_DETAILVIEW_TWEEN_KEY)) {
		} else {
			notifyOnPageOffset(value);
		}

	}
	
	/**
	 * Runs before every offset frame and restores visibility and full opacity, so the caller only
	 * has to lower the opacity each page needs.
	 */
	private void resetComponent() {
		if (mBackPageView != null) {
			mBackPageView.setVisible(true);
			mBackPageView.setOpacity(1.f);
		}

		if (mFrontPageView != null) {
			mFrontPageView.setVisible(true);
			mFrontPageView.setOpacity(1.f);
		}
	}
	
	/**
	 * Poses both pages for progress value in [0, 1]. The current page turns from 0 to ±180 degrees
	 * and fades out, while the other page turns from ±180 to ±360 and fades in. For a positive
	 * drag at 0.5, the current page sits at -90 and the other at -270, both edge-on at half
	 * opacity. At 1 they reach -180 and -360, with the other page facing forward. While mDirection
	 * is still 0, only resetComponent has any effect.
	 */
	protected void notifyOnPageOffset(float value) {
		resetComponent();
		float zrotate;
		// Both pages share the same Z shift for the whole flip.
		float zmytrans = sTHICK;

		if (mDirection == DIRECTION_POSITIVE) {

			if (mCurrentId == FONT_PAGE) {

				if (mFrontPageView != null) {
					zrotate = -180 * value;

					mFrontPageView.disableTransformVisual3D();
					mFrontPageView.rotateXVisual3D(zrotate);
					mFrontPageView.translateVisual3D(0, 0, zmytrans);

					mFrontPageView.setOpacity(1 - value);
				}

				if (mBackPageView != null) {
					// Kept a half turn behind the current page, so at value 0 it faces away.
					zrotate = -180 * (1 + value);
					mBackPageView.disableTransformVisual3D();
					mBackPageView.rotateXVisual3D(zrotate);
					mBackPageView.translateVisual3D(0, 0, zmytrans);
					mBackPageView.setOpacity(value);
				}

			} else if (mCurrentId == BACK_PAGE) {

				// The roles swap here: the front page is now the one turning in.
				if (mFrontPageView != null) {
					zrotate = -180 * (1 + value);
					mFrontPageView.disableTransformVisual3D();
					mFrontPageView.rotateXVisual3D(zrotate);
					mFrontPageView.translateVisual3D(0, 0, zmytrans);
					mFrontPageView.setOpacity(value);
				}

				if (mBackPageView != null) {
					zrotate = -180 * value;

					mBackPageView.disableTransformVisual3D();
					mBackPageView.rotateXVisual3D(zrotate);
					mBackPageView.translateVisual3D(0, 0, zmytrans);

					mBackPageView.setOpacity(1 - value);
				}

			}

		} else if (mDirection == DIRECTION_NEGATIVE) {

			// Negative drags use the same poses with the sign flipped, so the pages turn the other
			// way.
			if (mCurrentId == FONT_PAGE) {

				if (mFrontPageView != null) {
					zrotate = 180* value;

					mFrontPageView.disableTransformVisual3D();
					mFrontPageView.rotateXVisual3D(zrotate);
					mFrontPageView.translateVisual3D(0, 0, zmytrans);

					mFrontPageView.setOpacity(1 - value);
				}

				if (mBackPageView != null) {
					zrotate = 180 * (1 + value);
					mBackPageView.disableTransformVisual3D();
					mBackPageView.rotateXVisual3D(zrotate);
					mBackPageView.translateVisual3D(0, 0, zmytrans);
					mBackPageView.setOpacity(value);
				}

			} else if (mCurrentId == BACK_PAGE) {

				if (mFrontPageView != null) {
					zrotate = 180 * (1 + value);
					mFrontPageView.disableTransformVisual3D();
					mFrontPageView.rotateXVisual3D(zrotate);
					mFrontPageView.translateVisual3D(0, 0, zmytrans);
					mFrontPageView.setOpacity(value);
				}

				if (mBackPageView != null) {
					zrotate = 180* value;
					mBackPageView.disableTransformVisual3D();
					mBackPageView.rotateXVisual3D(zrotate);
					mBackPageView.translateVisual3D(0, 0, zmytrans);
					mBackPageView.setOpacity(1 - value);
				}

			}

		}

	}

	private void onCurrentIdChange(int CurrentId) {

	}
	
	/**
	 * Settles a release that was not a fling. From 0.5 up, an elastic 0.8 s tween runs to 1 and
	 * toggles mCurrentId when it stops; below 0.5, it tweens back to 0 and the page stays.
	 * Releasing at 0.6 completes the flip, while at 0.4 the page springs back.
	 */
	private void notifyOnPageChange(float value) {

        // Clears the gesture flags so a touch that arrives during the tween starts fresh.
        mIsValidMove = false;
        mPressed = false;
        mScrolling = false;

        if (value >= 0.5) {
            UIActionTween tweenAction = UIActionTween.obtain(0.8f, "", null,
                    value, 1.0f, this);
            UIEaseElasticOutAction elasticAction = UIEaseElasticOutAction
                    .obtain(tweenAction);
            tweenAction.addListener(new UIAction.UIActionAdapter() {
                @Override
                public void onActionStop(UIAction action) {
                    // The toggle happens only when the tween stops, so every frame of this tween
                    // still poses the pages relative to the old page.
                    if (mCurrentId == FONT_PAGE) {
                        mCurrentId = BACK_PAGE;
                        onCurrentIdChange(mCurrentId);
                    } else if (mCurrentId == BACK_PAGE) {
                        mCurrentId = FONT_PAGE;
                        onCurrentIdChange(mCurrentId);
                    }

                    // Settles opacities for the new page once the rotation has finished.
                    notifyOnPageCancel();

                }
            });
            
            // Stopping the running actions first keeps an older tween from writing offsets
            // alongside this one.
            stopAllActions();
            
            runAction(elasticAction);
        } else {

            UIActionTween tweenAction = UIActionTween.obtain(0.8f, "", null,
                    value, 0.0f, this);
            UIEaseElasticOutAction elasticAction = UIEaseElasticOutAction
                    .obtain(tweenAction);
            tweenAction.addListener(new UIAction.UIActionAdapter() {
                @Override
                public void onActionStop(UIAction action) {
                    notifyOnPageCancel();
                }
            });
            
            stopAllActions();
            
            runAction(elasticAction);
        }
    }
	
	/**
	 * Always completes the flip, whatever the progress, using a slower 2.5 s elastic tween from
	 * value to 1, and toggles mCurrentId when it stops.
	 */
	private void notifyOnPageChangeByFling(float value) {
        mIsValidMove = false;
        mPressed = false;
        mScrolling = false;

        UIActionTween tweenAction = UIActionTween.obtain(2.5f, "", null,
                value, 1.0f, this);
        UIEaseElasticOutAction elasticAction = UIEaseElasticOutAction
                .obtain(tweenAction);
        tweenAction.addListener(new UIAction.UIActionAdapter() {
            @Override
            public void onActionStop(UIAction action) {
                if (mCurrentId == FONT_PAGE) {
                    mCurrentId = BACK_PAGE;
                    onCurrentIdChange(mCurrentId);
                } else if (mCurrentId == BACK_PAGE) {
                    mCurrentId = FONT_PAGE;
                    onCurrentIdChange(mCurrentId);
                }

                notifyOnPageCancel();

            }
        });

        stopAllActions();

        runAction(elasticAction);
    }
	
	/**
	 * Runs a 0.1 s tween on the showing page under a settle key, so updateTweenAction ignores its
	 * values. When it stops, the showing page becomes fully opaque and the other fully
	 * transparent; rotations from the last offset are left as they were.
	 */
	private void notifyOnPageCancel() {
        if (mCurrentId == FONT_PAGE) {
            UIActionTween tweenAction = UIActionTween.obtain(0.1f,
                    CURRENT_WEATHERVIEW_TWEEN_KEY, null, 0.0f, 1.0f, this);
            tweenAction.addListener(new UIAction.UIActionAdapter() {
                @Override
                public void onActionStop(UIAction action) {
                    if (mFrontPageView != null) {
                        mFrontPageView.setOpacity(1.0f);
                    }
                    if (mBackPageView != null) {
                        mBackPageView.setOpacity(0.0f);
                    }
                }
            });
            // The page's own actions are stopped first, so repeated settles do not stack on the
            // same page.
            if (mFrontPageView != null) {
                mFrontPageView.stopAllActions();
            }
            if (mFrontPageView != null) {
                mFrontPageView.runAction(tweenAction);
            }

        } else {
            UIActionTween tweenAction = UIActionTween.obtain(0.1f,
                    WEATHER_DETAILVIEW_TWEEN_KEY, null, 0.0f, 1.0f, this);
            tweenAction.addListener(new UIAction.UIActionAdapter() {
                @Override
                public void onActionStop(UIAction action) {
                    if (mBackPageView != null) {
                        mBackPageView.setOpacity(1.0f);
                    }
                    if (mFrontPageView != null) {
                        mFrontPageView.setOpacity(0.0f);
                    }
                }
            });
            if (mBackPageView != null) {
                mBackPageView.stopAllActions();
            }
            if (mBackPageView != null) {
                mBackPageView.runAction(tweenAction);
            }

        }

    }
	 
	private void frontPageRecover(float value) {
		
		float zmytrans = sTHICK - sTHICK * value;
		
		mFrontPageView.disableTransformVisual3D();
		mFrontPageView.translateVisual3D(0, 0, zmytrans);

	}
	
	private void backPageRecover(float value) {

    	float zmytrans = sTHICK - sTHICK * value;

    	mBackPageView.disableTransformVisual3D();
		mBackPageView.translateVisual3D(0, 0, zmytrans);
    	
    }

	/**
	 * Pairs with the registration in the constructor; Android throws when unregistering a receiver
	 * that is not registered, so a second call would fail.
	 */
	@Override
	public void dispose() {
		super.dispose();
		Context context = (Context) Gdx.cntx.getApplicationContext();
		context.unregisterReceiver(mUnlockReceiver);
	}
	
	// After a random delay, fades the widget in while swinging it back from its tilted state.
	private void startShakeAction() {
		UIFadeInAction fadeAction = UIFadeInAction.obtain(0.4f);
		Vector2 mAnchorPoint = new Vector2(0.5f, 0.5f);
		// The Bezier data is read from the internal bezier.bin asset on every unlock.
		FileHandle mFileHandle = Gdx.files.internal("bezier.bin");
		UIAEBezierInterpolator interpolator = new UIAEBezierInterpolator(mFileHandle);
		// Uses the same 96 as the tilt set in resetShakeAction.
		UIActionAEBezierRotate aeRotate = UIActionAEBezierRotate.obtain(1.0f, mAnchorPoint, 96f, 1, interpolator);
		// Random start delay from 0 up to, but not including, 0.5 s.
		float duration = (float) (Math.random() * 0.5f);
		UIDelayTimeAction delay = UIDelayTimeAction.obtain(duration);
		UIParallelAction parallelAction = UIParallelAction.obtain(fadeAction, aeRotate);
		UISequenceAction  sequenceAction = UISequenceAction.obtain(delay, parallelAction);
		sequenceAction.addListener(new UIAction.UIActionAdapter(){
        	@Override
        	public void onActionStop(UIAction action) {
        		// When the sequence stops, the widget is forced fully opaque and its 3D transform
        		// is disabled, whatever pose the rotation ended in.
        		setOpacity(1.0f);
        		disableTransformVisual3D();
        	}
        });
		
		// Stops every action on the widget, flip tweens included, before the sequence starts.
		this.stopAllActions();
		this.runAction(sequenceAction);
	}
	
	// Tilts and hides the widget so the shake action can play on the next unlock.
	private void resetShakeAction() {
		rotateXVisual3D(96f);
		setOpacity(0);
	}
	 
	/**
	 * From the back page, plays the full fling flip from 0 to 1 in the direction of the last drag;
	 * on the front page it does nothing.
	 */
	public void flipToFrontPage() {
		if(mCurrentId != FONT_PAGE) {
			notifyOnPageChangeByFling(0.f);
		}
	}
	
	/**
	 * Keeps per-gesture drag state, while the flags shared with the settle methods stay on the
	 * outer view.
	 */
	class FlipGestureListener extends UIGestureAdapter {

		private float lastStageX;
		private float lastStageY;
		protected float totalDeltaX;
		private float velocityY;
		private float totalDeltaY;
		private float lastValue;
		/**
		 * A release speed along the drag direction above this counts as a fling.
		 */
		private float flingVelocityThreshold = FLING_THRESHOLD_VELOCITY
	            * mDensity;
		private GestureVelocityTracker velocityTracker = new GestureVelocityTracker();
		
		public FlipGestureListener() {
			super();
		}

		@Override
		public void onTouchDown(UIInputEvent event, float x, float y,
				int pointer, int button) {
			// Stops any running flip tween so the page holds its current pose under the finger;
			// this happens even for a second pointer.
			stopAllActions();
			if (!mPressed) {
				mPressed = true;

				float stageX = event.getStageX();
				float stageY = event.getStageY();
				
				velocityTracker.start(stageX, stageY, Gdx.input
                        .getCurrentEventTime());
				
				lastStageX = stageX;
				lastStageY = stageY;

				totalDeltaY = 0;
				totalDeltaX = 0;
			}
			
		}

		@Override
		public void onTouchDragged(UIInputEvent event, float x, float y,
				int pointer, int button) {
			if (mPressed) {
				float stageX = event.getStageX();
				float stageY = event.getStageY();
				
				velocityTracker.update(stageX, stageY, Gdx.input
                        .getCurrentEventTime());
				
				// Deltas are summed from touch-down, so the slop and angle tests see the whole
				// movement rather than one event.
				float deltaY = stageY - lastStageY;
				float deltaX = stageX - lastStageX;
				
				totalDeltaY += deltaY;
				totalDeltaX += deltaX;
				
				if (!mIsValidMove) {
                    float yDiff = totalDeltaY;

                    // Accept the drag only if it is mostly vertical (within 60 degrees of the Y axis).
                    boolean isValid = Math.abs(yDiff) > mTouchSlop;
                    // With a slop of 16, a drag of 40 across and 30 down passes, since 1.33 is
                    // below tan 60 of about 1.73; 60 across and 30 down gives a ratio of 2 and
                    // keeps waiting.
                    if (isValid
                            && (Math.abs(totalDeltaX) / Math.abs(totalDeltaY) < Math
                                    .tan(Math.PI / 3))) {
                        mIsValidMove = true;
                    }
                    // A rejected move still updates the last position and keeps its totals, so a
                    // drag that later turns vertical can still be accepted.
                    if (!mIsValidMove) {
                        lastStageX = stageX;
                        lastStageY = stageY;
                        return;
                    }

                    // The direction is fixed once per gesture from the sign of the total at the
                    // moment of acceptance.
                    if (yDiff > 0)
                        mDirection = DIRECTION_POSITIVE;
                    else
                        mDirection = DIRECTION_NEGATIVE;
                    
                    cancelOtherTouchFocus(this);
                }
				
				// Dragging back past the start clamps the total to 0, so progress never goes
				// negative.
				if(mDirection == DIRECTION_POSITIVE && totalDeltaY < 0) {
					totalDeltaY = 0;
				}else if(mDirection == DIRECTION_NEGATIVE && totalDeltaY > 0) {
					totalDeltaY = 0;
				}
				
				// Full progress needs a drag of 1.75 heights; on a widget 200 tall, 175 units in
				// the drag direction give 0.5.
				float maxDeltaY = FlipWidgetView.this.getHeight() * 1.75f;
				float value = totalDeltaY * mDirection / maxDeltaY;
				
				// At or beyond full progress the pose is pinned at 1 and lastValue is not updated,
				// so release uses the last value below 1.
				if(value >= 1 ) {
					mScrolling = true;
					notifyOnPageOffset(1.0f);
				}else {
					lastValue = value;
					notifyOnPageOffset(value);
				}
				
				lastStageX = stageX;
				lastStageY = stageY;
			}
			
		}

		@Override
		public void onTouchUp(UIInputEvent event, float x, float y,
				int pointer, int button) {
			if (mPressed) {
				// A touch that never passed the slop and angle test ends here with no flip.
				if (mIsValidMove) {
                    if (!mScrolling) {
                        float stageX = event.getStageX();
                        float stageY = event.getStageY();

                        velocityTracker.update(stageX, stageY, Gdx.input
                                .getCurrentEventTime());
                        velocityY = velocityTracker.getVelocityY();

                        // Velocity is signed, so multiplying by mDirection counts only speed in
                        // the drag's own direction. With density 2, a velocity of -300 on a
                        // negative drag gives 300 > 200, which is a fling.
                        boolean isFling = velocityY * mDirection > flingVelocityThreshold;
                        if (isFling) {
                            notifyOnPageChangeByFling(lastValue);
                        } else {
                            notifyOnPageChange(lastValue);
                        }
                    } else {
                        notifyOnPageChange(lastValue);
                    }
                }
                mIsValidMove = false;
                mPressed = false;
                mScrolling = false;
			}
			
		}

		@Override
		public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
			if (mPressed) {
                // A cancelled touch only settles opacities for the current page; no tween turns
                // the rotation back.
                notifyOnPageCancel();
                mPressed = false;
                mIsValidMove = false;
                mScrolling = false;
            }
		}
		
		
	}
	
	/**
	 * Builds the two faces; called from the constructor with this view and the widget info, and
	 * may return null to leave that face out.
	 */
	protected abstract FrontPageView onCreateFrontPage(FlipWidgetView manager, LQParseWidgetInfo info);
	protected abstract BackPageView onCreateBackPage(FlipWidgetView manager, LQParseWidgetInfo info);
}
