/*
 * Builds a libGDX texture atlas either through the stock loader or from a pack file read out of a
 * virtual stream. The nested UITextureAtlasData parses the pack text into pages, whose images are
 * named stream handles, and into regions. The atlas constructor detects that type, and
 * populateFromData turns each page into a texture backed by UIStreamTextureData and then each
 * region into an AtlasRegion on its page's texture. Other atlas data goes to the inherited load.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Sort;
import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.utils.UIStreamHandle;
import com.milarix.uiengine.utils.UIVirtualStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Comparator;

public class UITextureAtlas extends TextureAtlas {
	
	public UITextureAtlas() {
		super();
	}

	public UITextureAtlas(FileHandle packFile) {
		this(packFile, packFile.parent());
	}
	
	public UITextureAtlas(FileHandle packFile, FileHandle imagesDir) {
		this(packFile, imagesDir, false);
	}

	public UITextureAtlas(FileHandle packFile, FileHandle imagesDir, boolean flip) {
		this(new TextureAtlasData(packFile, imagesDir, flip));
	}

	public UITextureAtlas(FileHandle internalPackFile, boolean flip) {
		this(internalPackFile, internalPackFile.parent(), flip);
	}
	
	public UITextureAtlas(TextureAtlasData data) {
		super();
		
		// A null data leaves an empty atlas.
		if (null != data)
		{
			if (data instanceof UITextureAtlasData)
				populateFromData((UITextureAtlasData) data);
			else
				load(data);
		}
	}

	public UITextureAtlas(UIVirtualStream vStream, String packFilePath) {
		this(vStream, packFilePath, false);
	}
	
	public UITextureAtlas(UIVirtualStream vStream, String packFilePath, boolean flip) {
		this(new UITextureAtlasData(new UIStreamHandle(vStream, packFilePath), flip));
	}

	public UITextureAtlas(String internalPackFile) {
		this(UIFileUtils.getInstance().getFile(internalPackFile));
	}

	private void populateFromData (UITextureAtlasData data) {
		ObjectMap<TextureAtlasData.Page, Texture> pageTextures = new ObjectMap<TextureAtlasData.Page, Texture>();
		for (TextureAtlasData.Page page : data.getPages()) {
			Texture texture;
			if (page.texture == null) {
				// The Texture constructor loads this data, so the page image is decoded from its
				// stream handle there; the cast holds for pages added by the stream parser, which
				// are all UIPage.
				UIStreamTextureData textureData = new UIStreamTextureData(((UITextureAtlasData.UIPage)page).mStreamHandle, null, -1, page.useMipMaps);
				texture = new Texture(textureData);
				texture.setFilter(page.minFilter, page.magFilter);
				texture.setWrap(page.uWrap, page.vWrap);
			} else {
				texture = page.texture;
				texture.setFilter(page.minFilter, page.magFilter);
				texture.setWrap(page.uWrap, page.vWrap);
			}
			// Textures are registered with the atlas so they are disposed with it.
			getTextures().add(texture);
			pageTextures.put(page, texture);
		}

		for (TextureAtlasData.Region region : data.getRegions()) {
			int width = region.width, height = region.height;
			// Rotated regions are packed with width and height swapped, so a 10x30 region with
			// rotate set covers 30 pixels across and 10 down on the texture.
			AtlasRegion atlasRegion = new AtlasRegion(pageTextures.get(region.page), region.left, region.top,
				region.rotate ? height : width, region.rotate ? width : height);
			atlasRegion.index = region.index;
			atlasRegion.name = region.name;
			atlasRegion.offsetX = region.offsetX;
			atlasRegion.offsetY = region.offsetY;
			atlasRegion.originalHeight = region.originalHeight;
			atlasRegion.originalWidth = region.originalWidth;
			atlasRegion.rotate = region.rotate;
			atlasRegion.names = region.names;
			atlasRegion.values = region.values;
			// Only a vertical flip, as requested through the flip flag at parse time.
			if (region.flip) atlasRegion.flip(false, true);
			getRegions().add(atlasRegion);
		}
	}
	
	/**
	 * Parses the pack text format from a stream handle's bytes: a blank line ends a page, the next
	 * line names a page image followed by its header lines, and each later non-blank line names a
	 * region whose fields come from the lines after it.
	 */
	public static class UITextureAtlasData extends TextureAtlasData {
		
		/** The values of the last line read by readTuple. */
		private final String[] tuple = new String[4];

		public UITextureAtlasData(UIStreamHandle packFile, boolean flip) {
			// A null byte array leaves the data empty without error.
			byte[] bytes = packFile.readBytes();
			if (bytes != null){
				ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
				InputStreamReader reader = new InputStreamReader(inputStream);
				BufferedReader bufferedReader = new BufferedReader(reader, 64);
				
				Page pageImage = null;
				try {
					while (true) {
						String line = bufferedReader.readLine();
						if (line == null) break;
						// A blank line closes the current page, so the next line is read as a new
						// page image name.
						if (line.trim().length() == 0)
							pageImage = null;
						else if (pageImage == null) {
							String name = line;
							// Page image names are relative to the pack file's directory; for pack
							// path ui/skin.atlas and image skin.png the handle opens ui/skin.png
							// in the same virtual stream.
							int pos = packFile.getFileName().lastIndexOf("/");
							if (pos != -1)
								name = (packFile.getFileName().substring(0, pos + 1) + name);
							UIStreamHandle imageHandle = new UIStreamHandle(packFile.getVirtualStream(), name);
							Pixmap.Format format = Pixmap.Format.valueOf(readValue(bufferedReader));

							readTuple(bufferedReader);
							Texture.TextureFilter min = Texture.TextureFilter.valueOf(tuple[0]);
							Texture.TextureFilter max = Texture.TextureFilter.valueOf(tuple[1]);

							String direction = readValue(bufferedReader);
							Texture.TextureWrap repeatX = Texture.TextureWrap.ClampToEdge;
							Texture.TextureWrap repeatY = Texture.TextureWrap.ClampToEdge;
							// Wrap defaults to clamp; x, y or xy switch those axes to repeat, and
							// any other value keeps clamp on both.
							if (direction.equals("x"))
								repeatX = Texture.TextureWrap.Repeat;
							else if (direction.equals("y"))
								repeatY = Texture.TextureWrap.Repeat;
							else if (direction.equals("xy")) {
								repeatX = Texture.TextureWrap.Repeat;
								repeatY = Texture.TextureWrap.Repeat;
							}

							// Size is left at 0; mipmaps are used exactly when the min filter is a
							// mipmap filter.
							pageImage = new UIPage(imageHandle, 0, 0, min.isMipMap(), format, min, max, repeatX, repeatY);
							getPages().add(pageImage);

						} else {
							// Region lines come in fixed order: rotate, position, size, optional
							// split and pad, original size, offset, index.
							boolean rotate = Boolean.valueOf(readValue(bufferedReader));

							readTuple(bufferedReader);
							int left = Integer.parseInt(tuple[0]);
							int top = Integer.parseInt(tuple[1]);

							readTuple(bufferedReader);
							int width = Integer.parseInt(tuple[0]);
							int height = Integer.parseInt(tuple[1]);

							Region region = new Region();
							region.page = pageImage;
							region.left = left;
							region.top = top;
							region.width = width;
							region.height = height;
							region.name = line;
							region.rotate = rotate;

							// A four-value tuple after size is a split, and a following four-value
							// tuple is a pad, after which the next tuple is read; a two-value
							// tuple is already the original size, so tuple holds those values
							// below either way.
							if (readTuple(bufferedReader) == 4) {
								region.names = new String[] {"split"};
								region.values = new int[][] {{Integer.parseInt(tuple[0]), Integer.parseInt(tuple[1]),
									Integer.parseInt(tuple[2]), Integer.parseInt(tuple[3])}};

								if (readTuple(bufferedReader) == 4) {
									region.names = new String[] {"split", "pad"};
									region.values = new int[][] {region.values[0], {Integer.parseInt(tuple[0]), Integer.parseInt(tuple[1]),
										Integer.parseInt(tuple[2]), Integer.parseInt(tuple[3])}};

									readTuple(bufferedReader);
								}
							}

							region.originalWidth = Integer.parseInt(tuple[0]);
							region.originalHeight = Integer.parseInt(tuple[1]);

							readTuple(bufferedReader);
							region.offsetX = Integer.parseInt(tuple[0]);
							region.offsetY = Integer.parseInt(tuple[1]);

							region.index = Integer.parseInt(readValue(bufferedReader));

							if (flip) region.flip = true;

							getRegions().add(region);
						}
					}
				} catch (Exception ex) {
					// Any failure, such as a value that does not parse as a number or enum or a
					// file ending mid-entry, is rethrown with the pack file name.
					throw new UIRuntimeException("Error reading pack file: " + packFile.getFileName(), ex);
				} finally {
					StreamUtils.closeQuietly(bufferedReader);
				}

				// Regions are ordered by their index field; index -1 (none) goes last.
				new Sort().sort(getRegions().items, new Comparator<Region>() {
					@Override
					public int compare(Region region1, Region region2) {
						// For example, indices 2, -1, 0 sort to 0, 2, -1.
						int i1 = region1.index == -1 ? Integer.MAX_VALUE : region1.index;
						int i2 = region2.index == -1 ? Integer.MAX_VALUE : region2.index;
						return Integer.compare(i1, i2);
					}
				}, 0, getRegions().size);
			}
		}
		
		/** Returns the value after the colon of the next line. */
		private static String readValue(BufferedReader reader) throws IOException {
			String line = reader.readLine();
			int colon = line.indexOf(':');
			if (colon == -1) throw new UIRuntimeException("Invalid line: " + line);
			return line.substring(colon + 1).trim();
		}
		
		/** Reads the comma separated values of the next line into tuple; returns their count (2 or 4). */
		private int readTuple(BufferedReader reader) throws IOException {
			String line = reader.readLine();
			int colon = line.indexOf(':');
			if (colon == -1) throw new UIRuntimeException("Invalid line: " + line);
			int i = 0, lastMatch = colon + 1;
			// At most three commas are split, so a line yields 1 to 4 values; "split: 1, 2, 3, 4"
			// fills four slots and returns 4, while "xy: 5, 6" returns 2.
			for (i = 0; i < 3; i++) {
				int comma = line.indexOf(',', lastMatch);
				if (comma == -1) break;
				tuple[i] = line.substring(lastMatch, comma).trim();
				lastMatch = comma + 1;
			}
			// Slots past the returned count keep values from earlier lines.
			tuple[i] = line.substring(lastMatch).trim();
			return i + 1;
		}
		
		/**
		 * A page whose image is read from a stream handle instead of a file; populateFromData
		 * builds its texture from mStreamHandle.
		 */
		public static class UIPage extends Page {
			
			public final UIStreamHandle mStreamHandle;
			
			public UIPage (UIStreamHandle streamHandle, float width, float height, boolean useMipMaps, Pixmap.Format format, Texture.TextureFilter minFilter,
					Texture.TextureFilter magFilter, Texture.TextureWrap uWrap, Texture.TextureWrap vWrap) {
				// No file is set; the page image comes from mStreamHandle.
				this.width = width;
				this.height = height;
				this.useMipMaps = useMipMaps;
				this.format = format;
				this.minFilter = minFilter;
				this.magFilter = magFilter;
				this.uWrap = uWrap;
				this.vWrap = vWrap;
				mStreamHandle = streamHandle;
			}
		}
	}

}
