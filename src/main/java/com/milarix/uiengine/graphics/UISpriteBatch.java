package com.milarix.uiengine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;
import com.milarix.uiengine.shaders.UIShaderCache;

import java.nio.Buffer;

/**
 * The engine's sprite batch: like libGDX's SpriteBatch, but every vertex carries a z, so one
 * vertex is six floats (x, y, z, packed colour, u, v) and one quad is 24 floats, corners in the
 * order bottom-left, bottom-right, top-right, top-left. Quads sharing a texture are drawn
 * together; a texture change, a shader, matrix or blend change, a full buffer or end() flushes,
 * and every flush is one render call (mRenderCalls counts them since begin()).
 */
public class UISpriteBatch implements Disposable {
	private static final int VERTEX_SIZE = 6;
	private static final int SPRITE_SIZE = 4 * VERTEX_SIZE;

	/** Render calls (flushes) since the last begin(). */
	public int mRenderCalls = 0;

	private final Mesh mesh;
	private final float[] vertices;
	private final float[] quad = new float[SPRITE_SIZE];
	private int idx = 0;
	private Texture lastTexture = null;
	private boolean drawing = false;

	private final Matrix4 projectionMatrix = new Matrix4();
	private final Matrix4 combinedMatrix = new Matrix4();

	private int blendSrcFunc = GL20.GL_SRC_ALPHA;
	private int blendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;

	private final ShaderProgram shader;
	private ShaderProgram customShader = null;

