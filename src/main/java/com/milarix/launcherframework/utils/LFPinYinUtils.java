package com.milarix.launcherframework.utils;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text through the platform's ICU Han-Latin transliteration, tone marks
 * removed; other characters pass through.
 */
public class LFPinYinUtils {

    private static LFPinYinUtils sInstance;

    private final Transliterator mTransliterator;

    private LFPinYinUtils() {
        mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized LFPinYinUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LFPinYinUtils();
        }
        return sInstance;
    }

    public String getPinYin(String text) {
        if (text == null) {
            return "";
        }
        synchronized (mTransliterator) {
            return mTransliterator.transliterate(text);
        }
    }

    /** The upper-cased first character of the text's pinyin, or 0 for empty text. */
    public char getPinYinUpperCaseFirstChar(String text) {
        String pinyin = getPinYin(text).trim();
        if (pinyin.length() == 0) {
            return 0;
        }
        return Character.toUpperCase(pinyin.charAt(0));
    }

    public static boolean isLetter(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
