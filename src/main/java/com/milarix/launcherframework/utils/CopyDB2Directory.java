/*
 * Copies database files between files, streams and directory trees, and installs the bundled
 * launcher database. The file overload opens a stream and hands it to the stream overload, which
 * does all the writing and closes the stream. Both directory overloads walk a source tree
 * recursively and call the file overload for each regular file. Failures are printed and turned
 * into a false result rather than thrown, except in copyRawDBFile.
 */
package com.milarix.launcherframework.utils;

import android.content.Context;

import com.milarix.launcherframework.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拷贝数据库文件及目录
 *
 */
public class CopyDB2Directory {

    /**
     * 根据源文件和目标文件拷贝文件, 源文件不存在时返回 false
     * @param src 源文件
     * @param dst 目标文件
     * @return 是否拷贝成功
     */
    public static boolean copyFile(File src, File dst) {

        // Stays false when src is null or missing, and no destination file is created in that
        // case.
        boolean isSuccess = false;
        if (src != null && src.exists()) {
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(src);
                // The stream overload already closes inStream, so the close in finally runs a
                // second time on the same stream.
                isSuccess = copyFile(inStream, dst);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }finally{
                if(inStream != null){
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * 将输入流写入目标文件, 结束后关闭输入流
     * @param src 输入流
     * @param dst 目标文件
     * @return 是否拷贝成功
     */
    public static boolean copyFile(InputStream src, File dst) {
        BufferedInputStream bufIn = new BufferedInputStream(src);
        boolean isSuccess = false;
        BufferedOutputStream bufOut = null;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            bufOut = new BufferedOutputStream(out);
            // Copies in 5 KiB chunks, so a 12,000-byte source takes reads of 5120, 5120 and 1760
            // bytes before read returns -1.
            int size = 5 * 1024;
            byte[] buffer = new byte[size];
            int len;
            while ((len = bufIn.read(buffer)) != -1) {
                bufOut.write(buffer, 0, len);
            }
            // Reached only when every chunk was written; any exception leaves the result false,
            // but the finally block still closes the streams.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufOut != null) {
                try {
                    // Flushing before close pushes the buffered bytes to the file, and if this
                    // fails the copy is reported as failed even though the loop finished.
                    bufOut.flush();
                    bufOut.close();
                    bufOut = null;
                } catch (IOException e) {
                    isSuccess = false;
                    e.printStackTrace();
                }
            }
            if (bufIn != null) {
                try {
                    bufIn.close();
                    bufIn = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(out != null){
                try {
                    out.close();
                    out = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A non-null caller stream is closed here on both success and failure, so callers must
            // not reuse it.
            if(src != null){
                try {
                    src.close();
                    src = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSuccess;
    }


    /**
     * 拷贝整个目录
     * @param sourcePath 源目录
     * @param destPath 目标目录
     */
    public static void copyDirectiory(String sourcePath, String destPath) {
        File destFile = new File(destPath);
        // A destination path that is not a directory, whether a plain file or nothing at all, is
        // deleted and recreated as an empty directory before copying.
        if (!destFile.isDirectory()) {
            destFile.delete();
            destFile.mkdir();
        } else if (!destFile.exists()) {
            destFile.mkdir();
        }
        File[] list = new File(sourcePath).listFiles();
        // Files are written under the destination with the same name, and subdirectories recurse
        // with both paths extended by the child name, so the tree shape is reproduced; copyFile
        // results are ignored here.
        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile()) {
                copyFile(list[i], new File(destFile.getAbsolutePath() + File.separator + list[i].getName()));
            } else if (list[i].isDirectory()) {
                copyDirectiory(sourcePath + "/" + list[i].getName(), destPath + "/" + list[i].getName());
            }
        }
    }

    /**
     * 拷贝整个目录
     * @param sourcePath 源目录
     * @param destPath 目标目录
     * @param isOnlyCopyOwn 是否只拷贝自身的桌面数据库 true --- 只拷贝自身的桌面数据库 launcher.db
     */
    public static boolean copyDirectiory(String sourcePath, String destPath, boolean isOnlyCopyOwn) {
        // Starts true and is ANDed with each copy, so one failed file makes the result false while
        // the remaining files are still copied; an empty tree returns true.
        boolean isSuccess = true;
        File destFile = new File(destPath);
        if (!destFile.isDirectory()) {
            destFile.delete();
            destFile.mkdir();
        } else if (!destFile.exists()) {
            destFile.mkdir();
        }
        File[] list = new File(sourcePath).listFiles();
        for (File source : list) {
            if (source.isFile()) {
                // With isOnlyCopyOwn, only files named exactly launcher.db are copied: a folder
                // holding launcher.db and other.db copies just launcher.db, and a folder without
                // it copies nothing and still returns true.
                if(isOnlyCopyOwn) {
                    if ("launcher.db".equals(source.getName())) {
                        isSuccess &= copyFile(source, new File(destFile.getAbsolutePath() + File.separator + source.getName()));
                    }
                } else {
                    isSuccess &= copyFile(source, new File(destFile.getAbsolutePath() + File.separator + source.getName()));
                }
            } else if (source.isDirectory()) {
                // Subdirectories are entered even in launcher.db-only mode, so matching files at
                // any depth are copied and each visited subdirectory is created at the
                // destination.
                isSuccess &= copyDirectiory(sourcePath + "/" + source.getName(), destPath + "/" + source.getName(), isOnlyCopyOwn);
            }
        }
        return isSuccess;
    }


    /**
     * 将raw中默认的数据库文件拷贝到应用的数据库目录下 (launcher.db)
     * @param context
     * @throws Exception
     */
    public static void copyRawDBFile(Context context) throws Exception{
        // copyFile closes the raw stream. An existing launcher.db is overwritten, and a failed copy
        // is thrown as an IOException.
        InputStream is = context.getResources().openRawResource(R.raw.launcher);
        if (!copyFile(is, context.getDatabasePath("launcher.db"))) {
            throw new IOException("launcher.db was not copied");
        }
    }
}
