/*
 * Reads theme files from the application's assets. Each path is the theme folder, then an optional
 * resolution segment, then the file name; icon paths put the icon folder before the resolution.
 * The public two-argument methods get the resolution from EFResourceManager and try two paths,
 * passing "" for the plain one. Existence checks and icon loading try the plain path first, while
 * getBitmap and getInputStream try the resolution path first. Failures are swallowed and reported
 * as false or null.
 */
package com.milarix.engine.framework.resources.processor;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.config.EFResourcesConfig;
import com.milarix.engine.framework.resources.theme.EFTheme;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetResourceProcessor{
    /**
     * Supplies the AssetManager for every lookup; it is set once in the constructor.
     */
    private Context mContext = null;

    public AssetResourceProcessor(Context context){
        mContext = context;
    }
    
    /**
     * 判断是否为桌面主题
     */
    public boolean testLauncherTheme(EFTheme theme) {
        boolean exist = false;
        String directory = theme.themeResourceFolder;
        AssetManager assetManager = mContext.getAssets();
        String[] fileNames = null;
        try {
            fileNames = assetManager.list(directory);
            // A non-empty listing marks the theme as present. An empty listing or any exception
            // leaves the result false.
            if(fileNames.length > 0){
                exist = true;
            }
        } catch (FileNotFoundException e) {
        }catch (Exception e){
            e.printStackTrace();
        }
        return exist;
    }

    public boolean checkBitmap(EFTheme theme, String bitmap) {

        String resolution =  EFResourceManager.getInstance().getResolution();

        // The plain path is tried first, so a file in the base folder is found before any
        // resolution-specific copy.
        boolean exist = checkBitmap(theme, bitmap, "");
        if(exist == false){
            exist = checkBitmap(theme, bitmap, resolution);
        }

        return exist;
    }

    /**
     * 判断icon图片是否存在
     */
    public boolean checkIconBitmap(EFTheme theme, String bitmap) {

        String resolution =  EFResourceManager.getInstance().getResolution();

        // Same order as checkBitmap, but inside the theme's icon folder.
        boolean exist = checkIconBitmap(theme, bitmap, "");
        if(exist == false){
            exist = checkIconBitmap(theme, bitmap, resolution);
        }

        return exist;
    }
    
    
    
    public boolean checkBitmap(EFTheme theme, String bitmap ,String resolution) {
        boolean exist = false;
        
        InputStream is = null;
        // The resolution is joined as-is, so it must carry its own separator. For example, "t/" +
        // "r/" + "bg.png" gives "t/r/bg.png", and with "" the path is "t/bg.png".
        String filePath = theme.themeResourceFolder + resolution + bitmap;
        AssetManager assetManager = mContext.getAssets();
        try {
            is = assetManager.open(filePath);
            // A file that opens but reports zero available bytes is treated as missing.
            if(is != null && is.available() > 0){
                exist = true;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e){
        }finally{
            // The stream is closed whether or not the check succeeded, because it is only opened
            // to probe existence.
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return exist;
    }

    public boolean checkIconBitmap(EFTheme theme, String bitmap, String resolution){

        boolean exist = false;

        InputStream is = null;
        // For example, folder "t/" with icon "a.png" and an empty resolution gives "t/icon/a.png".
        String filePath = theme.themeResourceFolder + EFResourcesConfig.THEME_ICON_DIRECTORY + resolution + bitmap;
        AssetManager assetManager = mContext.getAssets();
        try {
            is = assetManager.open(filePath);
            if(is != null && is.available() > 0){
                exist = true;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e){
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return exist;


    }

    public Bitmap getIconBitmap(EFTheme theme,String bitmap){

        String resolution =  EFResourceManager.getInstance().getResolution();

        // The plain icon path is tried first, and the resolution path only when that yields no
        // bitmap.
        Bitmap bp = getIconBitmap(theme,bitmap,"");

        if(bp == null){
            bp = getIconBitmap(theme,bitmap,resolution);
        }

        return bp;
    }

    /**
     * 从Assets中获取Bitmap
     */
    public Bitmap getBitmap(EFTheme theme, String bitmap) {

        //先判断本地分辨率
        String resolution =  EFResourceManager.getInstance().getResolution();

        // The resolution-specific path is tried first, the reverse of the order checkBitmap uses.
        Bitmap bp = getBitmap(theme, bitmap, resolution);

        //当目标尺寸不存在则使用默认尺寸
        if(bp == null && !resolution.equals("")){
            // When the resolution is empty, the first call already used the plain path, so it is
            // not repeated.
            bp = getBitmap(theme, bitmap, "");
        }

        return bp;
    }
    
    public InputStream getInputStream(EFTheme theme, String fileName) {
    	String resolution =  EFResourceManager.getInstance().getResolution();
		
    	// Same order as getBitmap: the resolution path first, then the plain path.
    	InputStream input = getInputStream(theme, fileName, resolution);
		if(input == null && !resolution.equals("")) {
    		input = getInputStream(theme, fileName, "");
    	}
		return input;
	}

	public Bitmap getIconBitmap(EFTheme theme, String bitmap, String resolution) {
        Bitmap bp = null;
        
        InputStream is = null;
        String filePath = theme.themeResourceFolder + EFResourcesConfig.THEME_ICON_DIRECTORY + resolution + bitmap;
        AssetManager assetManager = mContext.getAssets();
        try {
            is = assetManager.open(filePath);
            if (is != null && is.available() > 0) {
                // decodeStream can return null for undecodable data, which callers treat the same
                // as a missing file.
                bp = BitmapFactory.decodeStream(is);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }catch (Exception e) {
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bp;
    }

    /**
     * Shares its path rule with checkBitmap, so a file found by checkBitmap is read from the same
     * place.
     */
    private Bitmap getBitmap(EFTheme theme, String bitmap, String resolution){
        Bitmap bp = null;
        
        InputStream is = null;
        String filePath = theme.themeResourceFolder + resolution + bitmap;
        AssetManager assetManager = mContext.getAssets();
        try {
            is = assetManager.open(filePath);
            if (is != null && is.available() > 0) {
                bp = BitmapFactory.decodeStream(is);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }catch (Exception e) {
        }finally{
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bp;
    }
    
    private InputStream getInputStream(EFTheme theme, String fileName, String resolution){
    	InputStream is = null;
    	String filePath = theme.themeResourceFolder + resolution + fileName;		
        AssetManager assetManager = mContext.getAssets();
        try {
            is = assetManager.open(filePath);
            if(is != null && is.available() > 0){
                // The stream is returned open, so the caller must close it.
                return is;
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } catch (Exception e){
        }
        // Reached only when the stream is empty or opening failed; the stream is closed before
        // null is returned.
        if(is != null){
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 生成主题中文本属性
     */
    public String makeTextStyle(EFTheme theme, String textStyleReourceName){
        String filePath = theme.themeResourceFolder + textStyleReourceName;
        // Unlike the APK processor, no package prefix is added, so the result is the asset path
        // itself.
        String textStyleName = filePath;
        return textStyleName;
    }
    
}
