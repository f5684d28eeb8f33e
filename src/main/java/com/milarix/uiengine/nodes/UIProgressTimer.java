package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.NumberUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.shaders.UIShaderCache;

/**
 * Draws a sprite's texture as a radial fan or a bar, clipped by mPercentage. Color, opacity and
 * blending are read from and written to the sprite. Geometry is worked out in alpha space, the
 * unit square over the sprite, then mapped to node coordinates and texture coordinates.
 */
public class UIProgressTimer extends UINode implements UIBlendProtocol {
	public static final int TYPE_RADIAL = 0;
	public static final int TYPE_BAR = 1;
	static protected final int PROGRESS_TEXTURE_COORDS_COUNT = 4;

	// Corners of the unit square, two bits (y, x) per corner
	static protected final int PROGRESS_TEXTURE_COORDS = 0x4b;

	static protected final Matrix4 sTmpMatrix = new Matrix4();

	protected final Vector2 mMidPoint = new Vector2();
	protected final Vector2 mBarChangeRate = new Vector2();

	protected Mesh mMesh;

	protected UISprite mSprite;
	protected int mType;
	protected float mPercentage;
	protected boolean mReverseDirection;

	protected float[] mVertices;
	protected int mVerticesCount;

	protected boolean mOpacityModifyRGB = true;

