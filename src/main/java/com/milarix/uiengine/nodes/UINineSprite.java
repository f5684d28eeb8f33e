/*
 * Draws one texture region as a scalable nine-cell panel: the region is cut by left, right, top
 * and bottom insets into up to nine sub-regions, and the corners keep their pixel size while the
 * edges and center stretch to the node's size. initialize cuts the region, and assignRegions
 * stores each cell's color and texture coordinates in one vertex array through addRegion,
 * remembering where each cell starts. onRender fills in positions through fillQuad only while
 * mBlockDirty is set. It then transforms a copy of the vertices by the model-view matrix and draws
 * them in one call. A UITexture is retained on construction and on copy and released on dispose.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.graphics.UITextureCache;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * 带有九宫格功能的sprite
 */
public class UINineSprite extends UINode implements UIBlendProtocol {

	/**
	 * These index the nine-entry regions array built by initialize, numbered row by row from the
	 * top-left cell to the bottom-right one.
	 */
	public static final int TOP_LEFT = 0;//左上

	public static final int TOP_CENTER = 1;//中上

	public static final int TOP_RIGHT = 2;//右上

	public static final int MIDDLE_LEFT = 3;//左中

	public static final int MIDDLE_CENTER = 4;//中心

	public static final int MIDDLE_RIGHT = 5;//右中

	public static final int BOTTOM_LEFT = 6;//左下

	public static final int BOTTOM_CENTER = 7;//中下

	public static final int BOTTOM_RIGHT = 8;//右下

	/**
	 * Floats for all nine quads: 9 quads × 4 vertices × 6 floats (x, y, z, packed color, u, v) =
	 * 216.
	 */
	protected static final int NINE_SPRITE_SIZE = 216;

	/**
	 * Scratch buffer shared by every instance and overwritten on each onRender with the
	 * transformed vertices, so mVertices can stay in node space and be reused while nothing is
	 * dirty.
	 */
	protected static final float[] sVerticesTrans = new float[NINE_SPRITE_SIZE];

	/**
	 * The defaults ONE / ONE_MINUS_SRC_ALPHA match the premultiplied colors that onRender writes
	 * while mOpacityModifyRGB is true.
	 */
	protected int mBlendSrcFunc = GL20.GL_ONE;

	protected int mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;

	protected boolean mOpacityModifyRGB = true;

	/**
	 * Set from the first region added, and every later region must share it, since all quads go
	 * out in one draw call with this texture.
	 */
	protected Texture mTexture;

	/**
	 * Start offset of this cell's 24 floats in mVertices, or -1 when the cell has no region and
	 * onRender skips it; the same holds for the eight cell fields below.
	 */
	protected int mBottomLeft = -1;

	protected int mBottomCenter = -1;

	protected int mBottomRight = -1;

	protected int mMiddleLeft = -1;

	protected int mMiddleCenter = -1;

	protected int mMiddleRight = -1;

	protected int mTopLeft = -1;

	protected int mTopCenter = -1;

	protected int mTopRight = -1;

	/**
	 * Cell sizes in pixels, each the largest width or height of the sub-regions in that column or
	 * row; onRender keeps the four outer sizes fixed, and the middle ones feed only the getters
	 * and totals.
	 */
	protected float mLeftWidth;

	protected float mRightWidth;

	protected float mMiddleWidth;

	protected float mMiddleHeight;

	protected float mTopHeight;

	protected float mBottomHeight;

	/**
	 * True when positions or colors in mVertices are stale; size and color changes set it, and
	 * onRender clears it after rewriting them.
	 */
	protected boolean mBlockDirty = true;

	/**
	 * Interleaved vertex data, trimmed by assignRegions to the mVerticeIndex floats actually used.
	 */
	protected float[] mVertices = new float[NINE_SPRITE_SIZE];

	/**
	 * Floats written so far, 24 per stored cell; onRender derives the vertex count and the draw
	 * length from it.
	 */
	protected int mVerticeIndex;

	/**
	 * Leaves every cell at -1 and no texture, and copyWithZone fills the fields afterwards.
	 */
	protected UINineSprite() {
	}

	public UINineSprite(String filename, int left, int right, int top,
			int bottom) {
		// Looks the texture up by file name in the shared cache; the insets are in pixels.
		this(UITextureCache.getInstance().textureForKey(filename), left, right, top, bottom);
	}

	public UINineSprite(Texture texture, int left, int right, int top, int bottom) {
		// Width and height 0 make initialize use the region's own size as the node size.
		this(new TextureRegion(texture), 0, 0, left, right, top, bottom);
	}

