/*
 * Finds theme zip packages in a directory and reports each parsed EFTheme to a ThemeLoadListener.
 * It also copies bundled theme files from the app assets into the theme directory. loadThemes
 * keeps file names ending in ".zip" other than "default.zip", calls onThemeFound for each package
 * that parses, and then calls onLoadFinished. copyAssetThemes writes into
 * LFFileUtils.getThemePath, so those files reach the listener only when loadThemes is given that
 * same path.
 */
package com.milarix.launcher.views.configcenter.theme.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.launcherframework.utils.CopyDB2Directory;
import com.milarix.launcherframework.utils.LFFileUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class ThemeFileLoader {

    /**
     * 加载从指定路径下的所有主题文件
     *
     * @param createThumb 如果zip包外没有预览图，是否要创建预览图
     * @return 找到主题返回true，否则false
     */
    public static boolean loadThemes(final Context context, String path , boolean createThumb, ThemeLoadListener loadListener) {
        File dir = new File(path);
        File[] files = null;
        // 遍历所有压缩包，并每找到一个主题后就调用
        if (dir.exists() && dir.isDirectory()) {
            files = dir.listFiles(new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    // The match is case-sensitive, so a name such as "theme.ZIP" is skipped.
                    return filename.endsWith(".zip") && !filename.equals("default.zip");
                }
            });
        }

        boolean hasThemeFile = false;
        // A missing path, a plain file or no matching zip returns false without calling the
        // listener at all, not even onLoadFinished.
        if (files != null && files.length > 0) {
            EFTheme theme = null;
            for (File file : files) {
                theme = parseThemeFile(context.getPackageName(), file, createThumb);
                if (theme != null) {
                    loadListener.onThemeFound(theme);
                }
            }

            // True once any zip matched, even if none of them parsed into a theme.
            hasThemeFile = true;
            loadListener.onLoadFinished();
        }
        return hasThemeFile;
    }

    /**
     * 解析带后缀后zip压缩包 文件
     *
     * @param packageName 包名
     * @param file 压缩包文件
     * @param needThumb 如果主题包外没有预览图，是否要创建预览图
     */
    private static EFTheme parseThemeFile(String packageName, File file, boolean needThumb) {
        EFTheme theme = null;
        String currPath = file.getAbsolutePath();
        // An empty absolute path gives null; non-zip paths also give null, though the name filter
        // already admits only ".zip" files.
        if (currPath == null || currPath.equals("")) {
            return theme;
        } else if (currPath.endsWith(".zip")) {
            theme = EFThemeFileUtils.parseZipFileToTheme(packageName, file, needThumb);
        }
        return theme;
    }


    public static void copyAssetThemes(final Context context){

        final AssetManager assetManager = context.getResources().getAssets();

        try {

            final String [] themes = assetManager.list(_THEME_RESOURCE_PRIFIX_);

            for (String theme : themes){

                final File destFile = new File(LFFileUtils.getThemePath(context) + File.separator + theme);

                // Files already in the theme directory are kept, so each asset is copied only
                // once, and a same-named file is never overwritten.
                if (!destFile.exists()){
                    final InputStream src = assetManager.open(_THEME_RESOURCE_PRIFIX_ + "/" + theme);
                    CopyDB2Directory.copyFile(src, destFile);
                }
            }
        }catch (IOException e){
            // One IOException ends the loop, so the remaining assets are not copied.
            e.printStackTrace();
        }
    }

    private static final String _THEME_RESOURCE_PRIFIX_ = "lqtheme";
}
