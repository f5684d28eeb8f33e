/*
 * Drives a launcher-style page switch in which paged nodes slide by one page span per unit of
 * time, except when the first or last page is pulled past its edge. In that case the page stays in
 * place, shrinks along the scroll axis and rotates in 3D, while a shadow sprite attached behind it
 * fades in. The shadow sprites and their textures are created at construction or on
 * onInitTransition, and onDeinitTransition disposes them. The angle, ratio and factor fields are
 * shared by every onTransition call; setMaxAngle keeps angle and factor in step.
 */
package com.milarix.uiengine.barrels.transitions;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.barrels.UIBarrel;
import com.milarix.uiengine.barrels.UIBarrelProperty;
import com.milarix.uiengine.nodes.UINineSprite;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.common.UICellProtocol;

/**
 * Launcher-style transition. Inner pages simply slide; when the first or last page is pulled
 * past its edge it is shrunk and rotated, with a shadow sprite fading in behind it.
 */
public final class UIBarrelAndroidLauncher3 extends UIBarrel {

	/**
	 * Whether each shadow sprite has already been added as a child of its edge page; deinit resets
	 * them so the sprites are attached again next time.
	 */
	private boolean leftAdded = false;
	private boolean rightAdded = false;

	private UINineSprite leftSprite;

	private UINineSprite rightSprite;

	private Texture leftTexture;

	private Texture rightTexture;

	/**
	 * Holds twice the value given to setMaxAngle, so a full pull of time 1 turns the edge page by
	 * double that value; the default of 20 gives 40 degrees.
	 */
	private float angle = 40;

	/**
	 * The pull progress at which the shadow reaches full opacity, kept within [0, 1] by setRatio.
	 */
	private float ratio = 0.3f;

	/**
	 * Scale lost per unit of pull; updateFactor sets it to maxAngle * 0.015, so a max angle of 20
	 * gives 0.3.
	 */
	private float factor = 0.4f;

	public UIBarrelAndroidLauncher3() {
		super();
		setMaxAngle(20);
		loadSprites();
	}

	public UIBarrelAndroidLauncher3(float ratio, float maxAngle) {
		super();
		setRatio(ratio);
		setMaxAngle(maxAngle);
		loadSprites();
	}

	/**
	 * Maps pull progress to opacity linearly up to this.ratio and then clamps it. With a ratio of
	 * 0.3, an input of 0.15 gives 0.5 and 0.6 gives 1; a ratio of zero returns 0 rather than
	 * dividing by it.
	 */
	private float toOpacity(float ratio) {
		if (this.ratio <= 0) return 0;
		ratio /= this.ratio;

		if (ratio < 0) return 0;

		return ratio > 1 ? 1 : ratio;
	}

	private void loadSprites() {
		leftTexture = new Texture(Gdx.files.internal("lqengineres/pic/barrel_classic_left.png"));
		// Both split values passed to each nine-sprite are half the texture height minus one.
		int row = leftTexture.getHeight() / 2 - 1;
		int column = leftTexture.getHeight() / 2 - 1;
		leftSprite = new UINineSprite(leftTexture, 0, 0, row, column);
		rightTexture = new Texture(Gdx.files.internal("lqengineres/pic/barrel_classic_right.png"));
		row = rightTexture.getHeight() / 2 - 1;
		column = rightTexture.getHeight() / 2 - 1;
		rightSprite = new UINineSprite(rightTexture, 0, 0, row, column);
	}

	private void updateFactor() {
		factor = angle / 2 * 0.015000001f;
	}

	public float getMaxAngle() {
		return angle / 2;
	}

	public float getRatio() {
		return ratio;
	}

	@Override
	public void onDeinitTransition() {
		super.onDeinitTransition();
		// Sprites are detached and disposed before their textures, and all four fields are nulled
		// so that onInitTransition reloads them.
		if (leftSprite != null) {
			leftSprite.removeFromParent();
			leftSprite.dispose();
			leftSprite = null;
		}
		if (rightSprite != null) {
			rightSprite.removeFromParent();
			rightSprite.dispose();
			rightSprite = null;
		}
		if (rightTexture != null) {
			rightTexture.dispose();
			rightTexture = null;
		}
		if (leftTexture != null) {
			leftTexture.dispose();
			leftTexture = null;
		}
		leftAdded = false;
		rightAdded = false;
	}