	public UINineSprite(Texture texture, int width, int height, int left, int right,
			int top,int bottom) {
		this(new TextureRegion(texture), width, height, left, right, top,
				bottom);
	}

	public UINineSprite(TextureRegion region) {
		int[] splits;
		int left;
		int right;
		int top;
		int bottom;
		// An atlas region with a "split" value supplies its insets in the order left, right, top,
		// bottom; any other region gets zero insets and so stretches as a single middle-center
		// cell.
		if (region instanceof TextureAtlas.AtlasRegion && (splits = ((TextureAtlas.AtlasRegion) region).findValue("split")) != null) {
			left = splits[0];
			right = splits[1];
			top = splits[2];
			bottom = splits[3];
		} else {
			left = 0;
			right = 0;
			bottom = 0;
			top = 0;
		}
		initialize(region, 0, 0, left, right, top, bottom);
	}

	public UINineSprite(TextureRegion region, int left, int right, int top, int bottom) {
		this(region, 0, 0, left, right, top, bottom);
	}

	public UINineSprite(TextureRegion region, int width, int height, int left, int right,
			int top, int bottom) {
		initialize(region, width, height, left, right, top, bottom);
	}

	/**
	 * Appends one cell's color and texture coordinates, leaving the x, y and z slots of each
	 * vertex for fillQuad. The vertex order is bottom-left (u, v2), bottom-right (u2, v2),
	 * top-right (u2, v), top-left (u, v), matching fillQuad's position order, so v2 lands on the
	 * bottom edge.
	 */
	private int addRegion(TextureRegion region, float packedColor) {
		
		if (mTexture == null) {
			
			mTexture = region.getTexture();
		} else if (mTexture != region.getTexture()) {
			
			throw new UIRuntimeException("All regions must be from the same texture.");
		}

		float x = region.getU();
		float y = region.getV();
		float x2 = region.getU2();
		float y2 = region.getV2();

		//0
		mVerticeIndex += 3;
		mVertices[mVerticeIndex++] = packedColor;
		mVertices[mVerticeIndex++] = x;
		mVertices[mVerticeIndex++] = y2;

		//1
		mVerticeIndex += 3;
		mVertices[mVerticeIndex++] = packedColor;
		mVertices[mVerticeIndex++] = x2;
		mVertices[mVerticeIndex++] = y2;

		//2
		mVerticeIndex += 3;
		mVertices[mVerticeIndex++] = packedColor;
		mVertices[mVerticeIndex++] = x2;
		mVertices[mVerticeIndex++] = y;

		//3
		mVerticeIndex += 3;
		mVertices[mVerticeIndex++] = packedColor;
		mVertices[mVerticeIndex++] = x;
		mVertices[mVerticeIndex++] = y;

		// Four vertices of six floats moved the index by 24, so this is the offset where the cell
		// began.
		return mVerticeIndex - 24;
	}

	/**
	 * Writes position, depth and color for a cell whose texture coordinates addRegion already
	 * stored at verticeIndex, skipping the two u, v slots of each vertex; x, y is the cell's
	 * lower-left corner in node space.
	 */
	private void fillQuad(int verticeIndex, float x, float y, float width, float height,
			float packedColor) {
		
		float x2 = x + width;
		float y2 = y + height;

		//0
		mVertices[verticeIndex++] = x;
		mVertices[verticeIndex++] = y;
		mVertices[verticeIndex++] = mVertexZ;
		mVertices[verticeIndex++] = packedColor;
		verticeIndex += 2;

		//1
		mVertices[verticeIndex++] = x2;
		mVertices[verticeIndex++] = y;
		mVertices[verticeIndex++] = mVertexZ;
		mVertices[verticeIndex++] = packedColor;
		verticeIndex += 2;

		//2
		mVertices[verticeIndex++] = x2;
		mVertices[verticeIndex++] = y2;
		mVertices[verticeIndex++] = mVertexZ;
		mVertices[verticeIndex++] = packedColor;
		verticeIndex += 2;

		//3
		mVertices[verticeIndex++] = x;
		mVertices[verticeIndex++] = y2;
		mVertices[verticeIndex++] = mVertexZ;
		mVertices[verticeIndex++] = packedColor;
	}

