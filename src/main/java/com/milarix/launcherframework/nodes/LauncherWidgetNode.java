/*
 * Shows an app widget as a scene node. A preview sprite carries a texture built from pixmaps
 * passed to updatePreview, and redraws are requested from the Android host view on the UI thread
 * when the node resumes, or when it is first drawn without a texture. The node is also its own
 * gesture listener: it turns first-pointer touches into Android MotionEvents, with Y flipped to
 * the view's downward axis, and dispatchToHostView posts them to the host view. A drag at most
 * about 60 degrees off horizontal drops the gesture, a long press cancels it, and a callback
 * reporting isInterceptTouch blocks forwarding.
 */
package com.milarix.launcherframework.nodes;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.android.launcher.sdk10.AppWidgetItemInfo;
import com.android.launcher.sdk10.GlAppWidgetHostView;
import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Vector2;
import com.milarix.launcherframework.notification.TouchInterceptNotifier;
import com.milarix.launcherframework.views.widget.LFAppWidgetCallback;
import com.milarix.launcherframework.views.workspace.LFWorkspaceCellLayoutManager;
import com.milarix.uiengine.events.UIGestureListener;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.graphics.UIPixmapTextureData;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UIConfiguration;

public class LauncherWidgetNode extends LauncherItemView implements UIGestureListener {

	private boolean pendingIconLoad = true;
	private LFAppWidgetCallback widgetCallback;

	public LauncherWidgetNode(AppWidgetItemInfo itemInfo,LFAppWidgetCallback callback) {
		super(itemInfo);
		widgetCallback = callback;
		mType = TYPE_WIDGET;

		// Uses the maximum z order and a centred anchor, with touch enabled and this node as its
		// own gesture capture listener.
		setZOrder(Integer.MAX_VALUE);
		setAnchorPoint(0.5f, 0.5f);
		enableTouch();
		setOnGestureCaptureListener(this);

		Context context = (Context) Gdx.cntx.getApplicationContext();
		android.view.ViewConfiguration viewConfig = ViewConfiguration.get(context);
		this.touchSlop = viewConfig.getScaledTouchSlop();
		// The long press fires at 80% of the platform timeout; for example, a 500 ms timeout gives
		// 0.4 s.
		float widgetLongPressSeconds = (ViewConfiguration
				.getLongPressTimeout() / 1000f) * 0.8f;
		mGestureCaptureListener.getGestureDetector().setLongPressSeconds(widgetLongPressSeconds);

		if (hasColorBackground) {
			colorView = new UIColorView();
			addChild(colorView, -2);
		}

		previewSprite = new UISprite();
		previewSprite.ignoreAnchorPointForPosition(true);
		addChild(previewSprite);
	}
	
	/**
	 * Takes ownership of the pixmap. If a texture of the same size exists, the pixels are drawn
	 * into it and the pixmap is disposed at once; otherwise the pixmap backs a new texture and the
	 * sprite is resized to match. A null pixmap changes nothing.
	 */
	public void updatePreview(Pixmap pixmap, boolean repeat) {
		if (pixmap != null) {
			Texture texture = previewSprite.getTexture();

			// Same size: redraw into the existing texture; otherwise build a new texture for the sprite.
			if (texture != null) {
				if (pixmap.getWidth() == previewSprite.getWidth()
						&& pixmap.getHeight() == previewSprite.getHeight()) {
					// just refresh curTexture with pxiels
					texture.draw(pixmap, 0, 0);
					pixmap.dispose();
				} else {
					PixmapTextureData textureData = null;

					// The texture data type depends on whether the EGL context is released on
					// pause; the libGDX PixmapTextureData is built with no format, no mipmaps and
					// disposePixmap set to true.
					if (UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing()) {
						textureData = new UIPixmapTextureData(pixmap);
					} else {
						textureData = new PixmapTextureData(pixmap, null, false, true);
					}

					texture = new UITexture(textureData) {
						@Override
						public void dispose() {
							// Only a texture that still holds a GL handle releases anything;
							// managed data gives up its pixmap, which is disposed before the GL
							// texture.
							if (this.glHandle != 0) {
								if (this.getTextureData().isManaged()) {
									((UIPixmapTextureData) getTextureData()).consumePixmap()
											.dispose();
								}

								super.dispose();
							}
						}

					};

					texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
					previewSprite.setSize(pixmap.getWidth(), pixmap.getHeight());
					previewSprite.setTexture(texture);
				}
			} else {
				// For the first preview, the texture is built the same way as in the size-change
				// branch.
				PixmapTextureData textureData = null;

				if (UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing()) {
					textureData = new UIPixmapTextureData(pixmap);
				} else {
					textureData = new PixmapTextureData(pixmap, null, false, true);
				}

				texture = new UITexture(textureData) {
					@Override
					public void dispose() {
						if (this.glHandle != 0) {
							if (this.getTextureData().isManaged()) {
								((UIPixmapTextureData) getTextureData()).consumePixmap().dispose();
							}

							super.dispose();
						}
					}

				};

				texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				previewSprite.setSize(pixmap.getWidth(), pixmap.getHeight());
				previewSprite.setTexture(texture);
			}

		}
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);

