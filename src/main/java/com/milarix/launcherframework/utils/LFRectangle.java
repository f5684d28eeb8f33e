package com.milarix.launcherframework.utils;

/**
 * An integer rectangle: the position and size of an icon, its text or a clip area, in pixels.
 */
public class LFRectangle {
    public int x;
    public int y;
    public int width;
    public int height;

    public LFRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