	/**
	 * Stores cells bottom row first, then middle, then top, and derives each column width and row
	 * height as the largest sub-region in it.
	 */
	private void assignRegions(TextureRegion[] regions) {
		
		// Only an initial color: the first onRender overwrites every stored cell's color, because
		// mBlockDirty starts true.
		float packedColor = Color.WHITE.toFloatBits();
		
		// 左下角
		if (regions[BOTTOM_LEFT] != null) {
			mBottomLeft = addRegion(regions[BOTTOM_LEFT], packedColor);
			
			// This is the first cell checked, so it assigns directly while later cells take the
			// maximum.
			mLeftWidth = regions[BOTTOM_LEFT].getRegionWidth();
			mBottomHeight = regions[BOTTOM_LEFT].getRegionHeight();
		}

		// 底部中间,保留最大的宽度作为中间部分的宽度包括横向拉伸,纵向最大的作为底边部分的高
		if (regions[BOTTOM_CENTER] != null) {
			
			mBottomCenter = addRegion(regions[BOTTOM_CENTER], packedColor);
			
			mMiddleWidth = Math.max(mMiddleWidth, regions[BOTTOM_CENTER].getRegionWidth());
			mBottomHeight = Math.max(mBottomHeight, regions[BOTTOM_CENTER].getRegionHeight());
		}

		// 右下角
		if (regions[BOTTOM_RIGHT] != null) {
			
			mBottomRight = addRegion(regions[BOTTOM_RIGHT], packedColor);
			
			mRightWidth = Math.max(mRightWidth, regions[BOTTOM_RIGHT].getRegionWidth());
			mBottomHeight = Math.max(mBottomHeight, regions[BOTTOM_RIGHT].getRegionHeight());
		}

		// 中部左边
		if (regions[MIDDLE_LEFT] != null) {
			
			mMiddleLeft = addRegion(regions[MIDDLE_LEFT], packedColor);
			
			mLeftWidth = Math.max(mLeftWidth, regions[MIDDLE_LEFT].getRegionWidth());
			mMiddleHeight = Math.max(mMiddleHeight, regions[MIDDLE_LEFT].getRegionHeight());
		}

		// 中部中间
		if (regions[MIDDLE_CENTER] != null) {
			
			mMiddleCenter = addRegion(regions[MIDDLE_CENTER], packedColor);
			
			mMiddleWidth = Math.max(mMiddleWidth, regions[MIDDLE_CENTER].getRegionWidth());
			mMiddleHeight = Math.max(mMiddleHeight, regions[MIDDLE_CENTER].getRegionHeight());
		}

		// 中部右边
		if (regions[MIDDLE_RIGHT] != null) {
			
			mMiddleRight = addRegion(regions[MIDDLE_RIGHT], packedColor);
			
			mRightWidth = Math.max(mRightWidth, regions[MIDDLE_RIGHT].getRegionWidth());
			mMiddleHeight = Math.max(mMiddleHeight, regions[MIDDLE_RIGHT].getRegionHeight());
		}

		// 顶部左边
		if (regions[TOP_LEFT] != null) {
			
			mTopLeft = addRegion(regions[TOP_LEFT], packedColor);
			
			mLeftWidth = Math.max(mLeftWidth, regions[TOP_LEFT].getRegionWidth());
			mTopHeight = Math.max(mTopHeight, regions[TOP_LEFT].getRegionHeight());
		}

		// 顶部中间
		if (regions[TOP_CENTER] != null) {
			
			mTopCenter = addRegion(regions[TOP_CENTER], packedColor);
			
			mMiddleWidth = Math.max(mMiddleWidth, regions[TOP_CENTER].getRegionWidth());
			mTopHeight = Math.max(mTopHeight, regions[TOP_CENTER].getRegionHeight());
		}

		// 顶部右边
		if (regions[TOP_RIGHT] != null) {
			
			mTopRight = addRegion(regions[TOP_RIGHT], packedColor);
			
			mRightWidth = Math.max(mRightWidth, regions[TOP_RIGHT].getRegionWidth());
			mTopHeight = Math.max(mTopHeight, regions[TOP_RIGHT].getRegionHeight());
		}

		// 裁减，如果长度跟指定长度相同就不用裁减了
		if (mVerticeIndex < mVertices.length) {
			
			float[] temp = new float[mVerticeIndex];
			System.arraycopy(mVertices, 0, temp, 0, mVerticeIndex);
			mVertices = temp;
		}
	}

