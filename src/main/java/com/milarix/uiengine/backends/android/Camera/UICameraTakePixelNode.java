/*
 * An abstract colour picker laid over a full-screen camera preview. A touch inside the clip
 * rectangle freezes the preview, snapshots the clipped region into a pixmap and shows the save and
 * cancel buttons. Dragging then samples the pixel under the finger, moves a position marker and
 * places a magnifier above it. Save reports the colour to the listener, while cancel restores the
 * colour saved when the snapshot was taken; both restart the camera and release the pixmap.
 * Subclasses supply onFetchColor and onSetBackgroundVisible, and pixmapLock guards the pixmap
 * between touch-down and drag.
 */
package com.milarix.uiengine.backends.android.Camera;

import android.util.DisplayMetrics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UITouchListener;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.common.UIButton;

public abstract class UICameraTakePixelNode extends UIView implements UITouchListener {

	/**
	 * On confirm the listener gets the sampled colour; on cancel it gets the colour shown before
	 * cancelling and the colour saved when the snapshot was taken.
	 */
	public interface UICameraTakePixelListener {
		public void onConfirmPixel(Color color);

		public void onGoBackPixel(Color lastColor, Color oriColor);
	}

	// cache the pixel color, usually for FetchColor
	private Color currentColor = new Color(1, 1, 1, 1);
	/**
	 * Serializes snapshot creation and release in onTouchDown with pixel sampling in
	 * onTouchDragged.
	 */
	private Object pixmapLock = new Object();

	private UICameraTakePixelListener pixelListener;
	private UIButton saveButton;
	private UIButton cancelButton;
	private Pixmap pixmap;
	private Color originalColor = new Color(1, 1, 1, 1);
	/**
	 * True from a snapshot until save or cancel; while it is set, later touch-downs reuse the
	 * existing pixmap.
	 */
	private boolean pixelCaptured = false;
	/**
	 * A one-shot flag set through setIsChangeRect that forces a fresh snapshot on the next
	 * touch-down inside the rectangle, then is cleared.
	 */
	private boolean changingRect = false;
	private Rectangle clippingRect;
	private UISprite pixelPositionSprite;
	private UISprite ampSprite;

	/**
	 * Extra vertical distance added between the marker's top edge and the magnifier's bottom edge
	 * when the magnifier's y is computed.
	 */
	private int fingerAmpGap = 30;
	/**
	 * Set by a button's touch-down so that this view's own onTouchDown returns false once and
	 * clears it.
	 */
	private boolean touchStarted = false;
	/**
	 * Becomes the fractional part of half the magnifier width; for example, a width of 75 gives
	 * 37.5 and then 0.5, which is added to both magnifier coordinates.
	 */
	private float ampOffset = 0;

	/**
	 * Set by the first save and never cleared in this class; after that, cancel no longer hides
	 * the background.
	 */
	private boolean colorConfirmed = false;

	private UIAdobeColorAmpSprite colorAmpSprite;

	private UICameraTakePictureNode cameraNode;

