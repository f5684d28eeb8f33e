/*
 * Builds a deformable grid mesh over a node's image: calculateVertexPoints lays out (mGridNumX +
 * 1) * (mGridNumY + 1) vertices of position plus UV, with two indexed triangles per cell. It keeps
 * two vertex arrays: the starting originals, and the transformed copy that setVertex edits and
 * render uploads each frame. Effects can therefore move grid points while still reading their
 * starting positions. Vertex (x, y) sits at float offset (x * (mGridNumY + 1) + y) * VERTEX_SIZE
 * in both arrays, and the static scratch buffers are shared by every instance.
 */
package com.milarix.uiengine.grid;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIStage;

/**
 * 3D网格渲染实现类
 * 
 */
public class UIGrid3D extends UIGridBase {
	
	// 缓存变量
	protected static final Matrix4 sCombinedMatrix = new Matrix4();
	/**
	 * Per-cell scratch space: sTempUV holds four UV pairs, sTempPoints four corner positions and
	 * sTempPointIdx their float offsets; being static, they must not be used by overlapping calls.
	 */
	protected static final float[] sTempUV = new float[8];
	protected static final Vector3[] sTempPoints = new Vector3[4];
	protected static final int[] sTempPointIdx = new int[4];
	
	static {
		for (int i = 0; i < sTempPoints.length; i++) {
			sTempPoints[i] = new Vector3();
		}
	}
	

	// 每个顶点的浮点数（X，Y，Z，U，V）
	protected static final int VERTEX_SIZE = 5;
	
	
	protected Mesh mMesh;

	protected short[] mIndices;

	/**
	 * Baseline positions and UVs, copied from the transformed array after layout and again by
	 * reuse.
	 */
	protected float[] mOriginalVertices;
	protected float[] mTransformedVertices;
	
	
	/** 
	 * 构造方法。
	 * 
	 * @param originalNode
	 * 				根节点
	 * @param width
	 *        		网格宽度
	 * @param height
	 *        		网格高度
	 * @param gridNumX
	 *        		X轴网格单元数
	 * @param gridNumY
	 *        		Y轴网格单元数
	 * @param isTextureFlipped
	 *        		纹理是否反向绘制
	 */
	public UIGrid3D(UINode originalNode, float width, float height, int gridNumX, int gridNumY, boolean isTextureFlipped) {
		super();
		initWithNode(originalNode, width, height, gridNumX, gridNumY, isTextureFlipped);
	}
	

	/**
	 * 构造方法
	 * @param originalNode
	 *        		根节点
	 * @param gridNumX
	 *        		X轴网格单元数
	 * @param gridNumY
	 *        		Y轴网格单元数
	 */
	public UIGrid3D(UINode originalNode, int gridNumX, int gridNumY) {
		this(originalNode, gridNumX, gridNumY, false);
	}
	
