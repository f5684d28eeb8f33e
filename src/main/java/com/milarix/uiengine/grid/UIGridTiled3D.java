/*
 * Splits the captured image into independent quads, one per grid cell, each with its own four
 * vertices so that effects can move tiles apart. Two copies of the vertex data are kept. The
 * original copy holds the layout built by calculateVertexPoints; the transformed copy is edited
 * through setTile and uploaded to the mesh on every render. reuse copies the transformed data over
 * the original so the next effect starts from the current shape.
 */
package com.milarix.uiengine.grid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

public class UIGridTiled3D extends UIGridBase {
	/**
	 * Float offsets within one tile's 20-float block for its four corners, in the order written by
	 * calculateVertexPoints: (x1,y1), (x2,y1), (x1,y2), (x2,y2).
	 */
	public static final int X1 = 0;
	public static final int Y1 = 1;
	public static final int Z1 = 2;
	public static final int U1 = 3;
	public static final int V1 = 4;

	public static final int X2 = 5;
	public static final int Y2 = 6;
	public static final int Z2 = 7;
	public static final int U2 = 8;
	public static final int V2 = 9;

	public static final int X3 = 10;
	public static final int Y3 = 11;
	public static final int Z3 = 12;
	public static final int U3 = 13;
	public static final int V3 = 14;

	public static final int X4 = 15;
	public static final int Y4 = 16;
	public static final int Z4 = 17;
	public static final int U4 = 18;
	public static final int V4 = 19;

	/**
	 * Three position floats plus two texture coordinates per vertex.
	 */
	public static final int VERTEX_SIZE = 5;

	/**
	 * Scratch matrix shared by every instance and rebuilt at the start of each render.
	 */
	protected static final Matrix4 sCombinedMatrix = new Matrix4();

	protected Mesh mMesh;

	protected float[] mOriginalVertices;
	protected float[] mTransformedVertices;

	protected short[] mIndices;

	public UIGridTiled3D(UINode target, int gridNumX, int gridNumY) {
		this(target, gridNumX, gridNumY, false);
	}

	public UIGridTiled3D(UINode target, int gridNumX, int gridNumY, boolean flipTexture) {
		initWithNode(target, gridNumX, gridNumY, flipTexture);
	}