	public UICameraTakePixelNode(Rectangle clipRect, Texture saveTexture, Rectangle saveRect, Texture cancelTexture,
			Rectangle cancelRect, Texture posTexture, Texture ampTexture, UICameraTakePixelListener listener,
			CameraInterface.CamOpenOverCallback callback) {
		enableTouch();
		setOnTouchListener(this);

		this.clippingRect = new Rectangle(clipRect);

		pixelListener = listener;

		DisplayMetrics metric = ((AndroidApplication) Gdx.app).getResources().getDisplayMetrics();

		// The camera node is sized to the display in pixels and positioned at half its own size.
		cameraNode = new UICameraTakePictureNode(metric.widthPixels, metric.heightPixels, callback);

		cameraNode.setSize(metric.widthPixels, metric.heightPixels);
		cameraNode.setPosition(cameraNode.getWidth() / 2, cameraNode.getHeight() / 2);
		cameraNode.setClippingToBounds(true);
		// The same rectangle later serves as the touch hit area and as the snapshot region.
		cameraNode.setClippingRect(this.clippingRect.x, this.clippingRect.y, this.clippingRect.width,
				this.clippingRect.height);
		addChild(cameraNode);

		saveButton = new UIButton(saveTexture) {

			@Override
			public void onClick(UIView node, UIInputEvent event) {
				// An argument of true hides the buttons and releases the snapshot pixmap.
				setButtonsVisible(true);
				CameraInterface.getInstance().startCamera();
				pixelCaptured = false;
				setSpritesVisible(false);

				colorConfirmed = true;
				cameraNode.doHoldPicture(false);

				if (pixelListener != null) {
					pixelListener.onConfirmPixel(currentColor);
				}
			}

			@Override
			public boolean onTouchDown(UIView node, UIInputEvent event) {
				// Only the first pointer is handled.
				if (event.getPointer() > 0)// multitouch
				{
					return false;
				}
				touchStarted = true;
				colorAmpSprite.setAlpha(1);
				return true;
			}
		};
		saveButton.setSize(saveRect.getWidth(), saveRect.getHeight());
		saveRect.getCenter(new Vector2());
		saveButton.setPosition(saveRect.x, saveRect.y);
		saveButton.setVisible(false);
		addChild(saveButton);

		cancelButton = new UIButton(cancelTexture) {

			@Override
			public void onClick(UIView node, UIInputEvent event) {
				// The copy is taken before currentColor is overwritten, so the listener receives
				// the colour that was showing at cancel time.
				Color tmpColor = new Color(currentColor);
				currentColor.set(originalColor);
				FetchColor(currentColor);
				if (!colorConfirmed) {
					setBackgroundVisible(false);
				}
				setButtonsVisible(true);
				CameraInterface.getInstance().startCamera();
				pixelCaptured = false;
				setSpritesVisible(false);
				cameraNode.doHoldPicture(false);
				if (pixelListener != null) {
					pixelListener.onGoBackPixel(tmpColor, originalColor);
				}
			}

			@Override
			public boolean onTouchDown(UIView node, UIInputEvent event) {
				if (event.getPointer() > 0)// multitouch
				{
					return false;
				}
				touchStarted = true;
				return true;
			}
		};
		cancelButton.setSize(cancelRect.getWidth(), cancelRect.getHeight());
		cancelRect.getCenter(new Vector2());
		cancelButton.setPosition(cancelRect.x, cancelRect.y);
		cancelButton.setVisible(false);
		addChild(cancelButton);

		pixelPositionSprite = new UISprite(posTexture);
		addChild(pixelPositionSprite);

		ampSprite = new UISprite(ampTexture);
		// Example: an amp texture 75 pixels wide gives 37.5, and the modulo leaves 0.5.
		ampOffset = ampSprite.getWidth();
		ampOffset *= 0.5f;
		ampOffset %= 1;

		colorAmpSprite = new UIAdobeColorAmpSprite(0.95f, 0.8f);
		colorAmpSprite.setSize(ampSprite.getSize());
		addChild(colorAmpSprite);

		addChild(ampSprite);

		setSpritesVisible(false);

	}

	public UICameraTakePixelNode(Rectangle clipRect, Texture saveTexture, Rectangle saveRect, Texture cancelTexture,
			Rectangle cancelRect, UICameraTakePixelListener listener, CameraInterface.CamOpenOverCallback callback) {
		this(clipRect, saveTexture, saveRect, cancelTexture, cancelRect,
				new UITexture(Gdx.files.internal("lqengineres/pic/takepixelpos.png")),
				new UITexture(Gdx.files.internal("lqengineres/pic/takepixelamp.png")),
				listener, callback);

	}

