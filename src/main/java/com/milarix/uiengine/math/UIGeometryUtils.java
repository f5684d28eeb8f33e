/*
 * Stateless curve and visibility helpers. They compute a cubic Bezier coordinate, write a cardinal
 * spline point into the caller's vector, and test a triangle for back-facing against the stage
 * camera. A small class also holds Bezier control points.
 */
package com.milarix.uiengine.math;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Pools;
import com.milarix.uiengine.nodes.UIStage;

/**
 * 几何计算,包括各种类型的插值运算
 */
public final class UIGeometryUtils {
    /**
     * Get Bezier at position
     * 贝塞尔曲线的三次方程实现.
     */
    public static float bezierAt(float a, float b, float c, float d, float t) {
        // t 0 gives a, t 1 gives d, and t 0.5 gives (a + 3b + 3c + d)/8.
        return (float) (Math.pow(1 - t, 3) * a +
                        3 * t * Math.pow(1 - t, 2) * b +
                        3 * Math.pow(t, 2) * (1 - t) * c +
                        Math.pow(t, 3) * d);
    }

    /**
     * 一个基数样条是通过四个控制点定义的一条平滑曲线。只有中间两点是曲线上的插值控制点。
     *
     */
    public static void cardinalSplineAt(Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3, float tension, float t, Vector2 outVec) {
        float t2 = t*t;
        float t3 = t2*t;
        // Tension 0 gives s 0.5, the Catmull-Rom case, and tension 1 leaves only the smoothstep
        // blend of p1 and p2.
        float s = (1 - tension) / 2;

        // The weights sum to 1, so t 0 yields p1 and t 1 yields p2.
        float b1 = s * ((-t3 + (2 * t2)) - t);
        float b2 = s * (-t3 + t2) + (2 * t3 - 3 * t2 + 1);
        float b3 = s * (t3 - (2 * t2) + t) + (-2 * t3 + 3 * t2);
        float b4 = s * (t3 - t2);

        outVec.x = b1 * p0.x + b2 * p1.x + b3 * p2.x + b4 * p3.x;
        outVec.y = b1 * p0.y + b2 * p1.y + b3 * p2.y + b4 * p3.y;
    }

    /**
     * Checks whether the triangle given by three of the vertices faces away from the camera
     * (判断三角形在用户视角中是否不可见)
     *
     * @param v4Vertices    Vertex array
     * @param modelviewProj Matrix applied to the vertices
     */
    public static boolean removeBackfaces(float[] v4Vertices, Matrix4 modelviewProj) {
        boolean retValue = false;

        // Reads the first three floats at offsets 0, 6 and 12, so the array needs at least 15
        // entries.
        Vector3 v0 = Pools.obtain(Vector3.class).set(v4Vertices[0], v4Vertices[1], v4Vertices[2]).mul(modelviewProj);
        Vector3 v1 = Pools.obtain(Vector3.class).set(v4Vertices[6], v4Vertices[7], v4Vertices[8]).mul(modelviewProj);
        Vector3 v2 = Pools.obtain(Vector3.class).set(v4Vertices[12],v4Vertices[13],v4Vertices[14]).mul(modelviewProj);

        Vector3 EyeVec = Pools.obtain(Vector3.class).set(UIStage.getInstance().getCamera().position).sub(v0);
        Vector3 ur = Pools.obtain(Vector3.class).set(v1).sub(v0).nor();
        Vector3 ul = Pools.obtain(Vector3.class).set(v2).sub(v0).nor();
        // crs changes ur in place, so firstU is the same object as ur and is freed only once
        // below.
        Vector3 firstU = ur.crs(ul); //Cross product

        float dot = firstU.dot(EyeVec);
        // A normal that points away from the eye vector, or lies perpendicular to it, counts as
        // back-facing.
        if (dot <= 0) {
            retValue = true;
        }

        Pools.free(v0);
        Pools.free(v1);
        Pools.free(v2);
        Pools.free(EyeVec);
        Pools.free(ur);
        Pools.free(ul);

        return retValue;
    }

    public static class UIBezierConfig {
        public final Vector2 mControlPoint1 = new Vector2();
        public final Vector2 mControlPoint2 = new Vector2();
        public final Vector2 mEndPosition = new Vector2();
    }
}
