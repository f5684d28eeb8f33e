/*
 * Decodes a binary model stream into libGDX ModelData, checking a two-short format version and
 * then reading, in that fixed order, an optional model id, meshes, materials, a node tree and
 * animations. One BinaryRead cursor held in the reader field is shared by all read methods, so
 * each must consume exactly the bytes its section holds or every later section is misread.
 * loadModelData opens that cursor over the file, runs parseModelBinary and closes the stream even
 * when parsing throws. Optional parts are announced by int flags where 1 means present.
 */
package com.badlogic.gdx.graphics.g3d.loader;

import com.badlogic.gdx.assets.loaders.ModelLoader;
import com.badlogic.gdx.files.BinaryRead;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.g3d.model.data.ModelAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMesh;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMeshPart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNode;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeAnimation;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodeKeyframe;
import com.badlogic.gdx.graphics.g3d.model.data.ModelNodePart;
import com.badlogic.gdx.graphics.g3d.model.data.ModelTexture;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.DataInputStream;

public class LQDBModelLoader extends ModelLoader<ModelLoader.ModelParameters>{

	/** Первое поле поддерживаемой версии формата модели */
	public static final short VERSION_HI = (short)0;
	/** Второе поле поддерживаемой версии формата модели */
	public static final short VERSION_LO = (short)1;
	
	/**
	 * Stream cursor shared by every read method; it is only set by loadModelData, so
	 * parseModelBinary called on its own needs it already open.
	 */
	BinaryRead reader;  	
	/**
	 * Scratch quaternion reused for every bone rotation, so readNode allocates no quaternion per
	 * bone.
	 */
	private final Quaternion tempRotation = new Quaternion();

	 
	 
	 /**
	  * Passes a null resolver to ModelLoader.
	  */
	 public LQDBModelLoader() {
		super(null);
	}

	 
	 /**
	  * Reads one node and, recursively, all of its children depth-first, so the stream must list a
	  * node's parts before its children and each child's full subtree before the next sibling.
	  */
	 private ModelNode readNode(){
		 
		 ModelNode node = new ModelNode();
		 node.id = reader.readString();
		 	// The first flag gates translation, the second rotation, the third scale; a missing
		 	// part leaves that field null.
		 	final int rot = reader.readInt();
			if (1==rot)
				node.translation = new Vector3(reader.readFloat(),reader.readFloat(),reader.readFloat());
			final int scl = reader.readInt();
			if (1==scl)		
				node.rotation = new Quaternion(reader.readFloat(),reader.readFloat(),reader.readFloat(),reader.readFloat());
			final int mscl = reader.readInt();
			if (1==mscl)
				node.scale = new Vector3(reader.readFloat(),reader.readFloat(),reader.readFloat());			
			
			// Flags here are compared only against 1, so any other value counts as absent without
			// an error, unlike the material flags, which reject values other than 0 and 1.
			final boolean hasMesh = 1==reader.readInt();
			if (hasMesh)		
				node.meshId = reader.readString();
			final boolean hasParts = 1==reader.readInt();
			if (hasParts){
				final int npar = reader.readInt();
				node.parts = new ModelNodePart[npar];
				for (int k = 0; k<npar;k++){
					ModelNodePart part = new ModelNodePart();
					part.materialId = reader.readString();
					part.meshPartId = reader.readString();
					final boolean hasBones = 1==reader.readInt();
					if (hasBones){	
						final int bones = reader.readInt();
						// An ordered map sized to the bone count, so bones keep the stream order.
						part.bones = new ArrayMap<String, Matrix4>(true, bones, String.class, Matrix4.class);
						for (int j=0; j<bones;j++){
							final String boneid = reader.readString();	
							// Starts as identity; translate, rotate and scale each post-multiply,
							// giving translation times rotation times scale, and any missing part
							// is left out of the product.
							final Matrix4 mtx = new Matrix4();
							if (1==reader.readInt())
								mtx.translate(reader.readFloat(),reader.readFloat(),reader.readFloat());
							if (1==reader.readInt())
								mtx.rotate(tempRotation.set(reader.readFloat(),reader.readFloat(),reader.readFloat(),reader.readFloat()));
							if (1==reader.readInt())
								mtx.scale(reader.readFloat(),reader.readFloat(),reader.readFloat());
							part.bones.put(boneid, mtx);
						}					
						
					}
					node.parts[k] = part;
				}
				
			}
			final boolean hasChildren = 1==reader.readInt();
			if (hasChildren){
				 // Each child is read by a nested readNode call, so the nesting depth of the file
				 // sets the recursion depth.
				 final int numChildren =  reader.readInt();
				 node.children = new ModelNode[numChildren];
				 for (int i = 0; i< numChildren;i++){
					 node.children[i] = readNode();
				 }
			}
			return node;
		 
	 }
	 
