/*
 * Draws the particles of the base system as textured quads from one VBO-backed mesh. Each particle
 * owns 24 floats: 4 vertices of 6 floats each, holding x, y, z, packed color, u and v.
 * updateTextureCoords writes the u and v slots of every quad, updateQuadWithParticle writes
 * position and color for the quad at currentParticleIndex, and onRender uploads the first
 * mParticleCount quads and draws them with blending. initWithTotalParticles and a growing
 * setTotalParticles rebuild the mesh and vertex array to the new capacity.
 */
package com.milarix.uiengine.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Mesh.VertexDataType;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.shaders.UIShaderCache;
import com.milarix.uiengine.utils.UIDictionary;

import java.io.InputStream;
import java.io.Reader;
import java.nio.Buffer;

public class UIParticleSystemQuad extends UIParticleSystem {
	protected float[] mVertices;
	/**
	 * Normalized texture rectangle: mU and mU2 are the horizontal bounds, mV and mV2 the vertical
	 * bounds.
	 */
	protected float mU;
	protected float mV;
	protected float mU2;
	protected float mV2;

	private Mesh mesh;
	/**
	 * Scratch matrix that is reused every frame to hold projection times modelview.
	 */
	private final Matrix4 projectionTransform = new Matrix4();

	public UIParticleSystemQuad() {
		super();
	}

	public UIParticleSystemQuad(InputStream in) {
		super(in);
	}

	public UIParticleSystemQuad(int maxParticle) {
		super(maxParticle);
	}

	public UIParticleSystemQuad(Reader reader) {
		super(reader);
	}

	public UIParticleSystemQuad(String value) {
		super(value);
	}

	public UIParticleSystemQuad(UIDictionary particleData) {
		super(particleData);
	}

	public UIParticleSystemQuad(char[] plistString, int length, int debugFlags) {
		super(plistString, length, debugFlags);
	}

	public UIParticleSystemQuad(FileHandle dictionary) {
		super(dictionary);
	}

	/**
	 * The corners get (u1,v2), (u2,v2), (u2,v1) and (u1,v1), so the v2 edge lies on the quad's
	 * lower, negative-y side. For quad 2 the u and v slots start at offset 48, at 52 and 53.
	 */
	private void updateTextureCoords () {
		float u1 = mU, v1 = mV;
		float u2 = mU2, v2 = mV2;
		for (int i = 0; i < totalParticles; i++) {
			float[] verts = mVertices;
			verts[i * 24 + 4] = u1;
			verts[i * 24 + 5] = v2;
			verts[i * 24 + 10] = u2;
			verts[i * 24 + 11] = v2;
			verts[i * 24 + 16] = u2;
			verts[i * 24 + 17] = v1;
			verts[i * 24 + 22] = u1;
			verts[i * 24 + 23] = v1;
		}
	}
	