	@Override
	public Object copyWithZone(UIZone zone) {
		
		UINineSprite copy;

		if (zone != null && zone.mCopyObject != null) {

			copy = (UINineSprite) (zone.mCopyObject);
		} else {

			copy = new UINineSprite();
			zone = new UIZone(copy);
		}

		super.copyWithZone(zone);

		copy.mTexture = this.mTexture;
		copy.mBlendSrcFunc = this.mBlendSrcFunc;
		copy.mBlendDstFunc = this.mBlendDstFunc;
		copy.mOpacityModifyRGB = this.mOpacityModifyRGB;

		copy.mBottomLeft = this.mBottomLeft;
		copy.mBottomCenter = this.mBottomCenter;
		copy.mBottomRight = this.mBottomRight;

		copy.mMiddleLeft = this.mMiddleLeft;
		copy.mMiddleCenter = this.mMiddleCenter;
		copy.mMiddleRight = this.mMiddleRight;

		copy.mTopLeft = this.mTopLeft;
		copy.mTopCenter = this.mTopCenter;
		copy.mTopRight = this.mTopRight;

		copy.mLeftWidth = this.mLeftWidth;
		copy.mRightWidth = this.mRightWidth;

		copy.mMiddleWidth = this.mMiddleWidth;
		copy.mMiddleHeight = this.mMiddleHeight;

		copy.mTopHeight = this.mTopHeight;
		copy.mBottomHeight = this.mBottomHeight;

		// The source array may be trimmed, so only its length is copied; a newly created copy
		// keeps mBlockDirty true and rebuilds its positions on its first render.
		copy.mVerticeIndex = this.mVerticeIndex;
		System.arraycopy(this.mVertices, 0, copy.mVertices, 0, this.mVertices.length);

		// The copy shares the texture, so it takes its own reference, which its dispose balances.
		if (mTexture instanceof UITexture) {

			((UITexture) mTexture).retain();
		}

		return copy;
	}

	@Override
	public void dispose() {
		
		// Drops the reference taken in initialize or copyWithZone.
		if (mTexture != null) {
			
			if (mTexture instanceof UITexture) {
				
				((UITexture) mTexture).release();
			}
			
			mTexture = null;
		}
		
		mVertices = null;
		
		super.dispose();
	}

	@Override
	public int getBlendDstFunction() {
		
		return this.mBlendDstFunc;
	}

	@Override
	public int getBlendSrcFunction() {
		
		return this.mBlendSrcFunc;
	}

	public float getBottomHeight() {
		
		return this.mBottomHeight;
	}

	public float getLeftWidth() {
		
		return this.mLeftWidth;
	}

	public float getMiddleHeight() {
		
		return this.mMiddleHeight;
	}

	public float getMiddleWidth() {
		
		return this.mMiddleWidth;
	}

	public float getRightWidth() {
		
		return this.mRightWidth;
	}

	public Texture getTexture() {
		return this.mTexture;
	}

	public float getTopHeight() {
		
		return this.mTopHeight;
	}

	/**
	 * Natural panel height in pixels: the three row heights summed.
	 */
	public float getTotalHeight() {
		
		return this.mTopHeight + this.mMiddleHeight + this.mBottomHeight;
	}

	/**
	 * Natural panel width in pixels: the three column widths summed.
	 */
	public float getTotalWidth() {
		
		return this.mLeftWidth + this.mMiddleWidth + this.mRightWidth;
	}

