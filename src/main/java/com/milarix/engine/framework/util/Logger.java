/*
 * A static logger whose level methods skip null messages, then, under independent flags, append a
 * formatted line to a shared in-memory buffer and print to Android Log. Once the buffer reaches
 * maxBufferSize characters, a new thread runs flushLog. flushLog appends the buffer to a per-day
 * file under logDirName on external storage, then deletes files in that directory not named for
 * today or yesterday. All flags start false, so nothing is printed or buffered until a caller sets
 * them.
 */
package com.milarix.engine.framework.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日志打印工具类
 */
public class Logger {


    /**
     * indicate current is debug state.
     */
    public static boolean debugEnabled = false;

    /**
     * indicate current is info state.
     */
    public static boolean infoEnabled = false;

    /**
     * indicate current is warn state.
     */
    public static boolean warnEnabled = false;

    /**
     * indicate current is error state.
     */
    public static boolean errorEnabled = false;
    /**
     * indicate current is logfile state.
     */
    public static boolean fileLogEnabled = false;


    /**
     * Measured in characters of logBuffer; bufferLog uses it to start a flush, and flushLog checks
     * it again unless forced.
     */
    private static int maxBufferSize = 4096;

    /**
     * Shared by every calling thread and every flush thread; each StringBuffer call is
     * synchronized on its own, but a read followed by a delete is not atomic.
     */
    private static StringBuffer logBuffer = new StringBuffer();

    /**
     * Resolved against the external storage root; cleanLogFiles deletes any file here whose name
     * does not match a kept date.
     */
    public static String logDirName = "logs";


    /**
     * File output and console output are decided separately: with fileLogEnabled true and
     * errorEnabled false, the message is only buffered.
     */
    public static void logError(String tag, String info) {
        if (info != null) {
            if (fileLogEnabled)
                bufferLog("E", tag, info);

            if (errorEnabled)
                Log.e(tag, info);
        }
    }


    public static void logInfo(String tag, String info) {
        if (info != null) {
            if (fileLogEnabled)
                bufferLog("I", tag, info);

            if (infoEnabled)
                Log.i(tag, info);
        }
    }


    public static void logWarn(String tag, String info) {
        if (info != null) {
            if (fileLogEnabled)
                bufferLog("W", tag, info);

            if (warnEnabled)
                Log.w(tag, info);
        }
    }


    public static void logDebug(String tag, String info) {
        if (info != null) {

            if (fileLogEnabled)
                bufferLog("D", tag, info);

            if (debugEnabled)
                Log.d(tag, info);
        }
    }

    /**
     * 记录公用的warn信息
     *
     * @param info
     */
    public static void logCommonWarn(String info) {
        logWarn("common", info);
    }

    /**
     * 记录公用的error信息
     *
     * @param info
     */
    public static void logCommonError(String info) {
        logError("common", info);
    }

    private static void bufferLog(String signature, String tag, String info) {
        StringBuffer sb = new StringBuffer();

        // Index 0 is bufferLog, 1 is the level method and 2 is its caller; for logCommonWarn and
        // logCommonError, index 2 is that wrapper, not the code that called it.
        StackTraceElement[] stacks = new Throwable().getStackTrace();

        if (stacks == null || stacks.length < 3) {
            return;
        }

        // Produces lines shaped like "W|yyyy-MM-dd HH:mm:ss|class|method|line|message".
        sb.append(signature).append("|")
                .append(formatDate(new Date(), "yyyy-MM-dd HH:mm:ss")).append("|")
                .append(stacks[2].getClassName()).append("|")
                .append(stacks[2].getMethodName()).append("|")
                .append(stacks[2].getLineNumber());

        logBuffer.append(sb.toString()).append("|").append(info).append("\n");


        // Each call made while the buffer is at or above the threshold starts another thread;
        // flushLog is synchronized, so later threads do nothing unless the buffer has refilled.
        if (logBuffer.length() >= maxBufferSize) {
            new Thread() {
                @Override
                public void run() {
                    flushLog(false);
                }
            }.start();
        }
    }