	 /**
	  * A leading 0 means no animations; 1 is followed by a count and that many entries, and any
	  * other value throws. Each entry has its own 0/1 flag: with flags 1, 0 and 1 for three
	  * entries, two animations are added and the 0 entry reads nothing more.
	  */
	 private void readAnimations(final ModelData model) {
			final int type = reader.readInt();
			
			if (1 == type) {
				final int numAnimations =  reader.readInt();
				model.animations.ensureCapacity(numAnimations);
				
				for (int i = 0; i < numAnimations; i++) {
					final int nodesType = reader.readInt();
					if (1 == nodesType) {
						final ModelAnimation anim = new ModelAnimation();
						// The animation is listed before its data is read, so a failure part way
						// leaves a partly filled animation in the model.
						model.animations.add(anim);
						final int numNodeAnimations =  reader.readInt();
						anim.nodeAnimations.ensureCapacity(numNodeAnimations);
						anim.id = reader.readString();
						
						for (int j = 0; j < numNodeAnimations; j++) {
							final ModelNodeAnimation nanim = new ModelNodeAnimation();
							anim.nodeAnimations.add(nanim);
							
							nanim.nodeId = reader.readString();
							final int numKeyframes = reader.readInt();
							
							for (int k = 0; k < numKeyframes; k++) {
								final float keytime = reader.readFloat();
								
								// Each keyframe uses the same flag-and-floats layout as a node:
								// translation, rotation, scale. Each present part becomes a
								// keyframe of its own track.
								final int rot = reader.readInt();
								// Each present part becomes a keyframe with the shared keytime; a
								// keytime carrying only rotation adds nothing to the translation
								// or scaling tracks.
								if (1==rot) {
									final ModelNodeKeyframe<Vector3> kf = new ModelNodeKeyframe<Vector3>();
									kf.keytime = keytime;
									kf.value = new Vector3(reader.readFloat(),reader.readFloat(),reader.readFloat());
									// Tracks are created on first use, so a node with no keyframes
									// of a kind keeps a null track.
									if (nanim.translation == null) nanim.translation = new Array<ModelNodeKeyframe<Vector3>>();
									nanim.translation.add(kf);
								}
								final int scl = reader.readInt();
								if (1==scl) {
									final ModelNodeKeyframe<Quaternion> kf = new ModelNodeKeyframe<Quaternion>();
									kf.keytime = keytime;
									kf.value = new Quaternion(reader.readFloat(),reader.readFloat(),reader.readFloat(),reader.readFloat());
									if (nanim.rotation == null) nanim.rotation = new Array<ModelNodeKeyframe<Quaternion>>();
									nanim.rotation.add(kf);
								}
								final int mscl = reader.readInt();
								if (1==mscl) {
									final ModelNodeKeyframe<Vector3> kf = new ModelNodeKeyframe<Vector3>();
									kf.keytime = keytime;
									kf.value = new Vector3(reader.readFloat(),reader.readFloat(),reader.readFloat());
									if (nanim.scaling == null) nanim.scaling = new Array<ModelNodeKeyframe<Vector3>>();
									nanim.scaling.add(kf);
								}
							}
						}
					} else if (0 != nodesType ) // animation exist nodes
						throw new GdxRuntimeException("animations nodesType error");
				}
			}else if (0 != type) // animation exist
				throw new GdxRuntimeException("animations type error");
		}	 
	 