	/**
	 * Cuts the region in texture pixel space, where y grows downward, so the top row starts at y
	 * 0. Example: a 30×30 region with left 10, right 10, top 5 and bottom 5 has a 10×20 center;
	 * its rows start at y 0, 5 and 25 and its columns at x 0, 10 and 20. Insets larger than the
	 * region throw.
	 */
	protected void initialize(TextureRegion region, int width, int height, int left, int right,
			int top, int bottom) {

		if (region == null) {
			
			throw new UIRuntimeException("Region cannot be null.");
		}

		int regionWidth = region.getRegionWidth();
		int regionHeight = region.getRegionHeight();
		int centerWidth = regionWidth - left - right;
		
		if (centerWidth < 0) {

			throw new UIRuntimeException("Horizontal padding is too large.");
		}
		
		int centerHeight = regionHeight - top - bottom;
		
		if (centerHeight < 0) {
			
			throw new UIRuntimeException("Vertical padding is too large.");
		}

		TextureRegion[] regions = new TextureRegion[9];
		
		// A zero inset or zero center leaves that row or column empty, so its cells stay null and
		// get no quad.
		if (top > 0) {
			
			if (left > 0) {
				
				regions[TOP_LEFT] = new TextureRegion(region, 0, 0, left, top);
			}
			
			if (centerWidth > 0) {
				
				regions[TOP_CENTER] = new TextureRegion(region, left, 0, centerWidth, top);
			}
			
			if (right > 0) {
				
				regions[TOP_RIGHT] = new TextureRegion(region, left + centerWidth, 0, right, top);
			}
		}
		
		if (centerHeight > 0) {
			
			if (left > 0) {
				
				regions[MIDDLE_LEFT] = new TextureRegion(region, 0, top, left, centerHeight);
			}
			
			if (centerWidth > 0) {
				
				regions[MIDDLE_CENTER] = new TextureRegion(region, left, top, centerWidth,
						centerHeight);
			}
			
			if (right > 0) {
				
				regions[MIDDLE_RIGHT] = new TextureRegion(region, left + centerWidth, top, right,
						centerHeight);
			}
		}
		
		if (bottom > 0) {
			
			if (left > 0) {
				
				regions[BOTTOM_LEFT] = new TextureRegion(region, 0, top + centerHeight, left,
						bottom);
			}
			
			if (centerWidth > 0) {
				
				regions[BOTTOM_CENTER] = new TextureRegion(region, left, top + centerHeight,
						centerWidth, bottom);
			}
			
			if (right > 0) {
				
				regions[BOTTOM_RIGHT] = new TextureRegion(region, left + centerWidth, top
						+ centerHeight, right, bottom);
			}
		}

		// All the width is in the right inset (for example width 20 with right 20), so the right
		// column moves into the center column and stretches instead of staying fixed.
		if (left == 0 && centerWidth == 0) {
			
			regions[TOP_CENTER] = regions[TOP_RIGHT];
			regions[MIDDLE_CENTER] = regions[MIDDLE_RIGHT];
			regions[BOTTOM_CENTER] = regions[BOTTOM_RIGHT];
			regions[TOP_RIGHT] = null;
			regions[MIDDLE_RIGHT] = null;
			regions[BOTTOM_RIGHT] = null;
		}
		
		// Likewise, when all the height is in the bottom inset, the bottom row becomes the middle
		// row so it stretches vertically.
		if (top == 0 && centerHeight == 0) {
			
			regions[MIDDLE_LEFT] = regions[BOTTOM_LEFT];
			regions[MIDDLE_CENTER] = regions[BOTTOM_CENTER];
			regions[MIDDLE_RIGHT] = regions[BOTTOM_RIGHT];
			regions[BOTTOM_LEFT] = null;
			regions[BOTTOM_CENTER] = null;
			regions[BOTTOM_RIGHT] = null;
		}

		this.assignRegions(regions);
		
		// The node size defaults to the region's pixel size when width or height is not positive.
		this.setSize(width > 0 ? width : regionWidth, height > 0 ? height : regionHeight);
		this.setAnchorPoint(0.5f, 0.5f);

		// Balanced by the release in dispose.
		if (mTexture instanceof UITexture) {
			((UITexture) mTexture).retain();
		}
	}

	@Override
	public boolean isOpacityModifyRGB() {
		
		return this.mOpacityModifyRGB;
	}