	protected void calculateVertexPoints() {
		// Tile count. Example: a 4x2 grid gives 8 tiles, 32 vertices, 48 indices and 160 floats.
		// Indices are shorts, so 4 times the tile count must stay below 32768.
		int numOfPoints = mGridNumX * mGridNumY;

		// This method also runs when the flip flag changes, so any previous mesh is released
		// first.
		if (mMesh != null) {
			mMesh.dispose();
		}

		mMesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 4 * numOfPoints, 6 * numOfPoints,

		new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));

		mIndices = new short[numOfPoints * 6];

		mOriginalVertices = new float[numOfPoints * VERTEX_SIZE * 4];
		mTransformedVertices = new float[numOfPoints * VERTEX_SIZE * 4];

		// Texture coordinates are position divided by target size, spanning 0..1. Example: width
		// 100, step 25, tile x=1 gives x 25..50 and u 0.25..0.5.
		float texelWidth = (float) (1.0 / mTargetWidth);
		float texelHeight = (float) (1.0 / mTargetHeight);

		int i = 0;
		float[] vertices = mTransformedVertices;

		// x is the outer loop, so tile (x,y) starts at block x*gridNumY+y, which is the offset
		// getTile and setTile use.
		for (int x = 0; x < mGridNumX; x++) {
			for (int y = 0; y < mGridNumY; y++) {
				float x1 = x * mGridStepWidth;
				float x2 = x1 + mGridStepWidth;

				float y1 = y * mGridStepHeight;
				float y2 = y1 + mGridStepHeight;

				float texX1 = x1 * texelWidth;
				float texX2 = x2 * texelWidth;

				float texY1;
				float texY2;

				if (!mIsTextureFlipped) {
					texY1 = y1 * texelHeight;
					texY2 = y2 * texelHeight;
				} else {
					texY1 = (mTargetHeight - y1) * texelHeight;
					texY2 = (mTargetHeight - y2) * texelHeight;
				}

				vertices[i++] = x1;
				vertices[i++] = y1;
				vertices[i++] = 0;

				vertices[i++] = texX1;
				vertices[i++] = texY1;

				vertices[i++] = x2;
				vertices[i++] = y1;
				vertices[i++] = 0;

				vertices[i++] = texX2;
				vertices[i++] = texY1;

				vertices[i++] = x1;
				vertices[i++] = y2;
				vertices[i++] = 0;

				vertices[i++] = texX1;
				vertices[i++] = texY2;

				vertices[i++] = x2;
				vertices[i++] = y2;
				vertices[i++] = 0;

				vertices[i++] = texX2;
				vertices[i++] = texY2;
			}
		}

		// Snapshot of the fresh layout, kept as the untouched reference.
		System.arraycopy(mTransformedVertices, 0, mOriginalVertices, 0, numOfPoints * VERTEX_SIZE * 4);

		short[] indices = mIndices;

		// Two triangles per tile, (0,1,2) and (1,3,2), which share the diagonal between corners 1
		// and 2.
		for (i = 0; i < numOfPoints; i++) {
			int baseIndex = i * 6;
			short baseVertex = (short) (i * 4);

			indices[baseIndex++] = (short) (baseVertex + 0);
			indices[baseIndex++] = (short) (baseVertex + 1);
			indices[baseIndex++] = (short) (baseVertex + 2);
			indices[baseIndex++] = (short) (baseVertex + 1);
			indices[baseIndex++] = (short) (baseVertex + 3);
			indices[baseIndex++] = (short) (baseVertex + 2);
		}

		mMesh.setIndices(mIndices);
	}

	@Override
	public void dispose() {
		super.dispose();

		if (mMesh != null) {
			mMesh.dispose();
			mMesh = null;
		}

		mIndices = null;
		mOriginalVertices = null;
		mTransformedVertices = null;
	}

	/**
	 * Offset example: with gridNumY=2, tile (1,1) starts at (1*2+1)*20=60. No bounds check is made
	 * on x and y.
	 */
	public void getOriginalTile(int x, int y, float[] dst) {
		int begin = (x * mGridNumY + y) * (4 * VERTEX_SIZE);

		System.arraycopy(mOriginalVertices, begin, dst, 0, 4 * VERTEX_SIZE);
	}

	public void getTile(int x, int y, float[] dst) {
		int begin = (x * mGridNumY + y) * (4 * VERTEX_SIZE);

		System.arraycopy(mTransformedVertices, begin, dst, 0, 4 * VERTEX_SIZE);
	}

	/**
	 * Combines the stage camera with the current modelview, so the GL matrix work from
	 * restoreProjection applies. The vertices are re-uploaded on each call, so setTile edits show
	 * on the next frame.
	 */
	public void render() {
		Matrix4 cameraMatrix = UIStage.getInstance().getCamera().combined;
		Matrix4 glMatrix = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);

		sCombinedMatrix.set(cameraMatrix).mul(glMatrix);

		mShaderProgram.begin();
		mShaderProgram.setUniformMatrix("u_projTrans", sCombinedMatrix);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		// A source factor of ONE treats the colors as already multiplied by alpha.
		Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		mMesh.setVertices(mTransformedVertices);
		mMesh.render(mShaderProgram, GL20.GL_TRIANGLES);

		Gdx.gl.glDisable(GL20.GL_BLEND);

		mShaderProgram.end();
	}

	/**
	 * Makes the current transformed layout the new baseline, then decrements the counter; it does
	 * nothing at zero.
	 */
	public void reuse() {
		if (mReuseGrid > 0) {
			int numOfPoints = mGridNumX * mGridNumY;

			System.arraycopy(mTransformedVertices, 0, mOriginalVertices, 0, numOfPoints * VERTEX_SIZE * 4);

			mReuseGrid--;
		}
	}

	/**
	 * coords must hold at least 20 floats in the corner order of the X1..V4 constants.
	 */
	public void setTile(int x, int y, float[] coords) {
		int begin = (x * mGridNumY + y) * (4 * VERTEX_SIZE);

		System.arraycopy(coords, 0, mTransformedVertices, begin, 4 * VERTEX_SIZE);
	}

}
