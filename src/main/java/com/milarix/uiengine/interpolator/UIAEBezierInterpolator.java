/*
 * Maps an animation time to a value by linear interpolation over points that PointReader reads
 * once from a binary file. If the file is null, every call returns 0. Each call binary-searches
 * the points, which must be in ascending x, for the pair that brackets the input.
 */
package com.milarix.uiengine.interpolator;

import com.badlogic.gdx.files.BinaryRead;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.io.DataInputStream;

/**
 * 
 * AE的贝塞尔曲线
 * 
 */
public class UIAEBezierInterpolator implements UIInterpolator {
	PointReader reader;
	Vector2[] points;

	public UIAEBezierInterpolator(FileHandle beziers) {
		reader = new PointReader(beziers);
		points = reader.readPoints();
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
			// The midpoint is a float that is cut down to an index. Example with points (0,0),
			// (0.5,0.8), (1,1) and tim 0.25: index 1 has x above tim, so the range shrinks to
			// 0..1. Those are adjacent, giving 0.8*0.25/0.5 = 0.4.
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
		if (this.points != null) {
			y = this.searchY(this.points, input, 0, this.points.length - 1);
		}
		return y;
	}

	private class PointReader {
		private BinaryRead input;

		public PointReader(FileHandle beziers) {
			if (beziers != null) {
				this.input = new BinaryRead(new DataInputStream(beziers.read()));
			} else {
				this.input = null;
			}
		}

		public Vector2[] readPoints() {
			Vector2[] ps = null;
			if (this.input == null) {
				return ps;
			}
			// Layout is an int count, then that many x,y float pairs; the stream is closed after
			// the last pair.
			int np = this.input.readInt();
			ps = new Vector2[np];
			for (int i = 0; i < np; ++i) {
				Vector2 p = new Vector2();
				p.x = this.input.readFloat();
				p.y = this.input.readFloat();
				ps[i] = p;
			}
			this.input.close();
			return ps;
		}
	}
}
