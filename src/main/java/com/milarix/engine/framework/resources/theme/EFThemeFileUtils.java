/*
 * Loads theme resources from a theme stored either as a zip archive on external storage or as a
 * folder of bundled assets. The zip helpers look up a named entry and return its existence, its
 * stream or its bytes. The parse methods build an EFTheme from a zip path by starting from the
 * resource manager's default theme and filling in the source, path, title and an optional preview
 * bitmap. The element getters then read XML from the theme that the source field selects, trying a
 * fixed order of paths and finally falling back to non-theme files through UIFileUtils.
 */
package com.milarix.engine.framework.resources.theme;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.util.StringUtils;
import com.milarix.uiengine.utils.UIFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class EFThemeFileUtils {
	
    /**
	 * 判断压缩包的文件是否存在
	 */
	public static boolean canRead(ZipFile zipFile, String zipEntryName) {
		boolean ok = true;
		ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
		if (zipEntry == null || zipEntry.isDirectory()) {
			ok = false;
		}
		return ok;
	}
	
	public static InputStream readInputStream(ZipFile zipFile, String zipEntryName){
		InputStream is = null;
		ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
		if (zipEntry != null && !zipEntry.isDirectory()) {
			// ZipEntry.getSize() returns -1 when the size is unknown, so such entries, like empty
			// ones, give a null stream here, unlike readStream.
			int size = (int) zipEntry.getSize();
			if (size > 0) {
				try {
					is = zipFile.getInputStream(zipEntry);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return is;
	}
	
	/**
	 * Reads the whole entry in 8192-byte chunks and returns the bytes. It returns null if the
	 * entry is missing, is a directory or a read fails, and an empty array for a zero-length
	 * entry.
	 */
	public static byte[] readBytes(ZipFile zipFile, String zipEntryName) {
		InputStream is = null;
		byte[] buffer = null;
		ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (zipEntry != null && !zipEntry.isDirectory()) {
			int length = 0;
			try {
				is = zipFile.getInputStream(zipEntry);
				byte[] data = new byte[8192];
				while ((length = is.read(data, 0, data.length)) != -1) {
					bos.write(data, 0, length);
				}
				bos.flush();
				buffer = bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The entry stream is closed here, but the ZipFile itself stays open and belongs
				// to the caller.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return buffer;
	}
	
	/**
	 * 判断路径映射中是否含有文件
	 */
	public static boolean availableFile (String folder, String fileName) {
		boolean available = false;
		File f = new File (folder);
		if (f.exists()) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(f);
				ZipEntry zipEntry = zipFile.getEntry(fileName);
				if (zipEntry != null && !zipEntry.isDirectory()) {
					available = true;
				}
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return available;
	}
	
	/**
	 * 判断路径映射中是否含有文件夹
	 */
	public static boolean availableDirectory (String folder, String fileName) {
		boolean available = false;
		File f = new File (folder);
		if (f.exists()) {
			ZipFile zipFile = null;
			try {
				zipFile = new ZipFile(f);
				ZipEntry zipEntry = zipFile.getEntry(fileName);
				if (zipEntry != null && zipEntry.isDirectory()) {
					available = true;
				}
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return available;
	}
	
	/**
	 * Unlike readInputStream, this has no size check, so it also returns streams for entries of
	 * unknown or zero size. The caller must close the stream before it closes the ZipFile.
	 */
	public static InputStream readStream(ZipFile zipFile, String zipEntryName){
		InputStream is = null;
		ZipEntry zipEntry = zipFile.getEntry(zipEntryName);
		if (zipEntry != null && !zipEntry.isDirectory()) {
			try {
				is = zipFile.getInputStream(zipEntry);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return is;
	}
	
	/**
	 * 创建目录
	 */
	static void createDir(String foldername){
		File v = new File(foldername);
		if (!v.exists()){
			// mkdir creates only the last path level, so the parent must already exist, or nothing
			// is created.
			v.mkdir();
		}
	}
	
	/**
	 * 获取去掉后缀名的文件名
	 */
	static String getSuffixName(String filename){
		// Strips only the last extension, e.g. "bg.png.xml" gives "bg.png". A name without a dot
		// makes lastIndexOf return -1, and substring then throws.
		return filename.substring(0, filename.lastIndexOf("."));
	}
	
	/**
	 * 从文件读取数据到byte数组，返回已关闭的文件流，失败时返回null
	 */
	public static InputStream getStreamByBytes(byte[] bfile, String filePath) {
		FileInputStream fis = null;
		try {
			File v = new File(filePath);
			// A single read call fills bfile with up to bfile.length bytes and may read fewer. The
			// stream is closed before it is returned, so callers get only the filled array and a
			// non-null marker of success.
			fis = new FileInputStream(v);
			fis.read(bfile);
			fis.close();
		} catch (FileNotFoundException e) {
			fis = null;
		} catch (IOException e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			fis = null;
		}
		return fis;
	}

	public static EFTheme parseZipFileToTheme(String packageName, File file, boolean needPreview) {
		EFTheme t = null;
		try {
			// The theme starts as a copy of the default for this package, and only the fields set
			// below are changed. If this call throws, the outer catch returns null.
			t = EFResourceManager.getInstance().makeDefaultTheme(packageName);
			t.themeSource = "sd";
			t.themePackageLocation = 3;
			try {
				t.themeZipFilePath = file.getAbsolutePath();
				
				// Derives the title from the file name. For "/sdcard/themes/blue.zip", start
				// points at the last "/" and index at ".zip", which gives "blue". With no dot, or
				// a dot only in a directory name, start is not below index and the title stays
				// empty.
				if (StringUtils.isEmpty(t.title)) {
					int index = t.themeZipFilePath.lastIndexOf(".");
					int start = t.themeZipFilePath.lastIndexOf("/");
					if (start < index) {
						t.title = t.themeZipFilePath.substring(start + 1, index);
					}
				}
				
				if (needPreview) {
					// Capacity 1 holds the single preview. If the entry is missing or cannot be
					// decoded, the list stays empty rather than null.
					t.themePreview = new ArrayList<Bitmap>(1);
					InputStream previewStream = null;
					ZipFile zipFile = null;
					try {
						zipFile = new ZipFile(t.themeZipFilePath);
						previewStream = readStream(zipFile, "themepreview.jpg");
						if (previewStream != null){
							Bitmap b = BitmapFactory.decodeStream(previewStream, null, null);
							if (b != null) {
								t.themePreview.add(b);
							}
						}
					} catch (ZipException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// a failure while closing falls back to the default theme
						if (previewStream != null) {
							previewStream.close();
						}
						if (zipFile != null) {
							zipFile.close();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure after makeDefaultTheme replaces the partially filled theme with the
				// manager's current default theme.
				t = EFResourceManager.getInstance().getDefaultTheme();
			}
		} catch (Exception e) {
			e.printStackTrace();
			t = null;
		}
		return t;
	}
	
	/**
	 * Same as parseZipFileToTheme without the preview, and it marks the source as "icon_sd" so
	 * getIconElement and getElement also read it as a zip.
	 */
	public static EFTheme parseZipFileToIconTheme(String packageName, File file){
		EFTheme t = null;
		try {
			t = EFResourceManager.getInstance().makeDefaultTheme(packageName);
			t.themeSource = "icon_sd";
			t.themePackageLocation = 3;
			try {
				t.themeZipFilePath = file.getAbsolutePath();
				if (StringUtils.isEmpty(t.title)) {
					int index = t.themeZipFilePath.lastIndexOf(".");
					int start = t.themeZipFilePath.lastIndexOf("/");
					if (start < index) {
						t.title = t.themeZipFilePath.substring(start + 1, index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				t = EFResourceManager.getInstance().getDefaultTheme();
			}
		} catch (Exception e) {
			e.printStackTrace();
			t = null;
		}
		return t;
	}
	
	public static XmlReader.Element getIconElement(String fileName) {
		EFTheme t = EFResourceManager.getInstance().getCurrentTheme();
		return getIconElement(t, fileName);
	}
	
	/**
	 * Resolves against whatever theme the resource manager holds as current at call time.
	 */
	public static XmlReader.Element getElement(String fileName) {
		EFTheme t = EFResourceManager.getInstance().getCurrentTheme();
		return getElement(t, fileName);
	}
	
	public static XmlReader.Element getElement(EFTheme theme, String fileName) {
		InputStream is = null;
		XmlReader.Element element = null;
		XmlReader reader = null;
		ZipFile zipFile = null;
		// The resolution string is used as a path prefix, so resolution-specific files are tried
		// first and the plain name second. An empty resolution skips that second try.
		String resolution =  EFResourceManager.getInstance().getResolution();
		try {
			reader = new XmlReader();
			if (theme.themeSource.equals("sd")
					|| theme.themeSource.equals("icon_sd")) {
				if (fileName != null) {
					// A null fileName skips the zip lookup entirely, but later steps still
					// concatenate it into asset paths.
					zipFile = new ZipFile(theme.themeZipFilePath);
					is = readStream(zipFile, resolution + fileName);
					if (is == null && resolution.equals("") == false) {
						is = readStream(zipFile, fileName);
					}
					if (is != null){
						element = reader.parse(is);
					}
					if (element != null){
						// Returning from inside try still runs finally, so the entry stream and
						// the archive are closed before the element reaches the caller.
						return element;
					}
				}
			} 
			// Zip themes whose file was not found fall through to the last step, which loads
			// fileName through UIFileUtils outside any theme folder.
			FileHandle fh = null;
			UIFileUtils fileUtils = UIFileUtils.getInstance();
			if (theme.themeSource.equals("assets_themes")
					|| theme.themeSource.equals("icon_assets_themes")) {
				fh = fileUtils.getFile(theme.themeResourceFolder + resolution + fileName);
				if ((fh == null || fh.exists() == false) && resolution.equals("") == false){
					fh = fileUtils.getFile(theme.themeResourceFolder + fileName);
				}
				if (fh != null && fh.exists()) {
					element = reader.parse(fh);
				} 
				if (element != null) {
					return element;
				}
			}
			// The last fallback loads the bare fileName with no resolution prefix, for every theme
			// source.
			if (element == null) {
				fh = fileUtils.getFile(fileName);
				if (fh != null && fh.exists()) {
					element = reader.parse(fh);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return element;
	}
	
	/**
	 * Looks under "icon/" first. For zip themes the order is icon/resolution+name, icon/name, the
	 * root name, icon/ with the resolution that findResolution returns, and for "config.xml"
	 * finally "icon_config.xml". The first stream found is the one parsed.
	 */
	public static XmlReader.Element getIconElement(EFTheme theme, String fileName) {
		InputStream is = null;
		XmlReader.Element element = null;
		XmlReader reader = null;
		ZipFile zipFile = null;
		String resolution =  EFResourceManager.getInstance().getResolution();
		try {
			reader = new XmlReader();
			if (theme.themeSource.equals("sd") || theme.themeSource.equals("icon_sd")) {
				if (fileName != null) {
					zipFile = new ZipFile(theme.themeZipFilePath);
					is = readStream(zipFile, "icon/" + resolution + fileName);
					if (is == null && resolution.equals("") == false) {
						is = readStream(zipFile, "icon/" + fileName);
					}
					if (is == null) {
						is = readStream(zipFile, fileName);
					}
					if (is == null) {
						is = readStream(zipFile, "icon/" + EFResourceManager.getInstance().findResolution(resolution) + fileName);
					}
					// Only the zip branch has this alternate name; the asset folder branch below
					// has no icon_config.xml fallback.
					if (is == null && fileName.equals("config.xml")){
						is = readStream(zipFile, "icon_config.xml");
					}
					if (is != null){
						element = reader.parse(is);
					}
					if (element != null){
						return element;
					}
				}
			} 
			FileHandle fh = null;
			UIFileUtils fileUtils = UIFileUtils.getInstance();
			// Mirrors the zip order inside themeResourceFolder: each step runs only while the
			// handle is null or points to a missing file.
			if (theme.themeSource.equals("assets_themes")
					|| theme.themeSource.equals("icon_assets_themes")) {
				fh = fileUtils.getFile(theme.themeResourceFolder + "icon/" + resolution + fileName);
				if ((fh == null || fh.exists() == false) && resolution.equals("") == false){
					fh = fileUtils.getFile(theme.themeResourceFolder + "icon/" + fileName);
				}
				if (fh == null || fh.exists() == false) {
					fh = fileUtils.getFile(theme.themeResourceFolder + fileName);
				}
				if (fh == null || fh.exists() == false){
					fh = fileUtils.getFile(theme.themeResourceFolder + "icon/" + EFResourceManager.getInstance().findResolution(resolution) + fileName);
				}
				if (fh != null && fh.exists()) {
					element = reader.parse(fh);
				} 
				if (element != null) {
					return element;
				}
			}

			// The global fallback keeps the "icon/" prefix and tries the resolution-specific path
			// before the plain one, but unlike getElement it never loads the bare fileName.
			if (element == null) {
				fh = fileUtils.getFile("icon/" + resolution + fileName);
				if ((fh == null || fh.exists() == false) && resolution.equals("") == false){
					fh = fileUtils.getFile("icon/" + fileName);
				}
				if (fh != null && fh.exists()) {
					element = reader.parse(fh);
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return element;
	}
}
