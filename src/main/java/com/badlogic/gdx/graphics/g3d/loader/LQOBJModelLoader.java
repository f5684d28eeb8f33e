package com.badlogic.gdx.graphics.g3d.loader;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.files.BinaryRead;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;

/** Loads models from a binary, OBJ-derived format.
 * The stream holds:<br>
 *  	<ul>
 *    	 <li>int commands (1 loads an mtl library by name), ended by a value &lt;= 0.</li>
 *     		<li>The number of meshes.</li>
 *     		<li>Per mesh: vertex data with optional normals and texture coordinates,
 *     		node, part, index and material data.</li>
 *	</ul>*/
public class LQOBJModelLoader extends ModelLoader<LQOBJModelLoader.LQOBJLoaderParameters> {
	BinaryRead reader;  
	
	public static class LQOBJLoaderParameters extends ModelParameters {
		public boolean flipV;
		public LQOBJLoaderParameters () {
		}
		
		public LQOBJLoaderParameters (boolean flipV) {
			this.flipV = flipV;
		}
	}
	
	public LQOBJModelLoader () {
		this(null);
	}
	
	public LQOBJModelLoader (FileHandleResolver resolver) {
		super(resolver);
	}
	
	/** @see #loadObj(FileHandle, boolean) */
	public Model loadModel (final FileHandle fileHandle, boolean flipV) {		
		return loadModel(fileHandle, new LQOBJLoaderParameters(flipV));
	}

	@Override
	public ModelData loadModelData (FileHandle fileHandle, LQOBJLoaderParameters parameters) {
		reader = new BinaryRead( new DataInputStream( fileHandle.read()));
		// A null parameters object means the V axis is not flipped.
		ModelData  model;
		try {
			model = (parameters == null ? loadModelData(fileHandle, false) : loadModelData(fileHandle, parameters.flipV));
		} finally {
			reader.close();
		}
		return model;										
	}	
	
	/** Loads the model data from the currently open binary reader.
	 * @param file the {@link FileHandle}, used to resolve mtl libraries
	 * @param flipV whether to flip the v-axis of texture coordinates
	 * @return the {@link ModelData} containing the converted model. */	
	public ModelData loadModelData (final FileHandle file, final boolean flipV) {
		final OBJMtlLoader objMaterials = new OBJMtlLoader();		
		final ModelData model = new ModelData();
		
		int command = -255;				
		// A value of 0 or less ends the command list. A positive command other than 1 carries no
		// payload, because nothing is read for it.
		while((command = reader.readInt()) > 0){
			switch (command){
				case 1: // got an mtllib line
							// The mtl library is resolved relative to the folder of the model
							// file.
							final FileHandle mtlFile = file.parent().child(reader.readString());
							objMaterials.load(mtlFile);
						break;
			
			} // switch
		} // while
		
		final int meshesSizes = reader.readInt();
		for (int meshNum = 0; meshNum<meshesSizes; meshNum++){
			
			// The array length is stored explicitly, and the entries that follow must fill it
			// exactly.
			final float vertices[] = new float[reader.readInt()];
			int idx =0;
			
			// Number of vertex entries (positions, normals and uvs together)
			final int nV = reader.readInt();
			// Normales exist
			final int nN = reader.readInt();
			// Texture exist
			final int nT = reader.readInt();
			
			int i = 0;
			// Positions, normals and uvs each count as one entry of nV. For example, two vertices
			// with normals and uvs give nV = 6 and 2*(3+3+2) = 16 floats.
			while (i < nV){
				vertices[idx++] = reader.readFloat();
				vertices[idx++] = reader.readFloat();
				vertices[idx++] = reader.readFloat();
				i++;
				if (nN==1){
					vertices[idx++] = reader.readFloat();
					vertices[idx++] = reader.readFloat();
					vertices[idx++] = reader.readFloat();
					i++;
				}
				// uv texture coords 
				if (nT==1){
					vertices[idx++] = reader.readFloat();	
					// A flip stores 1 - v, so 0.25 becomes 0.75.
					vertices[idx++] = flipV ? 1 -  reader.readFloat() : reader.readFloat();
					i++;
				}
			}
			Array<VertexAttribute> attributes = new Array<VertexAttribute>();
			attributes.add(new VertexAttribute(Usage.Position, 3, "a_position"));
			
			// These flags are read separately from nN and nT, and must agree with them for the
			// attributes to match the interleaved layout.
			if (1 == reader.readInt())
				attributes.add(new VertexAttribute(Usage.Normal, 3, "a_normal"));			
		
			if (1 == reader.readInt())
				attributes.add(new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));		
	
			ModelNode node = new ModelNode();
			node.id = reader.readString();
			node.meshId = reader.readString();
			// Every node gets an identity transform, because the format stores none.
			node.scale = new Vector3(1,1,1);
			node.translation = new Vector3();
			node.rotation = new Quaternion();
			
			ModelNodePart part = new ModelNodePart();
			part.meshPartId = reader.readString();
			part.materialId = reader.readString();
			node.parts = new ModelNodePart[] {part};						
			ModelMeshPart part1 = new ModelMeshPart();
			part1.id = reader.readString();
			node.parts = new ModelNodePart[] {part};
			
			
			// Indices are read as signed shorts, one per count.
			int indLen = reader.readInt();
				part1.indices = new short[indLen];				
				for (int j = 0; j<indLen;j++){
					part1.indices[j]=reader.readShort();
				}
			
			part1.primitiveType = reader.readInt();	
			
			ModelMesh mesh = new ModelMesh();
			mesh.id = reader.readString();
			mesh.attributes = attributes.toArray(VertexAttribute.class);
			mesh.vertices = vertices;
			mesh.parts = new ModelMeshPart[] {part1};
			model.nodes.add(node);
			model.meshes.add(mesh);
			
			final String mtlName = reader.readString(); 
			// A name not found among the loaded materials yields a new white material, which is
			// added to the model like any other.
			final ModelMaterial mat = objMaterials.getMaterial(mtlName);
			model.materials.add(mat);						
		
		}
		
		return model;
	}
		
	public Model loadObj (FileHandle file) {
		return loadModel(file);
	}

	public Model loadObj (FileHandle file, boolean flipV) {
		return loadModel(file, flipV);
	}	
}
