/*
 * Prepares text for newline splitting by putting a single space on every empty line.
 */
package com.milarix.uiengine.font;

public final class UIFontUtils {

    public static String refactorString(String text) {
        // Null or empty text becomes one space, so layout still gets one line.
        if (text == null || text.compareTo("") == 0) {
            return " ";
        }

        StringBuilder builder = new StringBuilder(text);
        int startIndex = 0;
        int index = builder.indexOf("\n");
        while (index != -1) {
            // An empty line is a newline at the start or right after another newline. The space
            // goes at its start, so "a\n\nb" becomes "a\n \nb", and startIndex skips past the
            // shifted newline.
            if (index == 0 || builder.charAt(index - 1) == '\n') {
                builder.insert(startIndex, " ");
                startIndex = index + 2;
            } else {
                startIndex = index + 1;
            }

            if (startIndex > builder.length() || index == builder.length()) {
                break;
            }

            index = builder.indexOf("\n", startIndex);
        }

        return builder.toString();
    }
}