    private static synchronized void flushLog(boolean isForce) {

        // When external storage is not mounted, nothing is written and the buffer keeps its
        // contents for a later flush.
        if ((isForce || logBuffer.length() >= maxBufferSize)
                && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            // One file per calendar day, so every flush on the same day appends to the same file.
            String fileName = formatDate(new Date(), "yyyy-MM-dd") + ".log";

            File fileDir = new File(Environment.getExternalStorageDirectory(), logDirName);
            File file = new File(fileDir, fileName);

            String cont = logBuffer.toString();
            // Only the copied length is removed, so text appended by other threads after toString
            // stays for the next flush.
            logBuffer.delete(0, cont.length());

            FileWriter fileOutputStream = null;

            try {

                if (!fileDir.exists()) {

                    if (!fileDir.mkdirs()) {

                        // Returning here discards the text already taken from the buffer and skips
                        // cleanLogFiles.
                        return;
                    }
                }

                if (!file.exists()) {

                    if (!file.createNewFile()) {

                        return;
                    }
                }

                // Opened in append mode so repeated flushes on one day accumulate in the file.
                fileOutputStream = new FileWriter(file, true);

                fileOutputStream.write(cont);
                fileOutputStream.flush();


            } catch (Exception exception) {

            } finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }

            cleanLogFiles(fileDir);
        }
    }

    /**
     * Returns null for a null date and also when formatting throws, for example on an invalid
     * pattern.
     */
    public static String formatDate(Date date, String format) {
        if (date == null)
            return null;

        String destinationDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            destinationDate = sdf.format(date);
        } catch (Exception exception) {
        }
        return destinationDate;
    }

    /**
     * 返回从指定日期起之前day天的日期,day为0，返回当天的日期
     * @param day 天数
     * @return String []
     */
    public static String[] getRecentDates(int day) {
        Calendar ca = Calendar.getInstance();
        String[] dates = null;
        // Zero or negative input yields a one-element array holding only today.
        if (day <= 0) {
            dates = new String[1];
            dates[0] = formatDate(new Date(), "yyyy-MM-dd");
            return dates;
        }

        dates = new String[day + 1];
        dates[0] = formatDate(new Date(), "yyyy-MM-dd");

        for (int i = 0; i < day; i++) {
            // The Calendar moves back one day per pass, so dates[i + 1] is i + 1 days before
            // today; day = 1 gives {today, yesterday}.
            ca.add(Calendar.DAY_OF_YEAR, -1);
            Date date = ca.getTime();
            String sd = formatDate(date, "yyyy-MM-dd");
            dates[i + 1] = sd;
        }

        return dates;
    }

    /**
     * 清理文件夹中多余的日志文件，只保留今天和昨天的日志文件，其余文件将被删除
     * @param fd
     */
    private static void cleanLogFiles(File fd) {
        // Kept set is {today, yesterday}, both in yyyy-MM-dd form.
        String[] recentDates = getRecentDates(1);

        if (recentDates != null && recentDates.length > 0) {
            boolean stale = false;

            String fileName = null;
            String date = null;

            File[] files = fd.listFiles();
            if (files == null) {
                return;
            }
            int dateCount = recentDates.length;
            File f = null;

            for (int i = 0, fileCount = files.length; i < fileCount; i++) {
                stale = true;

                f = files[i];
                fileName = f.getName();

                for (int j = 0; j < dateCount; j++) {
                    date = recentDates[j];

                    // Today's "yyyy-MM-dd.log" matches and is kept; a file from two days ago, or
                    // any unrelated file in the directory, matches no date and is deleted.
                    if (fileName.startsWith(date) && fileName.endsWith("log")) {
                        stale = false;
                        break;
                    }
                }

                if (stale) {
                    // stale is reused to hold the delete result for the printout.
                    stale = f.delete();
                    System.out.println("Logger.cleanLogFile() === delete ..." + stale);
                }
            }
        }
    }
}