	 /**
	  * Reads its own presence flag, then r, g and b; alpha is fixed at 1. Any flag but 1 throws,
	  * so this is only called where a color must follow.
	  */
	 private Color readColor(){
		 	final int type = reader.readInt();
		 	if (1 == type){	// color exist
		 		final float r,g,b;
		 		r = reader.readFloat(); 
		 		g = reader.readFloat(); 
		 		b = reader.readFloat(); 		 		
		 		return new Color(r,g,b,1);
		 	}
		 	throw new GdxRuntimeException("Expected Color values <> than three.");		 				 	
	 }
	 
	 private Array<ModelNode> readNodes(ModelData model){
		
		 // Nodes read here are the top-level roots; their children are nested inside each node
		 // rather than listed.
		 final int numNodes = reader.readInt();		 
		 model.nodes.ensureCapacity(numNodes);
		 
		 for (int i=0;i<numNodes;i++){
			 model.nodes.add(readNode());
		 }			
		 return model.nodes;
	 }
	 
	 private void readMeshes (ModelData model) {
		 
		 final int numMeshes = reader.readInt();
		 model.meshes.ensureCapacity(numMeshes);
		 for (int i = 0;i<numMeshes;i++){
			 ModelMesh mesh = new ModelMesh();
			 mesh.id = reader.readString();
			 mesh.attributes = readAttributes();
			 // Vertex data comes as one block from the reader, laid out as the attributes read
			 // just before describe.
			 mesh.vertices= reader.readVertexfv();				 
					 
			 // Parts are gathered in a growable Array first because ModelMesh stores them as a
			 // plain array.
			 final Array<ModelMeshPart> parts = new Array<ModelMeshPart>();
			 final int numMeshParts = reader.readInt();				 
			 for (int j = 0; j<numMeshParts;j++){
				final ModelMeshPart part = new ModelMeshPart();
				part.id = reader.readString();
				part.primitiveType = reader.readInt();
				part.indices = reader.readVertexsv();
				parts.add(part);
			 }
			 
			 mesh.parts = parts.toArray(ModelMeshPart.class);
			 model.meshes.add(mesh);
		 }
	 }
	 /**
	  * Read mesh attributes.
	  */
	 private VertexAttribute[] readAttributes(){
		 
		 // Separate counters number repeated attributes by order of appearance: two type 6 entries
		 // become TexCoords(0) and TexCoords(1).
		 int texCoord = 0;
		 int boneWeight = 0;
		 final Array<VertexAttribute> attrs = new Array<VertexAttribute>(); 
		 final int count = reader.readInt();
		 for (int i=0;i<count;i++){
			 final int attrType = reader.readInt();
			 if (attrType == 0)
			 // position
				attrs.add(VertexAttribute.Position());
			// normals
			 else if (1==attrType)
				attrs.add(VertexAttribute.Normal());
			// colors (unpacked)
			 else if (2==attrType)
				attrs.add(VertexAttribute.ColorUnpacked());
			// color (packed)
			 else if (3==attrType)
				attrs.add(VertexAttribute.ColorPacked());
				// tangents
			 else if (4==attrType)
				 attrs.add(VertexAttribute.Tangent());
			// binormals
			 else if (5==attrType)
				attrs.add(VertexAttribute.Binormal());
			// texture coordinates, numbered in order of appearance
			 else if (6==attrType)
				attrs.add(VertexAttribute.TexCoords(texCoord++));
			// bone weights, numbered in order of appearance
			 else if (7==attrType)
				attrs.add(VertexAttribute.BoneWeight(boneWeight++));
			 else
				throw new GdxRuntimeException("Unknown vertex attribute '', should be one of position, normal, uv, tangent or binormal");				 		 
		 }
		 return attrs.toArray(VertexAttribute.class);		 
	 }
	 