	/**
	 * @param originalNode
	 * 				根节点
	 * @param gridNumX
	 *        		X轴网格单元数
	 * @param gridNumY
	 *        		Y轴网格单元数
	 * @param isTextureFlipped
	 *        		纹理是否反向绘制
	 */
	public UIGrid3D(UINode originalNode, int gridNumX, int gridNumY, boolean isTextureFlipped) {
		super();
		initWithNode(originalNode, gridNumX, gridNumY, isTextureFlipped);
	}
	
	
	/**
	 * {@inheritDoc}
	 * 第一次运行时，网格顶点的对应关系
	 */
	@Override
	protected void calculateVertexPoints() {
		// For 2 by 3 cells this gives 2 * 3 * 6 = 36 indices over 3 * 4 = 12 shared vertices;
		// indices are stored as shorts, so the vertex count must stay within the short range.
		int vertexCnt = mGridNumX * mGridNumY * 6;
		int vertexXCnt= (mGridNumX + 1) * (mGridNumY + 1);
		if (mMesh != null) {
			mMesh.dispose();
		}
		
		mMesh = new Mesh(VertexDataType.VertexArray, false, vertexXCnt, vertexCnt, new VertexAttribute(
				Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE), new VertexAttribute(Usage.TextureCoordinates,
				2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
		
		mIndices = new short[vertexCnt];
		mOriginalVertices = new float[vertexXCnt * VERTEX_SIZE];
		mTransformedVertices = new float[vertexXCnt * VERTEX_SIZE];
		
		int texIdxBase = 0;
		
		int[] pointIdx = sTempPointIdx;
		float[] tempUV = sTempUV;
		Vector3[] tmpPoints = sTempPoints;

		float ratioX = 1.0F / mTargetWidth, ratioY = 1.0F / mTargetHeight;
		float startX, startY, endX, endY;
		int tempT;
		// The outer variable named y walks the cells along X and the inner x walks along Y, so
		// startX comes from y and startY from x.
		for (int y = 0; y < mGridNumX; y++) {
			for (int x = 0; x < mGridNumY; x++) {
				//1.需要确定对应的index
				startX = y * mGridStepWidth; 
				endX = startX + mGridStepWidth;
				startY = x * mGridStepHeight;
				endY =  startY + mGridStepHeight; 
				
				// vertexIdx for every vertex
				short idx0 = (short)(y * (mGridNumY + 1) + x);
				// Example with mGridNumY = 3 and cell y = 1, x = 2: the corners are 6, 10, 11 and
				// 7, matching (startX, startY), (endX, startY), (endX, endY) and (startX, endY).
				short idx1 = (short)((y + 1) * (mGridNumY + 1) + x);
				short idx2 = (short)((y + 1) * (mGridNumY + 1) + (x + 1));
				short idx3 = (short)(y * (mGridNumY + 1) + (x + 1));
				
				// Each cell owns six index slots; with mGridNumX = 2, cell y = 1, x = 2 starts at
				// (2 * 2 + 1) * 6 = 30.
				texIdxBase = (x * mGridNumX + y) * 6;
				
				// OpenGLES做顶点变换时需要使用顶点索引
				mIndices[texIdxBase++] = idx0;
				mIndices[texIdxBase++] = idx1;
				mIndices[texIdxBase++] = idx3;
				// 重复拷贝一个
				mIndices[texIdxBase++] = idx1;
				mIndices[texIdxBase++] = idx2;
				mIndices[texIdxBase++] = idx3;
				
				//for pointIdx
				pointIdx[0] = idx0 * VERTEX_SIZE;
				pointIdx[1] = idx1 * VERTEX_SIZE;
				pointIdx[2] = idx2 * VERTEX_SIZE;
				pointIdx[3] = idx3 * VERTEX_SIZE;
				//for vertex positions
				tmpPoints[0].set(startX, startY, 0);
				tmpPoints[1].set(endX, startY, 0);
				tmpPoints[2].set(endX, endY, 0);
				tmpPoints[3].set(startX, endY, 0);
				
				startX *= ratioX;
				endX *= ratioX;
				if (!mIsTextureFlipped) {
					startY *= ratioY;
					endY *= ratioY;
				} else {
					// When flipped, V is measured from the top: with mTargetHeight 100, a row at
					// 25 gets V = 0.75 instead of 0.25.
					startY = (mTargetHeight - startY) * ratioY;
					endY = (mTargetHeight - endY) * ratioY;
				}
				
				tempUV[0] = startX;
				tempUV[1] = startY;
				tempUV[2] = endX;
				tempUV[3] = startY;
				
				tempUV[4] = endX;
				tempUV[5] = endY;
				tempUV[6] = startX;
				tempUV[7] = endY;
				
				// Neighbouring cells write their shared corners with identical values, so the
				// overwrite order does not matter.
				for (int k = 0; k < 4; k++) {
					tempT = k << 1;
					Vector3 tmpVector = tmpPoints[k];
					int pos = pointIdx[k];
					mTransformedVertices[pos++] = tmpVector.x;
					mTransformedVertices[pos++] = tmpVector.y;
					mTransformedVertices[pos++] = tmpVector.z;
					mTransformedVertices[pos++] = tempUV[tempT++];
					mTransformedVertices[pos] = tempUV[tempT];
				}
			}
		}
		
		// create a origin copy
		System.arraycopy(mTransformedVertices, 0, mOriginalVertices, 0, vertexXCnt * VERTEX_SIZE);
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
		// After dispose, the accessors and render must not be called because the mesh and arrays
		// are null.
		mOriginalVertices = null;
		mTransformedVertices = null;
	}
	
	/**
	 * 获取原始的UV
	 * @param x 网格坐标x值
	 * @param y 网格坐标y值
	 * @param out UV值
	 */
	public void getOriginalUV(int x, int y, Vector2 out) {
		// Example with mGridNumY = 3: point (1, 2) starts at (1 * 4 + 2) * 5 = 30, so its UV is at
		// floats 33 and 34.
		int pos = (x * (mGridNumY + 1) + y) * VERTEX_SIZE;
		out.set(mOriginalVertices[pos + 3], mOriginalVertices[pos + 4]);
	}

	/**
	 * 获取原始的坐标值
	 * @param x 网格坐标x值
	 * @param y 网格坐标y值
	 * @param out 顶点坐标值
	 */
	public void getOriginalVertex(int x, int y, Vector3 out) {
		int pos = (x * (mGridNumY + 1) + y) * VERTEX_SIZE;
		out.set(mOriginalVertices[pos], mOriginalVertices[pos + 1], mOriginalVertices[pos + 2]);
	}

	/**
	 * 获取顶点位置
	 * @param x 网格坐标x值
	 * @param y 网格坐标y值
	 * @param out 顶点坐标值
	 */
	public void getVertex(int x, int y, Vector3 out) {
		int pos = (x * (mGridNumY + 1) + y) * VERTEX_SIZE;
		out.set(mTransformedVertices[pos], mTransformedVertices[pos + 1], mTransformedVertices[pos + 2]);
	}
	
	@Override
	public void render() {
		// The camera's combined matrix is multiplied by the current model-view matrix from
		// UIGLMatrix, so grid coordinates are drawn in the node's current transform.
		Matrix4 groupRendererMatrix = UIStage.getInstance().getCamera().combined;

		Matrix4 curMatirx = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
		
		sCombinedMatrix.set(groupRendererMatrix).mul(curMatirx);
		
		mShaderProgram.begin();
		mShaderProgram.setUniformMatrix("u_projTrans", sCombinedMatrix);
		
		Gdx.gl.glEnable(GL20.GL_BLEND);
		// Source factor ONE with ONE_MINUS_SRC_ALPHA expects premultiplied-alpha colors; blending
		// is switched off unconditionally after the draw.
		Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		mMesh.setVertices(mTransformedVertices);
		mMesh.render(mShaderProgram, GL20.GL_TRIANGLES);
		
		// disable blend
		Gdx.gl.glDisable(GL20.GL_BLEND);
		
		mShaderProgram.end();
	}

	@Override
	public void reuse() {
		// While mReuseGrid is positive, the current deformation becomes the new baseline in the
		// original array and the counter drops by one; at zero nothing is copied.
		if (mReuseGrid > 0) {
			int vertexXCnt= (mGridNumX + 1) * (mGridNumY + 1);
			System.arraycopy(mTransformedVertices, 0, mOriginalVertices, 0, vertexXCnt * VERTEX_SIZE);
			mReuseGrid--;
		}
	}
	
	/**
	 * Writes the UV into the transformed array that render uploads, leaving mOriginalVertices
	 * untouched.
	 */
	public void setOriginalUV(int x, int y, Vector2 vertex) {
		int pos = (x * (mGridNumY + 1) + y) * VERTEX_SIZE;
		// first three are vertex
		mTransformedVertices[pos + 3] = vertex.x;
		mTransformedVertices[pos + 4] = vertex.y;
	}

	/**
	 * Only the three position floats change; the vertex's UV stays as laid out.
	 */
	public void setVertex(int x, int y, float x1, float y1, float z) {
		int pos = (x * (mGridNumY + 1) + y) * VERTEX_SIZE;
		// first three are position, last two are UV
		mTransformedVertices[pos++] = x1;
		mTransformedVertices[pos++] = y1;
		mTransformedVertices[pos++] = z;
	}

	public void setVertex(int x, int y, Vector3 vertex) {
		int pos = (x * (mGridNumY + 1) + y) * VERTEX_SIZE;
		// first three are position, last two are UV
		mTransformedVertices[pos++] = vertex.x;
		mTransformedVertices[pos++] = vertex.y;
		mTransformedVertices[pos++] = vertex.z;
	}
	
}
