/*
 * Writes bitmaps as JPEG files, either to a full path or to a named file in a folder under
 * external storage; the three-argument form builds the path from a cached directory and hands it
 * to the two-argument writer.
 */
package com.milarix.uiengine.backends.android.Camera.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Description: 文件管理类方法</p>
 */
public class FileUtil {
	/**
	 * sd卡存储目录和缓存的保存目录
	 */
	private static final File externalStorageDir = Environment.getExternalStorageDirectory();
	private static String cachedDirPath = "";

	private static String getSaveDirectory(String path) {
		if (path == null) {
			path = "PlayCamera";
		}

		// The directory is resolved once, and later calls return the cached path whatever folder
		// name they pass.
		if (cachedDirPath.equals("")) {
			cachedDirPath = externalStorageDir.getAbsolutePath() + "/" + path;

			File dir = new File(cachedDirPath);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}

		return cachedDirPath;
	}

	public static void saveBitmap(Bitmap bm, String path) {
		String jpegPath = path;
		Log.i("FileUtil", "saveBitmap:jpegPath = " + jpegPath);
		try (FileOutputStream fout = new FileOutputStream(jpegPath);
				BufferedOutputStream bos = new BufferedOutputStream(fout)) {
			// Quality 100 is the highest JPEG setting.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			Log.i("FileUtil", "saveBitmap\ufffd\u0279\ufffd");
		} catch (IOException e) {
			Log.i("FileUtil", "saveBitmap:\u02a7\ufffd\ufffd");
			e.printStackTrace();
		}
	}

	/**
	 * For example, path null and picName shot writes PlayCamera/shot.jpg under external storage.
	 */
	public static void saveBitmap(Bitmap bm, String path, String picName) {
		String saveDirectory = getSaveDirectory(path);
		String jpegPath = saveDirectory + "/" + picName + ".jpg";
		Log.i("FileUtil", "saveBitmap:jpegPath = " + jpegPath);
		saveBitmap(bm, jpegPath);
	}
}