	@Override
	public void onRender(UISpriteBatch spriteBatch) {
		// A per-node shader is set for this draw and reset to null afterwards.
		if (mShaderProgram != null) {
			spriteBatch.setShader(mShaderProgram);
		}
		// The batch's blend state is changed, and later restored, only when it differs from this
		// node's, so following nodes draw with the state that was there before.
		int oldBlendSrcFunc = spriteBatch.getBlendSrcFunc();
		int oldBlendDstFunc = spriteBatch.getBlendDstFunc();
		boolean restorBlend = false;
		if (mBlendSrcFunc != oldBlendSrcFunc || mBlendDstFunc != oldBlendDstFunc) {
			spriteBatch.setBlendFunction(mBlendSrcFunc, mBlendDstFunc);
			restorBlend = true;
		}

		// Positions are in node space, so they need rebuilding only after a size or color change.
		if (mBlockDirty) {

			float width = getWidth();
			float height = getHeight();

			// Column and row boundaries: corners keep their pixel size and the middle takes the
			// rest. Example: width 100 with left 10 and right 15 gives col1 10 and col2 85, so the
			// center column is 75 wide; rows work the same way from the bottom.
			float col1 = mLeftWidth;

			float col2 = width - mRightWidth;

			float row1 = mBottomHeight;

			float row2 = height - mTopHeight;

			float packedColor;

			// Premultiplies RGB by alpha and packs the result in ABGR order, the byte order of
			// libgdx float colors. Example: white at alpha 0.5 packs to 127 in each of the four
			// channels.
			if (mOpacityModifyRGB) {

				float a = mDisplayedColor.a;
				float r = mDisplayedColor.r * a;
				float g = mDisplayedColor.g * a;
				float b = mDisplayedColor.b * a;

				int intBits = (int) (255 * a) << 24 | (int) (255 * b) << 16
						| (int) (255 * g) << 8 | (int) (255 * r);

				packedColor = NumberUtils.intToFloatColor(intBits);
			} else {

				packedColor = mDisplayedColor.toFloatBits();
			}

			// Each stored cell gets its rectangle; cells at -1 are skipped.
			if (mBottomLeft != -1) {
				
				fillQuad(mBottomLeft, 0, 0, col1, row1, packedColor);
			}
			if (mBottomCenter != -1) {
				
				fillQuad(mBottomCenter, col1, 0, col2 - col1, row1, packedColor);
			}
			if (mBottomRight != -1) {
				
				fillQuad(mBottomRight, col2, 0, width - col2, row1, packedColor);
			}

			if (mMiddleLeft != -1) {
				
				fillQuad(mMiddleLeft, 0, row1, col1, row2 - row1, packedColor);
			}

			if (mMiddleCenter != -1) {
				
				fillQuad(mMiddleCenter, col1, row1, col2 - col1, row2 - row1, packedColor);
			}

			if (mMiddleRight != -1) {
				
				fillQuad(mMiddleRight, col2, row1, width - col2, row2 - row1, packedColor);
			}

			if (mTopLeft != -1) {
				
				fillQuad(mTopLeft, 0, row2, col1, height - row2, packedColor);
			}

			if (mTopCenter != -1) {
				
				fillQuad(mTopCenter, col1, row2, col2 - col1, height - row2, packedColor);
			}

			if (mTopRight != -1) {
				
				fillQuad(mTopRight, col2, row2, width - col2, height - row2, packedColor);
			}

			mBlockDirty = false;
		}

		//转换顶点到世界坐标
		System.arraycopy(mVertices, 0, sVerticesTrans, 0, mVertices.length);
		// Transforms x, y and z of each of the mVerticeIndex / 6 vertices in place, stepping 6
		// floats so color and texture coordinates stay untouched; working on the copy keeps
		// mVertices in node space.
		Matrix4.mulVec(UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW).getValues(), sVerticesTrans, 0,
				mVerticeIndex / 6, 6);
		
		// One draw call covers all cells, which is why they must share mTexture.
		spriteBatch.draw(mTexture, sVerticesTrans, 0, mVerticeIndex);

		if (restorBlend) {
			
			spriteBatch.setBlendFunction(oldBlendSrcFunc, oldBlendDstFunc);
		}
		if (mShaderProgram != null) {
			spriteBatch.setShader(null);
		}
	}

	@Override
	public void setBlendDstFunction(int blendDstFunc) {
		
		if (blendDstFunc != this.mBlendDstFunc) {
			
			this.mBlendDstFunc = blendDstFunc;
		}
	}

	/**
	 * Only stores the values; onRender applies them to the batch at draw time.
	 */
	@Override
	public void setBlendFunction(int blendSrcFunc, int blendDstFunc) {
		
		if (blendSrcFunc != this.mBlendSrcFunc || blendDstFunc != this.mBlendDstFunc) {
			
			this.mBlendSrcFunc = blendSrcFunc;
			this.mBlendDstFunc = blendDstFunc;
		}
	}

	@Override
	public void setBlendSrcFunction(int blendSrcFunc) {
		
		if (blendSrcFunc != this.mBlendSrcFunc) {
			
			this.mBlendSrcFunc = blendSrcFunc;
		}
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		
		super.setColor(r, g, b, a);
		// Colors are baked into the vertices, so any color change marks them for rebuilding.
		mBlockDirty = true;
	}

	@Override
	public void setOpacityModifyRGB(boolean bOpacityModifyRGB) {
		
		if (this.mOpacityModifyRGB != bOpacityModifyRGB) {
			
			this.mOpacityModifyRGB = bOpacityModifyRGB;
			mBlockDirty = true;
		}
	}

	@Override
	protected void sizeChanged() {
		
		super.sizeChanged();
		// A new size moves every cell boundary.
		mBlockDirty = true;
	}

	@Override
	protected void updateColor() {
		
		super.updateColor();
		// A change to the displayed color also needs new vertex colors.
		mBlockDirty = true;
	}
}