	/**
	 * Clamps x so the node stays inside the clip rectangle horizontally, truncating to int; for
	 * example, with clip x 100, width 400 and node width 40, the range is 120 to 480, so 500
	 * becomes 480.
	 */
	private int clampX(float x, UINode node) {
		float _x = x;

		int maxX = (int) (clippingRect.x + clippingRect.width - node.getWidth() / 2);
		int minX = (int) (clippingRect.x + node.getWidth() / 2);

		if (_x > maxX) {
			_x = maxX;
		} else if (_x < minX) {
			_x = minX;
		}
		return (int) _x;
	}

	// releases the captured pixmap and detaches it from the amp sprite
	private void releasePixmap() {
		// The magnifier's texture is cleared as well, so it no longer draws from the disposed
		// pixmap.
		if (pixmap != null) {
			pixmap.dispose();
			pixmap = null;
			if (colorAmpSprite != null) {
				if (colorAmpSprite.getTexture() != null) {
					colorAmpSprite.setTexture(null);
				}
			}
		}
	}

	private void updatePixelAt(float x, float y) {
		int clampedX = clampX(x, pixelPositionSprite);
		int clampedY = clampY(y, pixelPositionSprite);

		// 算出当前位置的颜色
		int index = pixmap.getPixel((int) (clampedX - clippingRect.x), (int) (clampedY - clippingRect.y));
		currentColor.set(new Color(index));
		FetchColor(currentColor);
		setBackgroundVisible(true);

		// update pos and amp
		pixelPositionSprite.setPosition(clampedX, clampedY);

		int clampedAmpX = clampX(x, ampSprite);

		float ampY;
		// Puts the magnifier centre above the marker's top edge by half the magnifier height plus
		// fingerAmpGap.
		ampY = pixelPositionSprite.getPosition().y
				+ pixelPositionSprite.getHeight() / 2 + ampSprite.getHeight() / 2
				+ fingerAmpGap;

		ampY = (int) ampY;
		ampSprite.setPosition(ampOffset + clampedAmpX, ampOffset + ampY);

		// 放大镜显示以位置指示器为中心、与指示器同尺寸的pixmap区域
		colorAmpSprite.setTextureCoords(
				(pixelPositionSprite.getPosition().x - clippingRect.x - pixelPositionSprite.getWidth() / 2 / 1)
						/ (pixmap.getWidth()),
				(pixelPositionSprite.getPosition().y - clippingRect.y + pixelPositionSprite.getHeight() / 2 / 1)
						/ (pixmap.getHeight()),
				(pixelPositionSprite.getPosition().x - clippingRect.x + pixelPositionSprite.getWidth() / 2 / 1)
						/ (pixmap.getWidth()),
				(pixelPositionSprite.getPosition().y - clippingRect.y - pixelPositionSprite.getHeight() / 2 / 1)
						/ (pixmap.getHeight()));

		colorAmpSprite.setPosition(ampSprite.getPosition());

	}

	// true hides the buttons and releases the pixmap, false shows the buttons
	private void setButtonsVisible(boolean hide) {
		saveButton.setVisible(!hide);
		cancelButton.setVisible(!hide);

		if (hide) {
			releasePixmap();

		}
	}

	/**
	 * The same clamp as clampX, applied vertically with the node height.
	 */
	private int clampY(float y, UINode node) {
		float _y = y;

		int maxY = (int) (clippingRect.y + clippingRect.height - node.getHeight() / 2);
		int minY = (int) (clippingRect.y + node.getHeight() / 2);

		if (_y > maxY) {
			_y = maxY;
		} else if (_y < minY) {
			_y = minY;
		}
		return (int) _y;
	}

	private void setSpritesVisible(boolean visible) {
		pixelPositionSprite.setVisible(visible);
		ampSprite.setVisible(visible);
		colorAmpSprite.setVisible(visible);
	}

	public void FetchColor(Color color) {
		onFetchColor(color);
	}

	public int getFingerAmpGap() {
		return fingerAmpGap;
	}

	/**
	 * Called for every sampled pixel, and on cancel with the restored colour.
	 */
	public abstract void onFetchColor(Color color);