	 private void readMaterials (ModelData model) {
		 
		 // 0 means no materials and 1 a counted list; anything else throws.
		 final int type = reader.readInt();
		 if (0==type){
			// no materials
		 } else if (1==type){
			final int count =  reader.readInt();
			model.materials.ensureCapacity(count);				
			for (int i = 0; i< count; i++){
				ModelMaterial mtr = new ModelMaterial();
				mtr.id = reader.readString();
				
				final int hasDif = reader.readInt();
				// A present color carries two 1 flags in a row, this one and the one readColor
				// reads itself.
				if (1==hasDif)
					mtr.diffuse = readColor();
				else if (0!=hasDif)
					throw new GdxRuntimeException("Materials hasAttr with illegal attr.");
					
				final int hasAmb = reader.readInt();
				if (1==hasAmb)
					mtr.ambient = readColor();
				else if (0!=hasAmb)
					throw new GdxRuntimeException("Materials hasAttr with illegal attr.");
				
				final int hasEmm = reader.readInt();
				if (1==hasEmm)
					mtr.emissive = readColor();
				else if  (0!=hasEmm)
					throw new GdxRuntimeException("Materials hasAttr with illegal attr.");
				
				final int hasSpec = reader.readInt();
				if (1==hasSpec)
					mtr.specular = readColor();
				else if (0!=hasSpec)
					throw new GdxRuntimeException("Materials hasAttr with illegal attr.");
				
				final int hasRefl = reader.readInt();
				if (1==hasRefl)
					mtr.reflection = readColor();
				else if (0!=hasRefl)
					throw new GdxRuntimeException("Materials hasAttr with illegal attr.");
				
				// Shininess and opacity are always present, whatever color flags came before.
				mtr.shininess = reader.readFloat();
				mtr.opacity = reader.readFloat();
	
				// Textures follow only for 1, with id, file name, uv translation, uv scaling and
				// usage each; the list is created on the first texture, so it stays null when none
				// are given.
				final int texType = reader.readInt();
				if (1==texType){
					final int numTex = reader.readInt();
					for (int j = 0; j<numTex;j++){
						ModelTexture mtex = new ModelTexture();
						mtex.id =  reader.readString();
						mtex.fileName = reader.readString();
						final float x = reader.readFloat(); 
						final float y = reader.readFloat(); 
						mtex.uvTranslation = new Vector2(x,y);
						final float x2 = reader.readFloat(); 
						final float y2 = reader.readFloat(); 
						mtex.uvScaling = new Vector2(x2,y2);
						mtex.usage = reader.readInt();
						if (mtr.textures == null)
							mtr.textures = new Array<ModelTexture>();
						mtr.textures.add(mtex);
					}				
				}else if (0!=texType) 
					throw new GdxRuntimeException("Materials with illegal texType.");
					
				
				model.materials.add(mtr);
				}			
		 } else 
			 	throw new GdxRuntimeException("Material with illegal Type.");
	 }	 
	@Override
	public ModelData loadModelData(FileHandle fileHandle,ModelParameters parameters) {
		// The reader field is replaced on every call, so one loader instance parses one file at a
		// time.
		reader = new BinaryRead( new DataInputStream( fileHandle.read()));		
		final ModelData model;
		try {
			model = parseModelBinary();
		} finally {
			reader.close();
		}
	    return model;
		
	}
	
	/**
	 * Fails fast on a version mismatch before reading anything else.
	 */
	public ModelData parseModelBinary ()  {
		final ModelData model = new ModelData();
		model.version[0]= reader.readShort();
		model.version[1]= reader.readShort();
		// Only version 0.1 is accepted; any other pair throws.
		if (model.version[0] != VERSION_HI || model.version[1] != VERSION_LO) {
			throw new GdxRuntimeException("Model version not supported");
		}
		// Only 1 is followed by an id string; any other value leaves the id unset and reads
		// nothing more.
		int type = reader.readInt();
		if (1 == type){
			model.id = reader.readString();
		}		
		// Call order mirrors the section order in the stream, so it cannot be rearranged.
		readMeshes(model); 
		readMaterials(model);		
		readNodes(model);
		readAnimations(model);	
				
		return model;
	}

	
	

}