	@Override
	public void onInitTransition(boolean vertical, float pageWidth, float pageHeight, float pageSpacing, int pageCount, float progress,
			UICellProtocol transitionTarget) {
		super.onInitTransition(vertical, pageWidth, pageHeight, pageSpacing, pageCount, progress, transitionTarget);
		// Deinit leaves the sprites null, so a re-initialised transition loads them again here.
		if (leftSprite == null || rightSprite == null) {
			loadSprites();
		}
		leftSprite.setSize(pageWidth, pageHeight);
		leftSprite.setPosition(pageWidth / 2, pageHeight / 2);
		rightSprite.setSize(pageWidth, pageHeight);
		rightSprite.setPosition(pageWidth / 2, pageHeight / 2);
	}

	@Override
	public void onTransition(UIBarrelProperty property) {
		super.onTransition(property);

		float time = property.mTime;
		UINode target = property.mTarget;
		boolean loopMove = property.mLoopback;
		float space = 0;
		if (mVertical) {
			space = mPageHeight + mPageSpacing;
		} else {
			space = mPageWidth + mPageSpacing;
		}
		// Looped pages only slide, moving one page span (page size plus spacing) per unit of time.
		if (loopMove) {
			if (mVertical) {
				target.moveBy(0, space * time);
			} else {
				target.moveBy(space * time, 0);
			}
		} else {
			if (property.mTargetIndex == 0) {
				// first node
				if (!leftAdded && leftSprite != null) {
					leftAdded = true;
					target.addChild(leftSprite, -1);
				}
				// A positive time on the first page is a pull past the start, so the page is
				// squashed and turned instead of moved. With factor 0.3 and time 0.5, the scale is
				// 0.85 and the rotation is 20 degrees.
				if (time > 0) {
					leftSprite.setVisible(true);
					leftSprite.setOpacity(toOpacity(time));
					target.disableTransformVisual3D();
					if (mVertical) {
						target.setScaleY(1 - factor * time);
						target.rotateXVisual3D(angle * time);
					} else {
						target.setScaleX(1 - factor * time);
						target.rotateYVisual3D(angle * time);
					}
				} else {
					leftSprite.setVisible(false);
					if (mVertical) {
						target.moveBy(0, space * time);
					} else {
						target.moveBy(space * time, 0);
					}
				}
			} else if (property.mTargetIndex == mPageCount - 1) {
				// last node
				if (!rightAdded && rightSprite != null) {
					rightAdded = true;
					target.addChild(rightSprite, -1);
				}
				// This mirrors the first-page case: a negative time pulls past the end, so 1 +
				// factor * time shrinks the page (time -0.5 gives 0.85) and the rotation is
				// negative.
				if (time < 0) {
					rightSprite.setVisible(true);
					rightSprite.setOpacity(toOpacity(-time));
					target.disableTransformVisual3D();
					if (mVertical) {
						target.setScaleY(1 + factor * time);
						target.rotateXVisual3D(angle * time);
					} else {
						target.setScaleX(1 + factor * time);
						target.rotateYVisual3D(angle * time);
					}
				} else {
					rightSprite.setVisible(false);
					if (mVertical) {
						target.moveBy(0, space * time);
					} else {
						target.moveBy(space * time, 0);
					}
				}
			} else {
				if (mVertical) {
					target.moveBy(0, space * time);
				} else {
					target.moveBy(space * time, 0);
				}
			}
		}
	}

	public void setMaxAngle(float maxAngle) {
		angle = maxAngle * 2;
		updateFactor();
	}

	public void setRatio(float ratio) {
		// Values above 1 become 1, while zero, negatives and NaN become 0.
		if (ratio > 0 && ratio <= 1) {
			this.ratio = ratio;
		} else if (ratio > 1) {
			this.ratio = 1;
		} else {
			this.ratio = 0;
		}
	}
}
