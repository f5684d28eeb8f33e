/*
 * Simulates damped water ripples on a vertex grid and shows them by shifting each vertex's texture
 * coordinates. start allocates three height arrays. disturbAt pushes heights down around a point.
 * update advances the wave in fixed 0.033 s steps, blends the two newest states for the leftover
 * time and writes UVs from the blend. Ripples may only be added between start and stop, while the
 * arrays exist, and the action never reports itself done.
 */
package com.milarix.uiengine.actions.grid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.actions.base.UIActionInstantGrid3D;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISpriteBachelor;

public class UIGrid3DWaterRippleAction extends UIActionInstantGrid3D {

	private float[][] previousHeights;
	/**
	 * These are the two newest wave states; update swaps them before each step, so the older one
	 * is overwritten in place by the new one.
	 */
	private float[][] currentHeights;
	/**
	 * These are the per-vertex heights for the current frame, blended from the two states; only
	 * these feed the UVs.
	 */
	private float[][] renderHeights;

	/**
	 * This is one grid cell in texture space: gridX 10 gives 0.1, so a height offset of 1 moves a
	 * UV by one whole cell.
	 */
	private float stepX;
	private float stepY;
	/**
	 * This holds simulation time not yet consumed by whole steps; it feeds the blend factor.
	 */
	private float accumulatedTime;

	private int rippleRadius = 3;
	private float maxAmplitude = 0;

	private Vector2 center = new Vector2();
	private Vector2 tempUV = new Vector2();

	private boolean flipY = false;

	public static UIGrid3DWaterRippleAction obtain(int gridX, int gridY, float x, float y,
			int radius) {
		UIGrid3DWaterRippleAction action = obtain(UIGrid3DWaterRippleAction.class);
		action.initGrid(gridX, gridY);
		action.stepX = 1.0f / gridX;
		action.stepY = 1.0f / gridY;
		action.rippleRadius = radius;
		// The center is in grid-cell units, because disturbAt measures it against cell indices.
		action.center.set(x, y);
		return action;
	}

	public void addRipple() {
		float nodeWidth = 0;
		float nodeHeight = 0;

		if (mTarget != null) {
			// This picks a random point inside the grid in cell units; without a target, the
			// ripple lands at cell 0,0.
			nodeWidth = (float) (mGridNumX * Math.random());
			nodeHeight = (float) (mGridNumY * Math.random());
		}

		disturbAt(new Vector2(nodeWidth, nodeHeight));
	}

	public void addRipple(int x, int y) {
		disturbAt(new Vector2(x, y));
	}

	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public void start(UINode target) {
		super.start(target);

		previousHeights = new float[mGridNumX + 1][mGridNumY + 1];
		currentHeights = new float[mGridNumX + 1][mGridNumY + 1];
		renderHeights = new float[mGridNumX + 1][mGridNumY + 1];

		if (target instanceof UISpriteBachelor) {
			flipY = true;
		} else {
			flipY = false;
		}

		// The first ripple starts at the given center; the grid starts from its plain UVs.
		disturbAt(center);
		updateUVs(renderHeights);
	}

	@Override
	public void stop() {
		previousHeights = null;
		currentHeights = null;
		renderHeights = null;

		super.stop();
	}

	@Override
	public void update(float dt) {
		// The step rate is driven by the frame delta from Gdx.graphics, not by the dt argument.
		accumulatedTime += Gdx.graphics.getDeltaTime();
		
		// 每秒30帧
		float interval = 0.033f;
		// For example, 0.08 s accumulated runs two steps and leaves 0.014 s, giving a blend factor
		// of about 0.42.
		while (accumulatedTime > interval) {
			float[][] temp = currentHeights;
			currentHeights = previousHeights;
			previousHeights = temp;
			
			accumulatedTime -= interval;

			simulateStep();
		}

		blendHeights(accumulatedTime / interval);

		updateUVs(renderHeights);

		super.update(dt);
	}

	private void simulateStep() {
		maxAmplitude = 0;

		for (int y = 0; y < mGridNumY + 1; ++y) {
			for (int x = 0; x < mGridNumX + 1; ++x) {
				if (x > 0 && x < mGridNumX && y > 0 && y < mGridNumY) {
					// This is the wave equation step: the neighbour average from the newer state
					// minus this cell's older height. Border cells are not recomputed but still
					// decay.
					currentHeights[x][y] = (previousHeights[x - 1][y] + previousHeights[x + 1][y]
							+ previousHeights[x][y + 1] + previousHeights[x][y - 1]) / 4.0f
							- currentHeights[x][y];
				}

				// Each step keeps 90% of the height, so a dip of 10 falls below 1 after 22 steps.
				currentHeights[x][y] *= 0.9f;
				
				if (Math.abs(currentHeights[x][y]) > maxAmplitude) {
					maxAmplitude = Math.abs(currentHeights[x][y]);
				}
			}
		}
	}

	private void blendHeights(float factor) {
		for (int y = 0; y < mGridNumY; ++y) {
			for (int x = 0; x < mGridNumX; ++x) {
				renderHeights[x][y] = previousHeights[x][y] * (1 - factor)
						+ currentHeights[x][y] * factor;
			}
		}
	}

	private void disturbAt(Vector2 disturbCenter) {
		int length = rippleRadius;

		// This covers cells from center minus radius up to center plus radius minus one, clipped
		// to the grid; radius 0 touches nothing.
		for (int y = Math.max(0, (int) disturbCenter.y - length); y < Math.min(
				mGridNumY, (int) disturbCenter.y + length); ++y) {
			for (int x = Math.max(0, (int) disturbCenter.x - length); x < Math
					.min(mGridNumX, (int) disturbCenter.x + length); ++x) {
				// The falloff is cosine: with radius 3, a cell 1.5 away gets cos(π/4), about 0.71,
				// so its height drops by about 7.1.
				float rate = Math.max(
						0.0f,
						(float) Math.cos(Math.PI / 2
								* Math.sqrt(disturbCenter.dst2(x, y)) / length));
				currentHeights[x][y] = currentHeights[x][y] +

				-10 * rate;
				
				// Clamping keeps repeated disturbances at one spot within -10 to 10.
				if (currentHeights[x][y] < -10) {
					currentHeights[x][y] = -10;
				} else if (currentHeights[x][y] > 10) {
					currentHeights[x][y] = 10;
				}

			}
		}
	}

	private void updateUVs(float[][] effects) {
		float u = 0;
		float v = 0;
		for (int y = 0; y <= mGridNumY; ++y) {
			for (int x = 0; x <= mGridNumX; ++x) {
				if (x > 0 && x < mGridNumX && y > 0 && y < mGridNumY) {
					// The slope across neighbours becomes the UV offset; its vertical sign follows
					// flipY. Edge vertices get no offset, so the border keeps its plain mapping.
					u = effects[x - 1][y] - effects[x + 1][y];

					if (flipY) {
						v = effects[x][y + 1] - effects[x][y - 1];
					} else {
						v = effects[x][y - 1] - effects[x][y + 1];
					}

				} else {
					u = v = 0;
				}

				if (flipY) {
					// For example, with 10 cells, x=4 and u=0.5 give U=0.45; flipY also mirrors
					// the row index.
					tempUV.x = (u + x) * stepX;
					tempUV.y = (v + (mGridNumY - y)) * stepY;
				} else {
					tempUV.x = (u + x) * stepX;
					tempUV.y = (v + y) * stepY;
				}

				setOriginalUV(x, y, tempUV);
			}
		}
	}
}
