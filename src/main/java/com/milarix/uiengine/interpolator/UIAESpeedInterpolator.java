/*
 * Turns a time into a travelled distance by combining timed speed units with a sampled curve, both
 * read from one binary file at construction. The curve value at the time, found by binary search
 * over the points, is the fraction covered of the unit that contains the time. That fraction of
 * the unit's length is added to the full signed lengths of every unit that ended earlier. With no
 * units, including after a null file, every call returns 0.
 */
package com.milarix.uiengine.interpolator;

import com.badlogic.gdx.files.BinaryRead;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.io.DataInputStream;
import java.util.ArrayList;

public class UIAESpeedInterpolator implements UIInterpolator {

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

    @Override
    public float getInterpolation(float input) {
        float y = 0;
        // This guards distanceAt, which would otherwise search the points that a null file leaves
        // null.
        if (this.speedData.units.size() != 0) {
            y = this.distanceAt(input);
        }
        return y;
    }

    protected class SpeedUnit {
        public float mLx;
        public float mLy;
        public float mLt;
        public float mRx;
        public float mRy;
        public float mRt;
        /**
         * Signed length between the left and right points, set when the file is read.
         */
        public float dis;
    }

    private class SpeedData {
        public ArrayList<SpeedUnit> units = new ArrayList<SpeedUnit>();
        public Vector2[] points = null;
    }

    private SpeedDataReader reader;
    private SpeedData speedData;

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
            // The result is -1 only when the right point lies at or below the left one on both
            // axes; any other direction keeps +1.
            if ((unit.mRx <= unit.mLx) && (unit.mRy <= unit.mLy)) {
                sign = -1;
            }
            return sign;
        }

        public void read() {
            // Requires a non-null input, which load checks first. The stream holds a unit count,
            // six floats per unit (left x, y, time, right x, y, time), then a point count and x,y
            // float pairs.
            int sn = this.input.readInt();
            for (int i = 0; i < sn; ++i) {
                SpeedUnit unit = new SpeedUnit();
                unit.mLx = this.input.readFloat();
                unit.mLy = this.input.readFloat();
                unit.mLt = this.input.readFloat();
                unit.mRx = this.input.readFloat();
                unit.mRy = this.input.readFloat();
                unit.mRt = this.input.readFloat();
                unit.dis = (float) Math.sqrt((unit.mRx - unit.mLx) * (unit.mRx - unit.mLx) + (unit.mRy - unit.mLy)
                        * (unit.mRy - unit.mLy));
                unit.dis *= this.directionSign(unit);
                this.data.units.add(unit);
            }
            int np = this.input.readInt();
            this.data.points = new Vector2[np];
            for (int i = 0; i < np; ++i) {
                Vector2 p = new Vector2();
                p.x = this.input.readFloat();
                p.y = this.input.readFloat();
                this.data.points[i] = p;
            }
            this.input.close();
        }

        public SpeedData load() {
            if (this.input != null) {
                this.read();
            }
            return this.data;
        }
    }

    public UIAESpeedInterpolator(FileHandle speed) {
        this.reader = new SpeedDataReader(speed);
        this.speedData = this.reader.load();
    }

    private float distanceAt(float time) {
        // Example: unit A spans time 0..0.5 with dis 10, unit B spans 0.5..1 with dis 6, and the
        // time is 0.75 with a curve value of 0.5. A has ended, so ldis is 10; B contains the time,
        // so rdis is 6; the result is 10 + 0.5*6 = 13.
        float y0 = searchY(speedData.points, time, 0, speedData.points.length - 1);
        float ldis = 0;
        float rdis = 0;
        for (int i = 0; i < speedData.units.size(); ++i) {
            SpeedUnit data = speedData.units.get(i);
            if (data.mRt < time) {
                ldis += data.dis;
            }
            // At a shared boundary both units contain the time. The later one in the list sets
            // rdis, while the earlier one is not yet added to ldis. Past the last unit, rdis stays
            // 0 and only ldis is returned.
            if (time >= data.mLt && time <= data.mRt) {
                rdis = data.dis;
            }
        }
        return ldis + y0 * rdis;
    }
}
