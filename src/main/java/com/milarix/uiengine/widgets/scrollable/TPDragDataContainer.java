/*
 * Keeps a first-in, first-out queue of drag points, with every access synchronized on the backing
 * vector so calls from different threads do not interleave.
 */
package com.milarix.uiengine.widgets.scrollable;

import com.badlogic.gdx.math.Vector2;

import java.util.Vector;

/**
 * 提供拖动滚动的数据容器
 */
public class TPDragDataContainer {
    private Vector<Vector2> points = null;

    public TPDragDataContainer() {
        points = new Vector<Vector2>();
    }

    public void Clear() {
        synchronized (points) {
            points.removeAllElements();
        }
    }

    /**
     * Returns null when empty; otherwise removes the oldest point and returns a new Vector2 copied
     * from it.
     */
    public Vector2 pop() {
        Vector2 vec = null;
        synchronized (points) {
            if (size() <= 0) {
                return vec;
            }
            vec = new Vector2(points.get(0));
            points.removeElementAt(0);
            return vec;
        }
    }

    public void push(float x, float y) {
        synchronized (points) {
            points.add(new Vector2(x, y));
        }
    }

    public int size() {
        synchronized (points) {
            return points.size();
        }
    }
}
