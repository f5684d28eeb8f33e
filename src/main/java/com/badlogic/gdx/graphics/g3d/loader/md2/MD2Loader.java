package com.badlogic.gdx.graphics.g3d.loader.md2;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads a Quake II MD2 file: one {@link ModelData} per animation frame, all sharing the file's
 * triangles and texture coordinates. Each triangle corner is its own vertex (position, flat
 * normal, texture coordinate), so a frame is drawn as a plain triangle list.
 * {@link #loadModelData} returns the first frame; {@link #getModelDatav()} all of them.
 */
public class MD2Loader extends ModelLoader<ModelLoader.ModelParameters> {
	private static final int IDENT = ('2' << 24) | ('P' << 16) | ('D' << 8) | 'I'; // "IDP2"
	private static final int VERSION = 8;

	private ModelData[] frames = new ModelData[0];

	public MD2Loader() {
		this(null);
	}

	public MD2Loader(FileHandleResolver resolver) {
		super(resolver);
	}

	/** The frames read by the last {@link #loadModelData} call. */
	public ModelData[] getModelDatav() {
		return frames;
	}

	@Override
	public ModelData loadModelData(FileHandle fileHandle, ModelParameters parameters) {
		ByteBuffer buf = ByteBuffer.wrap(fileHandle.readBytes()).order(ByteOrder.LITTLE_ENDIAN);
		if (buf.getInt(0) != IDENT || buf.getInt(4) != VERSION) {
			throw new GdxRuntimeException("Not an MD2 file: " + fileHandle);
		}
		int skinWidth = buf.getInt(8), skinHeight = buf.getInt(12);
		int numVertices = buf.getInt(24), numSt = buf.getInt(28), numTris = buf.getInt(32);
		int numFrames = buf.getInt(40);
		int offsetSt = buf.getInt(48), offsetTris = buf.getInt(52), offsetFrames = buf.getInt(56);
		int frameSize = buf.getInt(16);

		float[] st = new float[numSt * 2];
		for (int i = 0; i < numSt; i++) {
			st[i * 2] = buf.getShort(offsetSt + i * 4) / (float) skinWidth;
			st[i * 2 + 1] = buf.getShort(offsetSt + i * 4 + 2) / (float) skinHeight;
		}
		// per triangle: three vertex indices, then three texture coordinate indices
		int[] tris = new int[numTris * 6];
		for (int i = 0; i < numTris * 6; i++) {
			tris[i] = buf.getShort(offsetTris + i * 2) & 0xffff;
		}
		short[] indices = new short[numTris * 3];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = (short) i;
		}

		frames = new ModelData[numFrames];
		float[] positions = new float[numVertices * 3];
		Vector3 a = new Vector3(), b = new Vector3(), n = new Vector3();
		for (int f = 0; f < numFrames; f++) {
			int base = offsetFrames + f * frameSize;
			float sx = buf.getFloat(base), sy = buf.getFloat(base + 4), sz = buf.getFloat(base + 8);
			float tx = buf.getFloat(base + 12), ty = buf.getFloat(base + 16), tz = buf.getFloat(base + 20);
			int verts = base + 40; // after scale, translate and the 16-byte name
			for (int v = 0; v < numVertices; v++) {
				positions[v * 3] = (buf.get(verts + v * 4) & 0xff) * sx + tx;
				positions[v * 3 + 1] = (buf.get(verts + v * 4 + 1) & 0xff) * sy + ty;
				positions[v * 3 + 2] = (buf.get(verts + v * 4 + 2) & 0xff) * sz + tz;
			}
			float[] vertices = new float[numTris * 3 * 8];
			for (int t = 0; t < numTris; t++) {
				int p0 = tris[t * 6] * 3, p1 = tris[t * 6 + 1] * 3, p2 = tris[t * 6 + 2] * 3;
				a.set(positions[p1] - positions[p0], positions[p1 + 1] - positions[p0 + 1], positions[p1 + 2] - positions[p0 + 2]);
				b.set(positions[p2] - positions[p0], positions[p2 + 1] - positions[p0 + 1], positions[p2 + 2] - positions[p0 + 2]);
				n.set(a).crs(b).nor();
				for (int c = 0; c < 3; c++) {
					int p = tris[t * 6 + c] * 3, s = tris[t * 6 + 3 + c] * 2, o = (t * 3 + c) * 8;
					vertices[o] = positions[p];
					vertices[o + 1] = positions[p + 1];
					vertices[o + 2] = positions[p + 2];
					vertices[o + 3] = n.x;
					vertices[o + 4] = n.y;
					vertices[o + 5] = n.z;
					vertices[o + 6] = st[s];
					vertices[o + 7] = st[s + 1];
				}
			}
			frames[f] = frameData(vertices, indices);
		}
		return frames.length > 0 ? frames[0] : null;
	}

	private static ModelData frameData(float[] vertices, short[] indices) {
		ModelMeshPart part = new ModelMeshPart();
		part.id = "md2part";
		part.indices = indices;
		part.primitiveType = GL20.GL_TRIANGLES;

		ModelMesh mesh = new ModelMesh();
		mesh.id = "md2mesh";
		mesh.attributes = new VertexAttribute[] {VertexAttribute.Position(), VertexAttribute.Normal(),
			VertexAttribute.TexCoords(0)};
		mesh.vertices = vertices;
		mesh.parts = new ModelMeshPart[] {part};

		ModelMaterial material = new ModelMaterial();
		material.id = "md2material";

		ModelNodePart nodePart = new ModelNodePart();
		nodePart.meshPartId = part.id;
		nodePart.materialId = material.id;

		ModelNode node = new ModelNode();
		node.id = "md2node";
		node.meshId = mesh.id;
		node.parts = new ModelNodePart[] {nodePart};

		ModelData data = new ModelData();
		data.id = "md2";
		data.addMesh(mesh);
		data.materials.add(material);
		data.nodes.add(node);
		return data;
	}
}