	/**
	 * Called with true after each sample; on cancel it is called with false only if no colour was
	 * ever confirmed.
	 */
	public abstract void onSetBackgroundVisible(boolean bVisible);

	@Override
	public void onTouchCancelled(UIView node, UIInputEvent event) {
		// Hides the marker and magnifier and unfreezes the preview, but keeps the pixmap and the
		// buttons.
		setSpritesVisible(false);
		cameraNode.doHoldPicture(false);
	}

	@Override
	public boolean onTouchDown(UIView node, UIInputEvent event) {
		if (event.getPointer() > 0)// multitouch
		{
			return false;
		}
		// Skips the touch that a button has just claimed.
		if (touchStarted) {
			touchStarted = false;
			return false;
		}
		float x = event.getLocalX();
		float y = event.getLocalY();
		// The preview is frozen before the hit test, so a touch outside the clip rectangle also
		// freezes it.
		cameraNode.doHoldPicture(true);
		if (clippingRect.contains(x, y)) {

			synchronized (pixmapLock) {
				// A new snapshot is taken only on the first capture, or when a rectangle change
				// has been flagged.
				if (!pixelCaptured || changingRect) {
					if (pixmap != null) {
						releasePixmap();
					}
					changingRect = false;
					cancelOtherTouchFocus(null);

					// 使用临时的pixmap为了渲染 sprite
					pixmap = cameraNode.getPixmap(false,
							new Rectangle(clippingRect.x / cameraNode.getWidth(), clippingRect.y / cameraNode.getHeight(),
									clippingRect.width / cameraNode.getWidth(),
									clippingRect.height / cameraNode.getHeight()));
					colorAmpSprite.setTexture(new UITexture(pixmap));
					// Saves the colour shown before this capture, which cancel restores.
					originalColor.set(currentColor);
					colorAmpSprite.setOricolor(originalColor);
					// False shows the save and cancel buttons.
					setButtonsVisible(false);
					pixelCaptured = true;
				}
			}
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onTouchDragged(UIView node, UIInputEvent event) {
		float x = event.getLocalX();
		float y = event.getLocalY();
		cameraNode.doHoldPicture(true);
		synchronized (pixmapLock) {
			// Drags before any snapshot only freeze the preview.
			if (pixmap != null) {
				updatePixelAt(x, y);
				setSpritesVisible(true);
			}
		}
	}

	@Override
	public void onTouchUp(UIView node, UIInputEvent event) {

		// The pixmap and buttons remain until save or cancel, so a later drag can resume sampling.
		setSpritesVisible(false);
	}

	public void setBackgroundVisible(boolean bVisible) {
		onSetBackgroundVisible(bVisible);
	}

	public void setButtonCancelPosition(float x, float y) {
		cancelButton.setPosition(x, y);
	}

	public void setButtonSavePosition(float x, float y) {
		saveButton.setPosition(x, y);
	}

	public void setCameraTakePixelClippingRect(float x, float y, float width, float height) {
		clippingRect.x = x;
		clippingRect.y = y;
		clippingRect.width = width;
		clippingRect.height = height;

		cameraNode.setClippingToBounds(true);
		cameraNode.setClippingRect(this.clippingRect.x, this.clippingRect.y, this.clippingRect.width,
				this.clippingRect.height);

	}

	/**
	 * Unlike the constructor, this stores the given rectangle itself rather than a copy, so later
	 * changes to it move the hit area and snapshot region.
	 */
	public void setCameraTakePixelClippingRect(Rectangle clipRect) {
		this.clippingRect = clipRect;

		cameraNode.setClippingToBounds(true);
		cameraNode.setClippingRect(this.clippingRect.x, this.clippingRect.y, this.clippingRect.width,
				this.clippingRect.height);

	}

	public void setFingerAmpGap(int gap) {
		fingerAmpGap = gap;
	}

	public void setIsChangeRect(boolean bIsChangeRect) {
		changingRect = bIsChangeRect;
	}

}
