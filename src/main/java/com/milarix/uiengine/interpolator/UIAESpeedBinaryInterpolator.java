/*
 * Returns the value of a sampled curve at the given time, read from a binary file that also holds
 * a list of speed units. The constructor has SpeedDataReader load both into speedData in one pass.
 * The units only act as a guard: getInterpolation returns 0 when there are none, and otherwise
 * binary-searches the points. A null file leaves no units and null points, so every call returns 0
 * without reaching the search.
 */
package com.milarix.uiengine.interpolator;

import com.badlogic.gdx.files.BinaryRead;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.io.DataInputStream;
import java.util.ArrayList;

/**
 * <pre>
 * AE的动画速度，与UIAESpeedInterpolator不同，不按速度单元累加距离，
 * 而是直接返回曲线在对应时间点的值
 * </pre>
 */
public class UIAESpeedBinaryInterpolator implements UIInterpolator {
    private SpeedDataReader reader;
    private SpeedData speedData;

    /**
     * One segment: a left point (mLx, mLy) at time mLt, a right point (mRx, mRy) at time mRt, and
     * the signed length that is filled in when the file is read.
     */
    protected class SpeedUnit {
        public float mLx;
        public float mLy;
        public float mLt;
        public float mRx;
        public float mRy;
        public float mRt;
        /**
         * 左右两点间的距离，带方向符号
         */
        public float dis;
    }

    /**
     * 二分查找，查找曲线对应时间值的Y值
     *
     * @param ps
     *            曲线包含的关键点
     */
    private float searchY(Vector2[] ps, float tim, int left, int right) {
        float mid = 0;
        float y = 0;
        float dis = right - left;
        if (dis < 0) {
            y = -1;
        } else {
            // An empty point array gives right -1 and so a result of -1. A single point returns
            // its own y for any time.
            mid = dis / 2 + left;
            int lft = left;
            int rht = right;
            float rst = ps[(int) mid].x - tim;
            if (rst > 0) {
                rht = (int) mid;
            } else if (rst < 0) {
                lft = (int) mid;
            } else {
                lft = rht = (int) mid;
            }
            if (lft == rht) {
                y = ps[(int) mid].y;
            } else if (rht - lft == 1) {
                float dxy = ps[rht].y - ps[lft].y;
                float dxx = ps[rht].x - ps[lft].x;
                float ddx = tim - ps[lft].x;
                y = dxy * ddx / dxx + ps[lft].y;
            } else {
                y = searchY(ps, tim, lft, rht);
            }
        }
        return y;
    }

    /**
     * 没有速度单元时返回0，否则用二分法返回曲线在该时间点的Y值
     */
    @Override
    public float getInterpolation(float input) {
        // Because a null file leaves the units empty, this check also keeps searchY away from the
        // null points in that case.
        if (speedData.units.size() == 0) {
            return 0;
        }
        return searchY(speedData.points, input, 0, speedData.points.length - 1);
    }

    private class SpeedDataReader {
        private BinaryRead input;
        private SpeedData data;

        public SpeedDataReader(FileHandle file) {
            if (file != null) {
                this.input = new BinaryRead(new DataInputStream(file.read()));
            } else {
                this.input = null;
            }
            this.data = new SpeedData();
        }

        private float directionSign(SpeedUnit unit) {
            float sign = 1;
            // The sign is negative only when the right point is at or before the left one on both
            // axes. Left (2,2) with right (1,1) gives -1, but right (1,3) gives +1.
            if ((unit.mRx <= unit.mLx) && (unit.mRy <= unit.mLy)) {
                sign = -1;
            }
            return sign;
        }

        public void read() {
            int i = 0;
            if (this.input == null) {
                // A null file returns here, leaving units empty and points null.
                return;
            }
            int sn = this.input.readInt();
            for (i = 0; i < sn; ++i) {
                SpeedUnit unit = new SpeedUnit();
                unit.mLx = this.input.readFloat();
                unit.mLy = this.input.readFloat();
                unit.mLt = this.input.readFloat();
                unit.mRx = this.input.readFloat();
                unit.mRy = this.input.readFloat();
                unit.mRt = this.input.readFloat();
                // Euclidean length: left (0,0) and right (3,4) give 5, which the sign may turn
                // into -5.
                unit.dis = (float) Math.sqrt((unit.mRx - unit.mLx) * (unit.mRx - unit.mLx) + (unit.mRy - unit.mLy)
                        * (unit.mRy - unit.mLy));
                unit.dis *= this.directionSign(unit);
                this.data.units.add(unit);
            }
            // The point list follows the units in the same stream: an int count, then x,y float
            // pairs.
            int np = this.input.readInt();
            this.data.points = new Vector2[np];
            for (i = 0; i < np; ++i) {
                Vector2 p = new Vector2();
                p.x = this.input.readFloat();
                p.y = this.input.readFloat();
                this.data.points[i] = p;
            }
            this.input.close();
        }

        public SpeedData load() {
            this.read();
            return this.data;
        }
    }

    private class SpeedData {
        public ArrayList<SpeedUnit> units = new ArrayList<SpeedUnit>();
        public Vector2[] points = null;
    }

    public UIAESpeedBinaryInterpolator(FileHandle speed) {
        this.reader = new SpeedDataReader(speed);
        this.speedData = this.reader.load();
    }
}