	/**
	 * For a capacity of 100 the mesh has 400 vertices and 600 indices, and the array holds 2400
	 * floats.
	 */
	private void initMesh (int maxParticle) {
		// texture coordinates are refilled only when an existing mesh is replaced
		boolean initVertices = false;
		if (mesh != null) {
			mesh.dispose();
			initVertices = true;
		}

		mesh = new Mesh(VertexDataType.VertexBufferObject, false, maxParticle * 4, maxParticle * 6, new VertexAttribute(Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
		                new VertexAttribute(Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
		                new VertexAttribute(Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
		mVertices = new float[maxParticle * 4 * 6];

		// The new vertex array is all zeros, so the stored coordinates are written back.
		// updateTextureCoords covers totalParticles quads.
		if (initVertices) updateTextureCoords();

		// index buffer
		int numIndices = maxParticle * 6;
		short[] indices = new short[numIndices];
		short j = 0;
		// Each quad is drawn as the two triangles (0,1,2) and (2,3,0). For quad 1, j is 4, giving
		// the indices 4,5,6,6,7,4.
		for (int i = 0; i < numIndices; i += 6, j += 4) {
			indices[i + 0] = (short)(j + 0);
			indices[i + 1] = (short)(j + 1);
			indices[i + 2] = (short)(j + 2);
			indices[i + 3] = (short)(j + 2);
			indices[i + 4] = (short)(j + 3);
			indices[i + 5] = (short)(j + 0);
		}
		mesh.setIndices(indices);
		
		mShaderProgram = UIShaderCache.getInstance().getShaderPorgram("ShaderPositionTextureColor");
	}

	/**
	 * The copy comes from the zone when one is supplied. Otherwise a copy of the same capacity is
	 * created and wrapped in a new zone, so the base class fills the same object. The copy then
	 * receives the texture rectangle and a snapshot of the vertex array.
	 */
	@Override
	public Object copyWithZone (UIZone zone) {
		UIParticleSystemQuad copy;
		if (zone != null && zone.mCopyObject != null) {
			copy = (UIParticleSystemQuad)(zone.mCopyObject);
		} else {
			copy = new UIParticleSystemQuad(particleCapacity); // new instance, of the same capacity
			copy.totalParticles = totalParticles;
			zone = new UIZone(copy);
		}
		super.copyWithZone(zone);

		copy.mU = mU;
		copy.mV = mV;
		copy.mU2 = mU2;
		copy.mV2 = mV2;
		
		// Relies on the copy's vertex array being at least as long as this one, as it is when
		// built with the same capacity.
		System.arraycopy(mVertices, 0, copy.mVertices, 0, mVertices.length);

		return copy;
	}

	@Override
	public void dispose () {
		mVertices = null;
		if (mesh != null) {
			mesh.dispose();
			mesh = null;
		}
		
		super.dispose();
	}

	@Override
	protected boolean initWithTotalParticles (int totalParticles) {
		// The mesh is built only when the base initialisation succeeds.
		if (super.initWithTotalParticles(totalParticles)) {
			initMesh(totalParticles);
			return true;
		}
		return false;
	}

	@Override
	public void onRender (UISpriteBatch batch) {
		// Without a texture nothing is drawn, and the UI batch is left running.
		if (texture != null) {

			// The batch is flushed so that its pending sprites are drawn before the raw mesh draw
			// and its GL state does not interleave with it.
			batch.end();
			
			Matrix4 projectionTransform = UIStage.getInstance().getCamera().combined;
			Matrix4 modelViewTransform = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
			
			this.projectionTransform.set(projectionTransform).mul(modelViewTransform);

			mShaderProgram.begin();
			
			mShaderProgram.setUniformMatrix("u_projTrans", this.projectionTransform);
			// Texture unit 0 matches the bind(0) call that follows.
			mShaderProgram.setUniformi("u_texture", 0);
			
			texture.bind(0);

			Mesh mesh = this.mesh;
			// Only live quads are uploaded and indexed. With 10 particles that is 240 floats and a
			// limit of 60 indices.
			mesh.setVertices(mVertices, 0, mParticleCount * 4 * 6);
			((Buffer) mesh.getIndicesBuffer()).position(0);
			((Buffer) mesh.getIndicesBuffer()).limit(mParticleCount * 6);

			// Blending is enabled only around this draw, using the system's source and destination
			// factors.
			Gdx.gl20.glEnable(GL20.GL_BLEND);
			Gdx.gl20.glBlendFunc(blendFuncSource, blendFuncDestination);
			mesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, mParticleCount * 6);
			Gdx.gl20.glDisable(GL20.GL_BLEND);

			mShaderProgram.end();
			
			batch.begin();
		}
	}

	@Override
	public void setTexture (Texture texture) {
		super.setTexture(texture);
		
		// A null texture leaves the coordinates unchanged. Otherwise the whole texture is used,
		// because the pixel rectangle (0,0,w,h) maps to 0,0,1,1.
		if (texture != null) {
			setTextureCoords(0, 0, texture.getWidth(), texture.getHeight());
		}
	}
	
	public void setTexture(Texture texture, int x, int y, int width, int height) {
		super.setTexture(texture);
		setTextureCoords(x, y, width, height);
	}
	
	/**
	 * Stores the normalized rectangle and rewrites the texture slots of all totalParticles quads.
	 */
	public void setTextureCoords(float u1, float v1, float u2, float v2) {
		mU = u1;
		mV = v1;
		mU2 = u2;
		mV2 = v2;
		updateTextureCoords();
	}
	
	/**
	 * Converts pixel values to normalized ones. For a 256x128 texture, (64,32,64,32) gives 0.25,
	 * 0.25, 0.5, 0.5. Nothing happens when there is no texture.
	 */
	public void setTextureCoords(int x, int y, int width, int height) {
		if (texture != null) {
			float u1 = 1.0f / texture.getWidth();
			float v1 = 1.0f / texture.getHeight();
			setTextureCoords(x * u1, y * v1, u1 * (x + width), v1 * (y + height));
		}
	}
	
	public void setTextureRegion(TextureRegion region) {
		super.setTexture(region.getTexture());
		setTextureCoords(region.getU(), region.getV(), region.getU2(), region.getV2());
	}
	
	public void setTextureRegion(TextureRegion region, int x, int y, int width, int height) {
		super.setTexture(region.getTexture());
		// x and y are offsets inside the region, measured in texture pixels, and they are added to
		// the region's own origin.
		setTextureCoords(region.getRegionX() + x, region.getRegionY() + y, width, height);
	}

	@Override
	public void setTotalParticles (int totalParticles) {
		// Only growth reallocates: existing particle references are copied and the new slots stay
		// null here. A shrinking or equal count keeps the arrays and the mesh and changes only
		// totalParticles.
		if (totalParticles > particleCapacity) {
			UIParticle[] particles = new UIParticle[totalParticles];
			for (int i = 0; i < particleCapacity; i++) {
				particles[i] = mParticles[i];
			}
			mParticles = particles;
			particleCapacity = totalParticles;
			// Set before initMesh, whose updateTextureCoords fills totalParticles quads of the new array.
			this.totalParticles = totalParticles;

			initMesh(totalParticles);
		} else {
			this.totalParticles = totalParticles;
		}
		// The system is reset after either path.
		resetSystem();
	}

	@Override
	protected void updateQuadWithParticle (UIParticle particle, float newPositionX, float newPositionY) {
		
		float[] verts = mVertices;
		float size_2 = particle.mSize / 2;
		// currentParticleIndex, set by the base system, chooses which quad's 24 floats are
		// written.
		int idx = currentParticleIndex;
		Color color = particle.mColor;
		float r = color.r;
		float g = color.g;
		float b = color.b;
		float a = color.a;
		// Color is premultiplied by alpha. (1, 0.5, 0, 0.5) becomes r 0.5, g 0.25, b 0, which
		// truncate to 127, 63, 0 and 127.
		if (opacityModifyRGB) {
			r *= a;
			g *= a;
			b *= a;
		}
		int ri = (int)(255 * r);
		int gi = (int)(255 * g);
		int bi = (int)(255 * b);
		int ai = (int)(255 * a);
		
		float x1, y1, x2, y2, x3, y3, x4, y4;
		// Corners are rotated about the particle centre by minus the rotation in degrees. At 90
		// degrees with size 10, cr is 0 and sr is -1, so the corner (-5,-5) maps to (-5,5) before
		// the position is added.
		if (particle.mRotation != 0) {

			x1 = -size_2;
			y1 = -size_2;
			float rad = -particle.mRotation * MathUtils.degreesToRadians;
			float cr = MathUtils.cos(rad);
			float sr = MathUtils.sin(rad);
			
			float a0 = x1 * cr - y1 * sr + newPositionX;
			float b0 = x1 * sr + y1 * cr + newPositionY;
			x2 = size_2;
			y2 = -size_2;
			float c0 = x2 * cr - y2 * sr + newPositionX;
			float d0 = x2 * sr + y2 * cr + newPositionY;
			x3 = size_2;
			y3 = size_2;
			float e0 = x3 * cr - y3 * sr + newPositionX;
			float f0 = x3 * sr + y3 * cr + newPositionY;
			x4 = -size_2;
			y4 = size_2;
			float g0 = x4 * cr - y4 * sr + newPositionX;
			float h0 = x4 * sr + y4 * cr + newPositionY;

			// Packed as ABGR and stored as a float bit pattern to match the ColorPacked vertex
			// attribute.
			int abgr = (ai << 24) | (bi << 16) | (gi << 8) | ri;
			
			// Slots 4, 5, 10, 11, 16, 17, 22 and 23 hold texture coordinates set by
			// updateTextureCoords and are left untouched here.
			verts[0 + idx * 24] = a0;
			verts[1 + idx * 24] = b0;
			verts[2 + idx * 24] = mVertexZ;
			verts[3 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			verts[6 + idx * 24] = c0;
			verts[7 + idx * 24] = d0;
			verts[8 + idx * 24] = mVertexZ;
			verts[9 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			verts[12 + idx * 24] = e0;
			verts[13 + idx * 24] = f0;
			verts[14 + idx * 24] = mVertexZ;
			verts[15 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			verts[18 + idx * 24] = g0;
			verts[19 + idx * 24] = h0;
			verts[20 + idx * 24] = mVertexZ;
			verts[21 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			
		} else {
			// With no rotation the quad is an axis-aligned square centred on the new position.
			x1 = newPositionX - size_2;
			y1 = newPositionY - size_2;
			x2 = newPositionX + size_2;
			y2 = newPositionY - size_2;
			x3 = newPositionX + size_2;
			y3 = newPositionY + size_2;
			x4 = newPositionX - size_2;
			y4 = newPositionY + size_2;
			
			int abgr = (ai << 24) | (bi << 16) | (gi << 8) | ri;
			
			verts[0 + idx * 24] = x1;
			verts[1 + idx * 24] = y1;
			verts[2 + idx * 24] = mVertexZ;
			verts[3 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			verts[6 + idx * 24] = x2;
			verts[7 + idx * 24] = y2;
			verts[8 + idx * 24] = mVertexZ;
			verts[9 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			verts[12 + idx * 24] = x3;
			verts[13 + idx * 24] = y3;
			verts[14 + idx * 24] = mVertexZ;
			verts[15 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			verts[18 + idx * 24] = x4;
			verts[19 + idx * 24] = y4;
			verts[20 + idx * 24] = mVertexZ;
			verts[21 + idx * 24] = NumberUtils.intToFloatColor(abgr);
			
		}
		
	}
}