		if (hasColorBackground && colorView != null) {
			colorView.setSize(width, height);
		}

	}

	@Override
	public void setWidth(float width) {
		super.setWidth(width);
		if (hasColorBackground && colorView != null) {
			colorView.setWidth(width);
		}
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);

		if (hasColorBackground && colorView != null) {
			colorView.setHeight(height);
		}
	}

	@Override
	public void dispose() {
		// Reads the item info before super.dispose sets it to null, then clears the host view's
		// widget view and disposes the preview sprite.
		if (mItemInfo != null) {
			AppWidgetHostView text = ((AppWidgetItemInfo) mItemInfo).getHostView();
			GlAppWidgetHostView hostView = (GlAppWidgetHostView) (text);
			if (hostView != null) {
				hostView.clearWidgetView();
			}
		}

		if (previewSprite != null) {
			previewSprite.dispose();
			previewSprite = null;
		}

		super.dispose();
	}

	/**
	 * Asks the host view to draw itself; used by both onResume and the first visit.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (mItemInfo != null) {
				AppWidgetHostView text = ((AppWidgetItemInfo) mItemInfo).getHostView();
				GlAppWidgetHostView hostView = (GlAppWidgetHostView) (text);
				if (hostView != null) {
					hostView.dispatchDraw(null);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// 每次resume 刷新视图
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(refreshRunnable);
		}

	}

	@Override
	public void visit(UISpriteBatch batch) {
		// On the first visit with no preview texture, one refresh is queued; pendingIconLoad stops
		// it repeating on later frames, even if the texture is still missing.
		if (previewSprite.getTexture() == null && pendingIconLoad) {
			if (Gdx.cntx != null) {
				Gdx.cntx.runOnUIThreadSafely(refreshRunnable);
			}

			pendingIconLoad = false;
		}

		super.visit(batch);
	}

	// 以下为widget手势，监听及转发响应处理
	public boolean touchActive = false;
	protected long downTime;

	protected float downX;
	protected float downY;
	protected float totalDeltaY;
	protected float totalDeltaX;
	protected final float touchSlop;
	protected boolean scrolling;

	private boolean hasColorBackground = false;
	private UIColorView colorView;
	private UISprite previewSprite;

	/**
	 * About 1.732; compared in onTouchDragged against ratios of the accumulated movement.
	 */
	private final double maxVerticalSlope = Math.tan(1.0471975511965976);// 60度

	@Override
	public void onTouchDown(UIInputEvent event, float x, float y, int pointer, int button) {
		// Only the first pointer starts a gesture, and only when none is active; an intercepting
		// callback returns before any state changes. Vertical intercept is switched on here and
		// switched off in onTouchUp and onTouchCancelled.
		if (!touchActive && pointer <= 0) {
			if (widgetCallback!= null&& widgetCallback.isInterceptTouch()) {
				return;
			}
			touchActive = true;

			TouchInterceptNotifier.enableVerticalTouchIntercept();

			float eventX = event.getStageX();
			float eventY = event.getStageY();
			downX = eventX;
			downY = eventY;
			totalDeltaY = 0;
			totalDeltaX = 0;
			downTime = SystemClock.uptimeMillis();

			MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_DOWN, event.getLocalX(), getHeight() - event.getLocalY(), 0);
			dispatchToHostView(motionEvent);
		}
	}

	@Override
	public void onTouchDragged(UIInputEvent event, float x, float y, int pointer, int button) {
		if (touchActive && pointer <= 0) {
			if (widgetCallback!= null&& widgetCallback.isInterceptTouch()) {
				return;
			}
			float eventX = event.getStageX();
			float eventY = event.getStageY();
			// downX and downY are reset after every move, so dX and dY are per-event steps summed
			// into the totals.
			float dX = eventX - downX;
			float dY = eventY - downY;
			totalDeltaX += dX;
			totalDeltaY += dY;
			// With a slop of 8, a horizontal total of 10 and a vertical total of 15: 10 >= 8 and
			// 15/10 = 1.5 <= 1.732, so the touch state is reset and later moves are ignored. With
			// horizontal 5 and vertical 20, the first test fails, 20 > 8 and 5/20 < 1.732, so
			// scrolling starts.
			if (!scrolling) {
				// Check if it has moved far enough to be scrolling
				final float absDeltaY = Math.abs(totalDeltaX);
				final float absDeltaX = Math.abs(totalDeltaY);
				if (absDeltaY >= touchSlop && absDeltaX / absDeltaY <= maxVerticalSlope) {
					// A scroll happens or not depends on the max vertical slope allowed.
					downX = eventX;
					downY = eventY;
					resetTouchState();
					return;
				} else if (absDeltaX > touchSlop && absDeltaY / absDeltaX < maxVerticalSlope) {
					scrolling = true;
				}
			}

			// While scrolling, other touch focus is cancelled in favour of this node's listener,
			// and moves still go to the host view.
			if (scrolling) {
				cancelOtherTouchFocus(getOnGestureCaptureListener());
			}

			MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_MOVE, event.getLocalX(), getHeight() - event.getLocalY(), 0);
			dispatchToHostView(motionEvent);

			downX = eventX;
			downY = eventY;
		}
	}

	@Override
	public void onTouchUp(UIInputEvent event, float x, float y, int pointer, int button) {
		// Switched off first in every case, pairing with onTouchDown; an intercepting callback
		// resets the state without sending ACTION_UP.
		TouchInterceptNotifier.disableVerticalTouchIntercept();
		if (widgetCallback!= null&& widgetCallback.isInterceptTouch()) {
			resetTouchState();
		}else if (touchActive && pointer <= 0) {

			MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_UP, event.getLocalX(), getHeight() - event.getLocalY(), 0);
			dispatchToHostView(motionEvent);
			resetTouchState();
		} else {
			resetTouchState();
		}

	}

	@Override
	public void onTouchCancelled(UIInputEvent event, int pointer, int button) {
		// Unlike onTouchUp, the callback is not checked here, but dispatchToHostView still drops
		// the event when the callback intercepts.
		TouchInterceptNotifier.disableVerticalTouchIntercept();
		if (touchActive && pointer <= 0) {

			MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, event.getLocalX(), getHeight() - event.getLocalY(),
					0);
			dispatchToHostView(motionEvent);
			resetTouchState();
		} else {
			resetTouchState();
		}

	}

	@Override
	public void onTap(UIInputEvent event, float x, float y, int count, int button) {
	}

	@Override
	public boolean onLongPress(UIInputEvent event, float x, float y) {
		// Clearing touchActive first means the later up event only resets state instead of sending
		// ACTION_UP; returning true consumes the long press.
		if (touchActive) {
			touchActive = false;

			MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
					MotionEvent.ACTION_CANCEL, event.getLocalX(), getHeight() - event.getLocalY(),
					0);
			dispatchToHostView(motionEvent);

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}

		resetTouchState();
		return true;
	}

	@Override
	public void onFling(UIInputEvent event, float velocityX, float velocityY, int button) {
	}

	@Override
	public void onPan(UIInputEvent event, float x, float y, float deltaX, float deltaY) {
	}

	@Override
	public void onZoom(UIInputEvent event, float initialDistance, float distance) {
	}

	@Override
	public void onPinch(UIInputEvent event, Vector2 initialPointer1, Vector2 initialPointer2,
			Vector2 pointer1, Vector2 pointer2) {
	}

	/**
	 * Expects the item info to be an AppWidgetItemInfo. The event is dispatched on the UI thread
	 * and recycled there afterwards, so callers must not reuse it.
	 */
	protected void dispatchToHostView(final MotionEvent event) {
		if (widgetCallback!= null&& widgetCallback.isInterceptTouch()) {
			return;
		}

		final View hostView = (View) (((AppWidgetItemInfo) getItemInfo()).getHostView());

		if (hostView != null && Gdx.cntx != null) {
			Gdx.cntx.runOnUIThreadSafely(new Runnable() {
				@Override
				public void run() {
					if (hostView != null && event != null) {
						hostView.dispatchTouchEvent(event);
						event.recycle();
					}
				}
			});
		}
	}

	// Resets the touch tracking state.
	public void resetTouchState() {
		touchActive = false;
		scrolling = false;
		totalDeltaY = 0;
		totalDeltaX = 0;
	}

	/**
	 * Takes the size from the item's spanX and spanY through the workspace layout manager, using
	 * separate portrait and landscape measures.
	 */
	public void resizeToCells(boolean isInPortraitMode, int targetWidth, int targetHeight) {
		float rawWidth;
		float rawHeight;

		ItemInfo itemInfo = getItemInfo();
		if (isInPortraitMode) {
			rawWidth = LFWorkspaceCellLayoutManager.getInstance()
					.getWorkspaceCellsWidth(itemInfo.spanX);
			rawHeight = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceCellsHeight(
					itemInfo.spanY);
		} else {
			rawWidth = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellsWidth(
					itemInfo.spanX);
			rawHeight = LFWorkspaceCellLayoutManager.getInstance().getWorkspaceLandscapeCellsHeight(
					itemInfo.spanY);
		}

		setSize(rawWidth, rawHeight);
	}
}