	/**
	 * Constructor
	 *
	 * @param sprite the sprite used to render the progress timer
	 */
	public UIProgressTimer(UISprite sprite) {
		// setSprite reads the sprite's size, so sprite must not be null. No vertices exist until a
		// percentage other than 0 is set, so nothing renders before that.
		setAnchorPoint(0.5f, 0.5f);
		setMidpoint(0.5f, 0.5f);
		setBarChangeRate(1.0f, 1.0f);
		setSprite(sprite);

		// Each vertex is 6 floats: position xyz, one packed color, then uv. A capacity of 8 covers
		// the reversed bar (8 vertices) and the full radial fan (4 corners + midpoint + percentage
		// point + top middle = 7).
		mMesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 8, 0, new VertexAttribute(
			VertexAttributes.Usage.Position, 3, "a_position"), new VertexAttribute(
			VertexAttributes.Usage.ColorPacked, 4, "a_color"), new VertexAttribute(
			VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0"));

		mShaderProgram = UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTextureColor");
	}

	protected void boundaryTexCoord(Vector2 tex, int index) {
		// Reads the corner at the given index from PROGRESS_TEXTURE_COORDS, in reverse bit order when reversed
		if (index < PROGRESS_TEXTURE_COORDS_COUNT) {
			if (mReverseDirection) {
				// Reversed, index i returns the corner that forward order returns for 3 - i, so
				// the corners are walked the other way round.
				tex.x = (((PROGRESS_TEXTURE_COORDS >>> (7 - (index << 1))) & 1));
				tex.y = (((PROGRESS_TEXTURE_COORDS >>> (7 - ((index << 1) + 1))) & 1));
			} else {
				tex.x = (((PROGRESS_TEXTURE_COORDS >>> ((index << 1) + 1)) & 1));
				tex.y = (((PROGRESS_TEXTURE_COORDS >>> (index << 1)) & 1));
			}
		} else {
			tex.set(0, 0);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Clearing mVertices makes onRender and the color setters skip the mesh once it is
		// disposed.
		mVerticesCount = 0;
		mVertices = null;
		if (mMesh != null) {
			mMesh.dispose();
			mMesh = null;
		}
	}

	public Vector2 getBarChangeRate() {
		return new Vector2().set(mBarChangeRate);
	}

	public void getBarChangeRate(Vector2 result) {
		result.set(mBarChangeRate);
	}

	public float getBarChangeRateX() {
		return mBarChangeRate.x;
	}

	public float getBarChangeRateY() {
		return mBarChangeRate.y;
	}

	@Override
	public int getBlendDstFunction() {
		return mSprite.getBlendDstFunction();
	}

	@Override
	public int getBlendSrcFunction() {
		return mSprite.getBlendSrcFunction();
	}

	@Override
	public Color getColor() {
		return mSprite.getColor();
	}

	@Override
	public Color getDisplayedColor() {
		return (mSprite != null ? mSprite.getDisplayedColor() : null);
	}

	@Override
	public float getDisplayedOpacity() {
		return mSprite.getDisplayedOpacity();
	}

	public Vector2 getMidpoint() {
		return new Vector2().set(mMidPoint);
	}

	public void getMidpoint(Vector2 result) {
		result.set(mMidPoint);
	}

	public float getMidpointX() {
		return mMidPoint.x;
	}

	public float getMidpointY() {
		return mMidPoint.y;
	}

	@Override
	public float getOpacity() {
		return mSprite.getOpacity();
	}

	public float getPercentage() {
		return mPercentage;
	}

	public UISprite getSprite() {
		return mSprite;
	}

	public int getType() {
		return mType;
	}

	@Override
	public boolean isOpacityModifyRGB() {
		return mOpacityModifyRGB;
	}

	public boolean isReverseDirection() {
		return mReverseDirection;
	}

	@Override
	public void onRender(UISpriteBatch batch) {
		if ((mVertices != null) && (mSprite != null)) {
			// The batch is ended so its pending sprites draw before this mesh, then restarted for
			// the nodes that follow.
			batch.end();

			Matrix4 projectionMatrix = batch.getCombinedMatrix();
			Matrix4 modelMatrix = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
			// sTmpMatrix is shared by all instances and holds this product only during this call.
			sTmpMatrix.set(projectionMatrix).mul(modelMatrix);
			mShaderProgram.begin();
			mShaderProgram.setUniformMatrix("u_projTrans", sTmpMatrix);
			mShaderProgram.setUniformi("u_texture", 0);

			GL20 gl = Gdx.graphics.getGL20();
			// Blending follows the batch's setting and uses the sprite's blend functions. It is
			// switched off again afterwards.
			if (batch.isBlendingEnabled()) {
				gl.glEnable(GL20.GL_BLEND);
				gl.glBlendFunc(mSprite.mBlendSrcFunc, mSprite.mBlendDstFunc);
			}
			mSprite.mTexture.bind();

			if (mType == TYPE_RADIAL) {
				mMesh.render(mShaderProgram, GL20.GL_TRIANGLE_FAN);
			} else if (mType == TYPE_BAR) {
				if (!mReverseDirection) {
					mMesh.render(mShaderProgram, GL20.GL_TRIANGLE_STRIP);
				} else {
					// The reversed bar is drawn as two separate 4-vertex strips (vertices 0-3 and
					// 4-7). Drawing all 8 as one strip would add triangles bridging the gap
					// between them.
					mMesh.render(mShaderProgram, GL20.GL_TRIANGLE_STRIP, 0, mMesh.getNumVertices() / 2, true);
					mMesh.render(mShaderProgram, GL20.GL_TRIANGLE_STRIP, mMesh.getNumVertices() / 2, mMesh.getNumVertices()/2, true);
				}
			}

			if (batch.isBlendingEnabled()) {
				gl.glDisable(GL20.GL_BLEND);
			}
			mShaderProgram.end();
			batch.begin();
		}
	}

	public void setBarChangeRate(float x, float y) {
		mBarChangeRate.set(x, y);
	}

	public void setBarChangeRate(Vector2 barChangeRate) {
		mBarChangeRate.set(barChangeRate);
	}

	@Override
	public void setBlendDstFunction(int func) {
		mSprite.setBlendDstFunction(func);
	}

	@Override
	public void setBlendFunction(int src, int dst) {
		mSprite.setBlendFunction(src, dst);
	}

	@Override
	public void setBlendSrcFunction(int func) {
		mSprite.setBlendSrcFunction(func);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		mSprite.setColor(r, g, b, a);
		updateColor();
		// Color changes reach the mesh only when the array is uploaded again.
		if (mVertices != null) {
			mMesh.setVertices(mVertices);
		}
	}

	/**
	 * Midpoint is used to modify the progress start position. 
	 * If you're using radials type then the midpoint changes the center point. 
	 * If you're using bar type the the midpoint changes the bar growth.
	 *
	 * <ul>
	 * <li>it expands from the center point in radial type.</li>
	 * <li>it expands from the left/right in horizontal bar type.</li>
	 * <li>it expands from the bottom/top in vertical bar type.</li>
	 * </ul>
	 * 
	 * The default midpoint is (0.5, 0.5), so the progress expands from the center point in radial type, 
	 * and in horizontal/vertical bar type from the center point to 2 sides.
	 *
	 * @param x the x-coordinate of midpoint [0..1]
	 * @param y the y-coordinate of midpoint [0..1]
	 */
	public void setMidpoint(float x, float y) {
		// Each coordinate is clamped to [0, 1]: (1.5, -0.2) becomes (1, 0). The new midpoint takes
		// effect at the next geometry update.
		float minX = Math.min(x, 1);
		float maxX = Math.max(minX, 0);

		float minY = Math.min(y, 1);
		float maxY = Math.max(minY, 0);

		mMidPoint.set(maxX, maxY);
	}

	public void setMidpoint(Vector2 midPoint) {
		mMidPoint.set(midPoint);

		mMidPoint.x = Math.min(mMidPoint.x, 1);
		mMidPoint.x = Math.max(mMidPoint.x, 0);

		mMidPoint.y = Math.min(mMidPoint.y, 1);
		mMidPoint.y = Math.max(mMidPoint.y, 0);
	}

	@Override
	public void setOpacity(float opacity) {
		mSprite.setOpacity(opacity);
		updateColor();
		if (mVertices != null) {
			mMesh.setVertices(mVertices);
		}
	}

	@Override
	public void setOpacityModifyRGB(boolean modify) {
		if (mSprite.mOpacityModifyRGB != modify) {
			mSprite.mOpacityModifyRGB = modify;
			updateColor();
		}
	}

	public void setPercentage(float percentage) {
		// The equality check runs before clamping, and an equal value does nothing. After setType,
		// setSprite or setReverseProgress drop the vertices, nothing is drawn until a different
		// percentage is set.
		if (percentage != mPercentage) {
			// Clamped to [0, 100]: 150 becomes 100 and -5 becomes 0.
			float minPercentage = Math.min(percentage, 100);
			float maxPercentage = Math.max(minPercentage, 0);

			mPercentage = maxPercentage;

			updateProgress();
		}
	}

	public void setReverseProgress(boolean reverseDirection) {
		if (reverseDirection != mReverseDirection) {
			mReverseDirection = reverseDirection;
			// The layouts use different vertex counts (forward bar 4, reversed bar 8, radial index
			// + 3), so the array is dropped and rebuilt by the next update.
			mVerticesCount = 0;
			mVertices = null;
		}
	}

	public void setSprite(UISprite sprite) {
		if (sprite != mSprite) {
			mSprite = sprite;
			// The node takes the sprite's size.
			setSize(mSprite.getWidth(), mSprite.getHeight());
			mVerticesCount = 0;
			mVertices = null;
		}
	}

	public void setType(int type) {
		// Only TYPE_RADIAL and TYPE_BAR build or draw geometry; any other value leaves the node
		// blank.
		if (type != mType) {
			mType = type;
			// Dropped for the same reason as in setReverseProgress.
			mVerticesCount = 0;
			mVertices = null;
		}
	}

	protected void textureCoordFromAlphaPoint(Vector2 texturCoord, Vector2 alpha) {
		float minU = mSprite.mU;
		// Alpha y 0 maps to mV2 and alpha y 1 maps to mV. For u, with mU 0.25 and mU2 0.75, alpha
		// x 0.5 gives 0.5.
		float minV = mSprite.mV2;
		float maxU = mSprite.mU2;
		float maxV = mSprite.mV;

		float alphaX = alpha.x;
		float alphaY = alpha.y;
		// A rotated region stores the image turned in the texture, so the alpha axes are swapped
		// before interpolating.
		if (mSprite.isTextureRectRotated()) {
			alphaX = alpha.y;
			alphaY = alpha.x;
		}
		texturCoord.x = minU * (1.0f - alphaX) + maxU * alphaX;
		texturCoord.y = (1.0f - alphaY) * minV + alphaY * maxV;
	}

	protected void updateBar() {
		float alpha = mPercentage / 100;
		// Half-extent of the visible rectangle on each axis. A change rate of 1 makes that axis
		// grow with the percentage, and 0 keeps it full. With rate (1, 0) at 40% the offset is
		// (0.2, 0.5); around midpoint (0.5, 0.5) that gives min (0.3, 0) and max (0.7, 1).
		Vector2 alphaOffset = new Vector2().set(mBarChangeRate.x * alpha + (1.0f - mBarChangeRate.x) * 1.0f,
			mBarChangeRate.y * alpha + (1.0f - mBarChangeRate.y) * 1.0f).scl(0.5f);

		Vector2 min = new Vector2().set(mMidPoint).sub(alphaOffset);
		Vector2 max = new Vector2().set(mMidPoint).add(alphaOffset);

		// A window sticking out of the unit square is shifted back inside without changing its
		// size. Midpoint x 0 at 40% gives min.x -0.2, which moves the window to [0, 0.4].
		if (min.x < 0.0f) {
			max.x += -min.x;
			min.x = 0.0f;
		}

		if (max.x > 1.0f) {
			min.x -= max.x - 1.0f;
			max.x = 1.0f;
		}

		if (min.y < 0.0f) {
			max.y += -min.y;
			min.y = 0.0f;
		}

		if (max.y > 1.0f) {
			min.y -= max.y - 1.0f;
			max.y = 1.0f;
		}

		float[] vertices = mVertices;
		Vector2 alphaPoint = new Vector2();
		Vector2 vertexPoint = new Vector2();
		Vector2 texturePoint = new Vector2();

		if (!mReverseDirection) {
			if (mVertices == null) {
				mVerticesCount = 4;
				// Four vertices in strip order top-left, bottom-left, top-right, bottom-right form
				// the two triangles of the rectangle.
				mVertices = new float[mVerticesCount * 6];
				vertices = mVertices;
			}

			// TOP-LEFT
			alphaPoint.set(min.x, max.y); // top-left
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[0] = vertexPoint.x;
			vertices[1] = vertexPoint.y;
			vertices[2] = this.mVertexZ;
			vertices[4] = texturePoint.x;
			vertices[5] = texturePoint.y;

			// BOT-LEFT
			alphaPoint.set(min); // bottom-left
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[6] = vertexPoint.x;
			vertices[7] = vertexPoint.y;
			vertices[8] = this.mVertexZ;
			vertices[10] = texturePoint.x;
			vertices[11] = texturePoint.y;

			// TOP-RIGHT
			alphaPoint.set(max); // top-right
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[12] = vertexPoint.x;
			vertices[13] = vertexPoint.y;
			vertices[14] = this.mVertexZ;
			vertices[16] = texturePoint.x;
			vertices[17] = texturePoint.y;

			// BOT-RIGHT
			alphaPoint.set(max.x, min.y); // bottom-right
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[18] = vertexPoint.x;
			vertices[19] = vertexPoint.y;
			vertices[20] = this.mVertexZ;
			vertices[22] = texturePoint.x;
			vertices[23] = texturePoint.y;
		} else {
			// Reversed, the bar shows what lies outside the [min.x, max.x] window. Vertices 0-3
			// run from the left edge to min.x, and vertices 4-7 from max.x to the right edge. The
			// four outer corners do not depend on the percentage, so they are written only when
			// the array is allocated; setSprite and setReverseProgress drop the array to force
			// that again.
			if (mVertices == null) {
				mVerticesCount = 8;
				mVertices = new float[mVerticesCount * 6];
				vertices = mVertices;

				// TOP-LEFT for bar1
				alphaPoint.set(0, 1); // top-left for bar1
				vertexFromAlphaPoint(vertexPoint, alphaPoint);
				textureCoordFromAlphaPoint(texturePoint, alphaPoint);
				vertices[0] = vertexPoint.x;
				vertices[1] = vertexPoint.y;
				vertices[2] = this.mVertexZ;
				vertices[4] = texturePoint.x;
				vertices[5] = texturePoint.y;

				// BOT-LEFT for bar1
				alphaPoint.set(0, 0); // bot-left for bar1
				vertexFromAlphaPoint(vertexPoint, alphaPoint);
				textureCoordFromAlphaPoint(texturePoint, alphaPoint);
				vertices[6] = vertexPoint.x;
				vertices[7] = vertexPoint.y;
				vertices[8] = this.mVertexZ;
				vertices[10] = texturePoint.x;
				vertices[11] = texturePoint.y;

				// TOP-RIGHT for bar2
				alphaPoint.set(1, 1); // top-right for bar2
				vertexFromAlphaPoint(vertexPoint, alphaPoint);
				textureCoordFromAlphaPoint(texturePoint, alphaPoint);
				vertices[36] = vertexPoint.x;
				vertices[37] = vertexPoint.y;
				vertices[38] = this.mVertexZ;
				vertices[40] = texturePoint.x;
				vertices[41] = texturePoint.y;

				// BOT-RIGHT for bar2
				alphaPoint.set(1, 0); // bot-right for bar2
				vertexFromAlphaPoint(vertexPoint, alphaPoint);
				textureCoordFromAlphaPoint(texturePoint, alphaPoint);
				vertices[42] = vertexPoint.x;
				vertices[43] = vertexPoint.y;
				vertices[44] = this.mVertexZ;
				vertices[46] = texturePoint.x;
				vertices[47] = texturePoint.y;
			}

			// TOP-RIGHT for bar1
			alphaPoint.set(min.x, max.y);
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[12] = vertexPoint.x;
			vertices[13] = vertexPoint.y;
			vertices[14] = this.mVertexZ;
			vertices[16] = texturePoint.x;
			vertices[17] = texturePoint.y;

			// BOT-RIGHT for bar1
			alphaPoint.set(min);
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[18] = vertexPoint.x;
			vertices[19] = vertexPoint.y;
			vertices[20] = this.mVertexZ;
			vertices[22] = texturePoint.x;
			vertices[23] = texturePoint.y;

			// TOP-LEFT for bar2
			alphaPoint.set(max);
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[24] = vertexPoint.x;
			vertices[25] = vertexPoint.y;
			vertices[26] = this.mVertexZ;
			vertices[28] = texturePoint.x;
			vertices[29] = texturePoint.y;

			// BOT-LEFT for bar2
			alphaPoint.set(max.x, min.y);
			vertexFromAlphaPoint(vertexPoint, alphaPoint);
			textureCoordFromAlphaPoint(texturePoint, alphaPoint);
			vertices[30] = vertexPoint.x;
			vertices[31] = vertexPoint.y;
			vertices[32] = this.mVertexZ;
			vertices[34] = texturePoint.x;
			vertices[35] = texturePoint.y;
		}

		updateColor();

		mMesh.setVertices(vertices);
	}

	@Override
	protected void updateColor() {
		if (mVertices != null) {
			float colorR = mSprite.mDisplayedColor.r;
			float colorG = mSprite.mDisplayedColor.g;
			float colorB = mSprite.mDisplayedColor.b;
			float colorA = mSprite.mDisplayedColor.a;

			if (mSprite.mOpacityModifyRGB) {
				colorR *= colorA;
				colorG *= colorA;
				colorB *= colorA;
			}

			// Packs ABGR, with alpha in the top byte and red in the low byte, the order libgdx
			// packed colors use. With opacityModifyRGB on, red 1 at alpha 0.5 becomes 127.
			int color = (((int) (255 * colorA)) << 24) | (((int) (255 * colorB)) << 16) | (((int) (255 * colorG)) << 8)
				| (((int) (255 * colorR)));
			float textureColor = NumberUtils.intToFloatColor(color);

			float[] vertices = mVertices;

			// Only the first mVerticesCount vertices are live, and offset 3 of each holds the
			// color.
			for (int i = 0; i < mVerticesCount; i++) {
				vertices[i * 6 + 3] = textureColor;
			}
		}
	}

	@Override
	protected void updateDisplayedColor(Color parentColor) {
		mSprite.updateDisplayedColor(parentColor);
		updateColor();
		if (mVertices != null) {
			mMesh.setVertices(mVertices);
		}
	}

	protected void updateProgress() {
		if (mType == TYPE_RADIAL) {
			updateRadial();
		} else if (mType == TYPE_BAR) {
			updateBar();
		}
	}

	/**
	 * Intersects line AB with line CD. On success out.x is the parameter S along AB and out.y
	 * the parameter T along CD of the crossing point (A + S * (B - A) = C + T * (D - C)).
	 * Returns false for parallel lines or a degenerate segment.
	 */
	private static boolean lineIntersect(Vector2 a, Vector2 b, Vector2 c, Vector2 d, Vector2 out) {
		float bax = b.x - a.x, bay = b.y - a.y;
		float dcx = d.x - c.x, dcy = d.y - c.y;
		float acx = a.x - c.x, acy = a.y - c.y;
		float denom = bax * dcy - bay * dcx;
		if (denom == 0) {
			return false;
		}
		out.set((dcx * acy - dcy * acx) / denom, (bax * acy - bay * acx) / denom);
		return true;
	}

	protected void updateRadial() {
		float alpha = mPercentage / 100.0f;
		// angle in degrees
		float angle = (mReverseDirection ? alpha : (1.0f - alpha)) * 360.0f;

		Vector2 topMid = new Vector2().set(mMidPoint.x, 1.0f);
		Vector2 percentagePt = new Vector2().set(topMid);
		percentagePt.rotateAround(mMidPoint, angle);

		// Percentage calculations

		int index = 0;
		float hit = 0.0f;

		Vector2 percentPoint = new Vector2();

		// At 0% the fan is midpoint, top middle, top middle, which covers nothing. At 100%, index
		// 4 places all four corners between the two top-middle vertices.
		if (alpha == 0.0f) {
			// More efficient since we don't always need to check intersection
			// if the percentage is 0
			index = 0;
			percentPoint.set(topMid);
		} else if (alpha == 1.0f) {
			// More efficient since we don't always need to check intersection
			// if the percentage is 1
			index = 4;
			percentPoint.set(topMid);
		} else {
			// We need to find the intersection point of the ray(midpoint -> percentage point)
			// and the rect boundary, so we test each edge segment to find the closest intersection.

			// hit is the distance along the ray, as a fraction of (percentagePt - mMidPoint),
			// of the closest intersection found so far.
			hit = (float) Integer.MAX_VALUE;

			Vector2 intersection = new Vector2();
			Vector2 lineP1 = new Vector2();
			Vector2 lineP2 = new Vector2();

			for (int i = 0; i <= PROGRESS_TEXTURE_COORDS_COUNT; i++) {
				// Index of the previous corner, wrapping round, so i 0 pairs with corner 3.
				int pIndex = (i + (PROGRESS_TEXTURE_COORDS_COUNT) - 1) % PROGRESS_TEXTURE_COORDS_COUNT;

				// Lines 1 to 3 are whole edges of the unit square; the remaining edge is split
				// at the midpoint's x into line 0 and line 4.
				boundaryTexCoord(lineP1, i % PROGRESS_TEXTURE_COORDS_COUNT);
				boundaryTexCoord(lineP2, pIndex);

				if (i == 0) {
					intersection.set(lineP2);
					lineP2.set(lineP1).lerp(intersection, 1.0f - mMidPoint.x);
				} else if (i == 4) {
					lineP1.lerp(lineP2, 1.0f - mMidPoint.x);
				}

				if (lineIntersect(lineP1, lineP2, mMidPoint, percentagePt, intersection)) {
					if (((i == 0 || i == 4) ? ((0.f <= intersection.x) && (intersection.x <= 1.f)) : true)) {
						// A negative ray parameter lies behind the midpoint. The smallest
						// non-negative one is the boundary crossing nearest the midpoint.
						if ((intersection.y >= 0.f) && (intersection.y < hit)) {
							hit = intersection.y;
							// index ends up as the number of corners the fan must include, 0 to 4.
							index = i;
						}
					}
				}
			}

			percentPoint.x = mMidPoint.x + hit * (percentagePt.x - mMidPoint.x);
			percentPoint.y = mMidPoint.y + hit * (percentagePt.y - mMidPoint.y);
		}

		// Percentage has been calculated, time to build the triangle fans mesh

		// The vertices an fan contains are:
		// - a origin vertex located at UIProgressTimer's midpoint
		// - the vertices located on the edge of the sprite
		// - a vertex located at the percentage position
		// - a vertex located at the top middle

		boolean sameIndexCount = true;

		// When the count is unchanged, the corner vertices from the previous build are kept. Only
		// the midpoint, the percentage point and the top middle are rewritten.
		if (mVerticesCount != index + 3) // midpoint + percentage point + top middle
		{
			sameIndexCount = false;
			mVerticesCount = 0;
			mVertices = null;
		}

		if (mVertices == null) {
			mVerticesCount = index + 3;
			mVertices = new float[mVerticesCount * 6];// position+color+texcoord
		}
		// Runs after allocation, since a fresh array would otherwise leave every vertex color at
		// zero.
		updateColor();

		Vector2 vertexPoint = new Vector2();
		Vector2 texturePoint = new Vector2();
		Vector2 internalBoundaryPt = new Vector2();

		float[] vertices = mVertices;

		// First we populate the array with the mMidPoint, then the
		// boundary corners passed so far, in reverse order
		vertexFromAlphaPoint(vertexPoint, mMidPoint);
		textureCoordFromAlphaPoint(texturePoint, mMidPoint);
		vertices[0] = vertexPoint.x;
		vertices[1] = vertexPoint.y;
		vertices[2] = this.mVertexZ;
		vertices[4] = texturePoint.x;
		vertices[5] = texturePoint.y;

		if (!sameIndexCount) {
			for (int i = 0; i < index; i++) {
				boundaryTexCoord(internalBoundaryPt, i);

				vertexFromAlphaPoint(vertexPoint, internalBoundaryPt);
				textureCoordFromAlphaPoint(texturePoint, internalBoundaryPt);

				// Corner i goes to slot index - i + 1, so corners sit in reverse order after the
				// percentage point. With index 3, corner 2 lands in slot 2 and corner 0 in slot 4,
				// just before the top middle in slot 5.
				int newOffset = (index - i - 1 + 2) * 6;
				vertices[newOffset + 0] = vertexPoint.x;
				vertices[newOffset + 1] = vertexPoint.y;
				vertices[newOffset + 2] = this.mVertexZ;
				vertices[newOffset + 4] = texturePoint.x;
				vertices[newOffset + 5] = texturePoint.y;
			}
		}

		// The percentage point is always the second vertex
		vertexFromAlphaPoint(vertexPoint, percentPoint);
		textureCoordFromAlphaPoint(texturePoint, percentPoint);
		vertices[6] = vertexPoint.x;
		vertices[7] = vertexPoint.y;
		vertices[8] = this.mVertexZ;
		vertices[10] = texturePoint.x;
		vertices[11] = texturePoint.y;

		// The top middle point is always the last vertex
		vertexFromAlphaPoint(vertexPoint, topMid);
		textureCoordFromAlphaPoint(texturePoint, topMid);

		int newOffset = (mVerticesCount - 1) * 6;
		vertices[newOffset + 0] = vertexPoint.x;
		vertices[newOffset + 1] = vertexPoint.y;
		vertices[newOffset + 2] = this.mVertexZ;
		vertices[newOffset + 4] = texturePoint.x;
		vertices[newOffset + 5] = texturePoint.y;

		// upload the fan vertices to the mesh
		mMesh.setVertices(mVertices);
	}

	/**
	 * Alpha 0..1 maps to 0..width and 0..height; width 200 at alpha x 0.25 gives 50.
	 */
	protected void vertexFromAlphaPoint(Vector2 vertexPoint, Vector2 alpha) {
		float minX = 0;
		float minY = 0;
		float maxX = mSprite.getWidth();
		float maxY = mSprite.getHeight();
		vertexPoint.x = maxX * alpha.x + (1.0f - alpha.x) * minX;
		vertexPoint.y = (1.0f - alpha.y) * minY + maxY * alpha.y;
	}
}
