/*
 * Parses a text material library line by line, collecting diffuse, specular, opacity, shininess
 * and a diffuse texture path, and turns the collected values into a material each time a new
 * material starts and once more at the end of the file. getMaterial then looks materials up by
 * name and creates a white default for any unknown name.
 */
package com.badlogic.gdx.graphics.g3d.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g3d.model.data.ModelMaterial;
import com.badlogic.gdx.graphics.g3d.model.data.ModelTexture;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Loads materials from an obj material (mtl) file. */
public class OBJMtlLoader {	
	/** the materials of the model **/
	public Array<ModelMaterial> materials = new Array<ModelMaterial>();

	/**
	 * Linear search by id; a miss adds a white-diffuse material under that name, so later lookups
	 * of the same name return the same instance.
	 */
	public ModelMaterial getMaterial (String name) {
		for (ModelMaterial mtl : materials) {
			if (mtl.id.equals(name)) return mtl;
		}

		final ModelMaterial mtl = new ModelMaterial();
		mtl.id = name;
		mtl.diffuse = new Color(Color.WHITE);
		this.materials.add(mtl);		
		return mtl;
	}

	public void load (FileHandle file) {
		BufferedReader reader = null;
		// Working values for the material being collected; each newmtl resets them to these
		// defaults.
		Color diffuseColor = Color.WHITE;
		Color specularColor = Color.WHITE;
		float specularIntensity = 1.0f;
		float shininess = 0.0f;
		String imgFilename = null;
		String line;
		String materialName = "default";
		// A null or missing file adds no materials.
		if (file == null || file.exists() == false) return;
		reader = new BufferedReader(new InputStreamReader(file.read()), 4096);
		try {
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0 && line.charAt(0) == '\t') line = line.substring(1).trim();
				String[] tokens = line.split("\\s+");
				// Blank lines split to an empty first token and are skipped.
				if (tokens[0].length() == 0) continue;
				if (tokens[0].charAt(0) == '#') continue;
				tokens[0] = tokens[0].toLowerCase();
				// newmtl first stores the values gathered so far under the previous name,
				// "default" for the first one, and only then switches to the new name.
				if (tokens[0].equals("newmtl")) {
					ModelMaterial mtl = new ModelMaterial();					
					mtl.id = materialName;
					mtl.diffuse = new Color(diffuseColor);
					mtl.specular = new Color(specularColor);
					mtl.opacity = specularIntensity;
					mtl.shininess = shininess;
					if (imgFilename != null) {
						ModelTexture tex = new ModelTexture();
						tex.usage = ModelTexture.USAGE_DIFFUSE;
						tex.fileName = new String(imgFilename);
						if (mtl.textures == null)
							mtl.textures = new Array<ModelTexture>(1);
						mtl.textures.add(tex);				
					}
					this.materials.add(mtl);					
					// Dots in names become underscores, so getMaterial must be asked for "a_b"
					// when the file says "a.b".
					materialName = tokens.length > 1 ? tokens[1].replace('.', '_') : "default";
					diffuseColor = Color.WHITE;
					specularColor = Color.WHITE;
					specularIntensity = 1.0f;
					shininess = 0.0f;
					imgFilename = null;					
				} else if (tokens[0].equals("kd") || tokens[0].equals("ks")) {
					float r = Float.parseFloat(tokens[1]);
					float g = Float.parseFloat(tokens[2]);
					float b = Float.parseFloat(tokens[3]);
					float a = 1.0f;					
					// Alpha defaults to 1 unless a fourth number follows.
					if (tokens.length > 4) a = Float.parseFloat(tokens[4]);
					if (tokens[0].toLowerCase().equals("kd")) {
						diffuseColor = new Color();
						diffuseColor.set(r, g, b, a);						
					} else {						
						specularColor = new Color();
						specularColor.set(r, g, b, a);						
					}
				}else if (tokens[0].equals("tr") || tokens[0].equals("d")){
					// Both tr and d set the value that ends up as opacity.
					specularIntensity = Float.parseFloat(tokens[1]);
				}else if (tokens[0].equals("ns")) {
					shininess = Float.parseFloat(tokens[1]);
				}else if (tokens[0].equals("map_kd")) {
					// The texture path is resolved against the folder of the material file.
					imgFilename = file.parent().child(tokens[1]).path();
				}				

			}
		} catch (IOException e) {
			// A read error returns before the last material is stored.
			return;
		} finally {
			StreamUtils.closeQuietly(reader);
		}
		// Stores the material still being collected when the file ends.
		ModelMaterial mtl = new ModelMaterial();
		mtl.id = materialName;
		mtl.diffuse = new Color(diffuseColor);
		mtl.specular = new Color(specularColor);
		mtl.opacity = specularIntensity;
		mtl.shininess = shininess;
		if (imgFilename != null) {
			ModelTexture tex = new ModelTexture();
			tex.usage = ModelTexture.USAGE_DIFFUSE;
			tex.fileName = new String(imgFilename);
			if (mtl.textures == null)
				mtl.textures = new Array<ModelTexture>(1);
			mtl.textures.add(tex);				
		}
		this.materials.add(mtl);		
	}
}