	/**
	 * @param size the most quads drawn in one call (at most 8191)
	 * @param defaultShader the shader used when none is set, or null for the engine's default
	 *        (UIShaderCache's position-texture-colour program); the caller keeps ownership
	 */
	public UISpriteBatch(int size, ShaderProgram defaultShader) {
		if (size > 8191) {
			throw new IllegalArgumentException("Can't have more than 8191 sprites per batch: " + size);
		}
		VertexDataType vertexDataType = Gdx.gl30 != null ? VertexDataType.VertexBufferObjectWithVAO
				: VertexDataType.VertexArray;
		mesh = new Mesh(vertexDataType, false, size * 4, size * 6,
				new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
				new VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
				new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
		projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		vertices = new float[size * SPRITE_SIZE];
		int len = size * 6;
		short[] indices = new short[len];
		short j = 0;
		for (int i = 0; i < len; i += 6, j += 4) {
			indices[i] = j;
			indices[i + 1] = (short) (j + 1);
			indices[i + 2] = (short) (j + 2);
			indices[i + 3] = (short) (j + 2);
			indices[i + 4] = (short) (j + 3);
			indices[i + 5] = j;
		}
		mesh.setIndices(indices);

		// The engine's position-texture-colour program belongs to its shader cache, not to the batch.
		shader = defaultShader != null ? defaultShader
				: UIShaderCache.getInstance().getShaderPorgram(UIShaderCache.POSITION_TEXTURE_COLOR);
	}

	public void begin() {
		if (drawing) {
			throw new IllegalStateException("UISpriteBatch.end must be called before begin.");
		}
		mRenderCalls = 0;
		currentShader().bind();
		setupMatrices();
		drawing = true;
	}

	public void end() {
		if (!drawing) {
			throw new IllegalStateException("UISpriteBatch.begin must be called before end.");
		}
		if (idx > 0) {
			flush();
		}
		lastTexture = null;
		drawing = false;
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/** Draws the pending quads with one render call. */
	public void flush() {
		if (idx == 0) {
			return;
		}
		mRenderCalls++;
		int count = idx / SPRITE_SIZE * 6;

		lastTexture.bind();
		mesh.setVertices(vertices, 0, idx);
		Buffer indicesBuffer = mesh.getIndicesBuffer();
		indicesBuffer.position(0);
		indicesBuffer.limit(count);

		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(blendSrcFunc, blendDstFunc);
		mesh.render(currentShader(), GL20.GL_TRIANGLES, 0, count);
		idx = 0;
	}

	@Override
	public void dispose() {
		mesh.dispose();
	}

	/**
	 * Sets the shader for the following quads; null returns to the default one. Pending quads
	 * are drawn first.
	 */
	public void setShader(ShaderProgram program) {
		if (program == customShader) {
			return;
		}
		if (drawing) {
			flush();
		}
		customShader = program;
		if (drawing) {
			currentShader().bind();
			setupMatrices();
		}
	}

	public void setProjectionMatrix(Matrix4 projection) {
		if (drawing) {
			flush();
		}
		projectionMatrix.set(projection);
		if (drawing) {
			setupMatrices();
		}
	}

	public Matrix4 getProjectionMatrix() {
		return projectionMatrix;
	}

	/** The matrix handed to the shader as u_projTrans. */
	public Matrix4 getCombinedMatrix() {
		return combinedMatrix.set(projectionMatrix);
	}

	public void setBlendFunction(int srcFunc, int dstFunc) {
		if (blendSrcFunc == srcFunc && blendDstFunc == dstFunc) {
			return;
		}
		flush();
		blendSrcFunc = srcFunc;
		blendDstFunc = dstFunc;
	}

	public int getBlendSrcFunc() {
		return blendSrcFunc;
	}

	public int getBlendDstFunc() {
		return blendDstFunc;
	}

	/** The batch always draws with blending on. */
	public boolean isBlendingEnabled() {
		return true;
	}

	/** Draws quads whose vertices are already in world space (count floats from offset). */
	public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
		add(texture, spriteVertices, offset, count, null);
	}

	/** Draws quads given in model space; x, y and z are transformed by modelView. */
	public void draw(Texture texture, float[] spriteVertices, int offset, int count, Matrix4 modelView) {
		add(texture, spriteVertices, offset, count, modelView);
	}

	/** Draws the region as a width x height quad at (x, y, z), transformed by transform. */
	public void draw(TextureRegion region, float x, float y, float z, float color, float width, float height,
			Matrix4 transform) {
		draw(region.getTexture(), x, y, z, color, width, height, region.getU(), region.getV2(), region.getU2(),
				region.getV(), transform);
	}

	/**
	 * Draws a width x height quad at (x, y, z); (u, v) is the bottom-left texture coordinate and
	 * (u2, v2) the top-right one.
	 */
	public void draw(Texture texture, float x, float y, float z, float color, float width, float height, float u,
			float v, float u2, float v2, Matrix4 transform) {
		float x2 = x + width;
		float y2 = y + height;
		float[] q = quad;
		setVertex(q, 0, x, y, z, color, u, v);
		setVertex(q, 6, x2, y, z, color, u2, v);
		setVertex(q, 12, x2, y2, z, color, u2, v2);
		setVertex(q, 18, x, y2, z, color, u, v2);
		add(texture, q, 0, SPRITE_SIZE, transform);
	}

	private static void setVertex(float[] q, int i, float x, float y, float z, float color, float u, float v) {
		q[i] = x;
		q[i + 1] = y;
		q[i + 2] = z;
		q[i + 3] = color;
		q[i + 4] = u;
		q[i + 5] = v;
	}

	private void add(Texture texture, float[] spriteVertices, int offset, int count, Matrix4 transform) {
		if (!drawing) {
			throw new IllegalStateException("UISpriteBatch.begin must be called before draw.");
		}
		int verticesLength = vertices.length;
		int remainingVertices = verticesLength;
		if (texture != lastTexture) {
			flush();
			lastTexture = texture;
		} else {
			remainingVertices -= idx;
			if (remainingVertices == 0) {
				flush();
				remainingVertices = verticesLength;
			}
		}
		int copyCount = Math.min(remainingVertices, count);
		copy(spriteVertices, offset, copyCount, transform);
		count -= copyCount;
		while (count > 0) {
			offset += copyCount;
			flush();
			copyCount = Math.min(verticesLength, count);
			copy(spriteVertices, offset, copyCount, transform);
			count -= copyCount;
		}
	}

	private void copy(float[] spriteVertices, int offset, int count, Matrix4 transform) {
		System.arraycopy(spriteVertices, offset, vertices, idx, count);
		if (transform != null) {
			float[] m = transform.val;
			for (int i = idx; i < idx + count; i += VERTEX_SIZE) {
				float x = vertices[i], y = vertices[i + 1], z = vertices[i + 2];
				vertices[i] = m[Matrix4.M00] * x + m[Matrix4.M01] * y + m[Matrix4.M02] * z + m[Matrix4.M03];
				vertices[i + 1] = m[Matrix4.M10] * x + m[Matrix4.M11] * y + m[Matrix4.M12] * z + m[Matrix4.M13];
				vertices[i + 2] = m[Matrix4.M20] * x + m[Matrix4.M21] * y + m[Matrix4.M22] * z + m[Matrix4.M23];
			}
		}
		idx += count;
	}

	private void setupMatrices() {
		ShaderProgram program = currentShader();
		program.setUniformMatrix("u_projTrans", getCombinedMatrix());
		program.setUniformi("u_texture", 0);
	}

	private ShaderProgram currentShader() {
		return customShader != null ? customShader : shader;
	}
}
