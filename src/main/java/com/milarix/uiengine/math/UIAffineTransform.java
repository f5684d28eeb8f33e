/*
 * Holds a 2D affine transform as six floats and maps a point (x, y) to (scaleX*x + shearX*y +
 * translateX, shearY*x + scaleY*y + translateY). The static methods build and return a new
 * instance each time and leave their arguments unchanged, while the instance methods of the same
 * names overwrite this object. Concatenation applies the first transform and then the second.
 * Rotate, scale and translate apply their step in local coordinates, before the existing
 * transform. The GL methods convert to and from column-major 4x4 float arrays.
 */
package com.milarix.uiengine.math;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
* 仿射变换
*/
public final class UIAffineTransform {

	/**
	 * Both shared instances start as identity, but instance methods change them in place for every
	 * user.
	 */
	public static final UIAffineTransform sAffineTransformIdentity = UIAffineTransform.affineTransformMakeIdentity();
	public static final UIAffineTransform sAffineTransformTemp = UIAffineTransform.affineTransformMakeIdentity();

	/**
	 * scaleX and shearY form the first column, shearX and scaleY the second, and translateX and
	 * translateY the offset.
	 */
	private float scaleX, shearY;
	private float shearX, scaleY;
	private float translateX, translateY;

	public UIAffineTransform() {
		setValue(1f, 0f, 0f, 1f, 0f, 0f);
	}

	/**
	 * The result applies t1 first and then t2: translating by (5, 0) and then scaling by 2 gives
	 * scale 2 with translateX 10.
	 */
	public static UIAffineTransform affineTransformConcat(UIAffineTransform t1,UIAffineTransform t2) {
	    return affineTransformMake(
				t1.scaleX * t2.scaleX + t1.shearY * t2.shearX,
				t1.scaleX * t2.shearY + t1.shearY * t2.scaleY,
				t1.shearX * t2.scaleX + t1.scaleY * t2.shearX,
				t1.shearX * t2.shearY + t1.scaleY * t2.scaleY,
				t1.translateX * t2.scaleX + t1.translateY * t2.shearX + t2.translateX,
				t1.translateX * t2.shearY + t1.translateY * t2.scaleY + t2.translateY);
	}
	/**
	 * The inverse is built from the 2x2 determinant, and a singular matrix gives infinite or NaN
	 * entries instead of an exception. Example: scale 2 with translateX 10 gives determinant 4,
	 * scale 0.25, scaleX 0.5 and translateX -5.
	 */
	public static UIAffineTransform affineTransformInvert(UIAffineTransform t) {
	    float scale = 1 / (t.scaleX * t.scaleY - t.shearY * t.shearX);
	    return affineTransformMake(scale * t.scaleY,
				-scale * t.shearY,
				-scale * t.shearX,
				scale * t.scaleX,
				scale * (t.shearX * t.translateY - t.scaleY * t.translateX),
				scale * (t.shearY * t.translateX - t.scaleX * t.translateY));
	}
	/**
	 * The arguments come in column order (scaleX, shearY, shearX, scaleY), not row order.
	 */
	public static UIAffineTransform affineTransformMake(  float scaleX,  float shearY, float shearX,  float scaleY, float translateX, float translateY) {
	    UIAffineTransform t = new UIAffineTransform();
	    t.scaleX = scaleX;
	    t.shearY = shearY;
	    t.shearX = shearX;
	    t.scaleY = scaleY;
	    t.translateX = translateX;
	    t.translateY = translateY;

	    return t;
	}
	public static UIAffineTransform affineTransformMake(UIAffineTransform trans) {
        UIAffineTransform t = new UIAffineTransform();
        t.scaleX = trans.scaleX;
        t.shearY = trans.shearY;
        t.shearX = trans.shearX;
        t.scaleY = trans.scaleY;
        t.translateX = trans.translateX;
        t.translateY = trans.translateY;

        return t;
    }
	public static UIAffineTransform affineTransformMakeIdentity() {
	    return affineTransformMake(1, 0, 0, 1, 0, 0);
	}
	/**
	 * The angle is in radians, the rotation happens in local space before t, and the translation
	 * is kept as it is.
	 */
	public static UIAffineTransform affineTransformRotate(UIAffineTransform t, float angle) {
	    float st = (float) Math.sin(angle);
	    float ct = (float) Math.cos(angle);
	    return affineTransformMake(t.scaleX * ct + t.shearX * st,
				t.shearY * ct + t.scaleY * st,
				t.shearX * ct - t.scaleX * st,
				t.scaleY * ct - t.shearY * st,
				t.translateX, t.translateY);
	}
	public static UIAffineTransform affineTransformScale(UIAffineTransform t, float sx,	float sy) {
	    return affineTransformMake(t.scaleX * sx, t.shearY * sx, t.shearX * sy, t.scaleY * sy, t.translateX, t.translateY);
	}
	/**
	 * The offset goes through t's linear part before it is added, so with scaleX 2 a tx of 3 moves
	 * translateX by 6.
	 */
	public static UIAffineTransform affineTransformTranslate(UIAffineTransform t, float tx, float ty) {
	    return affineTransformMake(t.scaleX,
	    		t.shearY,
	    		t.shearX,
	    		t.scaleY,
	    		t.translateX + t.scaleX * tx + t.shearX * ty,
	    		t.translateY + t.shearY * tx + t.scaleY * ty);
	}

	/**
	 * Every new entry is computed from the old values before setValue, so the result stays correct
	 * even when t is this object; this transform applies first and t second.
	 */
	public void affineTransformConcat(UIAffineTransform t) {
	    float tx = translateX * t.scaleX + translateY * t.shearX + t.translateX;
	    float ty = translateX * t.shearY + translateY * t.scaleY + t.translateY;

		float nScaleX = scaleX * t.scaleX + shearY * t.shearX;
		float nShearY = scaleX * t.shearY + shearY * t.scaleY;
		float nShearX = shearX * t.scaleX + scaleY * t.shearX;
		float nScaleY = shearX * t.shearY + scaleY * t.scaleY;

		setValue(nScaleX, nShearY, nShearX, nScaleY, tx, ty);
	}
	/**
	 * The comparison is exact, with no tolerance, so values that differ only by rounding compare
	 * unequal.
	 */
	public boolean affineTransformEqualToTransform(UIAffineTransform t) {
		return (scaleX == t.scaleX && shearY == t.shearY
				&& shearX == t.shearX && scaleY == t.scaleY
				&& translateX == t.translateX && translateY == t.translateY);
	}
	/**
	 * Reads only the 2D entries of a column-major 4x4 array, which needs at least 14 elements; the
	 * z and perspective entries are ignored.
	 */
	public void affineTransformFromGL( float[] m) {
	    scaleX = m[0];
	    shearX = m[4];
	    translateX = m[12];
	    shearY = m[1];
	    scaleY = m[5];
	    translateY = m[13];
	}
	/**
	 * In-place form of the static invert, where the temporaries keep every term on the old values.
	 */
	public void affineTransformInvert() {
	    float scale = 1 / (scaleX * scaleY - shearY * shearX);
	    float tmp0 = scale * scaleY;
	    float tmp1 = -scale * shearY;
	    float tmp2 = -scale * shearX;
	    float tmp3 = scale * scaleX;
	    float tmp4 = scale * (shearX * translateY - scaleY * translateX);
	    float tmp5 = scale * (shearY * translateX - scaleX * translateY);

	    scaleX = tmp0;
	    shearY = tmp1;
	    shearX = tmp2;
	    scaleY = tmp3;
	    translateX = tmp4;
	    translateY = tmp5;
	}
	public void affineTransformRotate(float angle) {
	    float st = (float) Math.sin(angle);
	    float ct = (float) Math.cos(angle);
	    float tmp0 = scaleX * ct + shearX * st;
	    float tmp1 = shearY * ct + scaleY * st;
	    float tmp2 = shearX * ct - scaleX * st;
	    float tmp3 = scaleY * ct - shearY * st;

	    scaleX = tmp0;
	    shearY = tmp1;
	    shearX = tmp2;
	    scaleY = tmp3;
	}
	/**
	 * Scales the first column by sx and the second by sy and leaves the translation unchanged, so
	 * the scaling happens in local space.
	 */
	public void affineTransformScale(float sx, float sy) {
		scaleX *= sx;
		shearY *= sx;
		shearX *= sy;
		scaleY *= sy;
	}
	/**
	 * Writes all 16 entries, with identity values in the z and w rows and columns, so the array
	 * needs at least 16 elements.
	 */
	public void affineTransformToGL(float[] matrix) {
		matrix[0] = scaleX;
		matrix[4] = shearX;
		matrix[12] = translateX;
		matrix[14] = 0.0f;
		matrix[1] = shearY;
		matrix[5] = scaleY;
		matrix[13] = translateY;
		matrix[11] = 0.0f;
		matrix[9] = 0.0f;
		matrix[8] = 0.0f;
		matrix[7] = 0.0f;
		matrix[6] = 0.0f;
		matrix[3] = 0.0f;
		matrix[2] = 0.0f;
		matrix[15] = 1.0f;
		matrix[10] = 1.0f;
	}
	public void affineTransformTranslate(float tx, float ty) {
	     float nTranslateX = translateX + scaleX * tx + shearX * ty;
	     float nTranslateY = translateY + shearY * tx + scaleY * ty;
	     setValue(scaleX, shearY, shearX, scaleY, nTranslateX, nTranslateY);
	}

	/**
	 * Overwrites outPoint with its transformed position.
	 */
	public void applyAffineTransform(Vector2 outPoint) {
        // computed in double precision
        float x = (float) ((double) scaleX * outPoint.x + (double) shearX * outPoint.y + translateX);
        float y = (float) ((double) shearY * outPoint.x + (double) scaleY * outPoint.y + translateY);

        outPoint.x = x;
        outPoint.y = y;
	}
	public void applyAffineTransform(float[] outPoint) {
        float x = (float) ((double) scaleX * outPoint[0] + (double) shearX * outPoint[1] + translateX);
        float y = (float) ((double) shearY * outPoint[0] + (double) scaleY * outPoint[1] + translateY);

        outPoint[0] = x;
        outPoint[1] = y;
	}
	/**
	 * Returns a new two-element array and leaves the inputs unchanged.
	 */
	public float[] applyAffineTransform(float x, float y)
	{
        return new float[] {
                (float)((double) scaleX * x + (double) shearX * y + translateX),
                (float)((double) shearY * x + (double) scaleY * y + translateY)
        };
	}
	/**
	 * Replaces ref with the axis-aligned bounds of its four transformed corners, which grow when
	 * the transform rotates. Example: a 90-degree rotation maps (x, y) to (-y, x), so the rect (0,
	 * 0, 2, 1) becomes x -1, y 0, width 1, height 2, ignoring rounding.
	 */
	public void rectApplyAffineTransform(Rectangle ref) {
	     float top = ref.getY();
	     float left = ref.getX();
	     float right = left + ref.getWidth();
	     float bottom = top + ref.getHeight();

	     float[] topLeft = applyAffineTransform(left, top);
		 float[] top_right =  applyAffineTransform(right, top);
		 float[] bottomLeft = applyAffineTransform(left, bottom);
		 float[] bottomRight = applyAffineTransform(right, bottom);

		 float minX = Math.min(Math.min(topLeft[0], top_right[0]), Math.min(
				 bottomLeft[0], bottomRight[0]));
		 float maxX = Math.max(Math.max(topLeft[0], top_right[0]), Math.max(
				 bottomLeft[0], bottomRight[0]));
		 float minY = Math.min(Math.min(topLeft[1], top_right[1]), Math.min(
				 bottomLeft[1], bottomRight[1]));
		 float maxY = Math.max(Math.max(topLeft[1], top_right[1]), Math.max(
				 bottomLeft[1], bottomRight[1]));

		 ref.x = minX;
		 ref.y = minY;
		 ref.width = maxX - minX;
		 ref.height = maxY - minY;
	}
	public void setValue(float scaleX, float shearY, float shearX, float scaleY,
			float translateX, float translateY) {
		this.scaleX = scaleX;
		this.shearY = shearY;
		this.shearX = shearX;
		this.scaleY = scaleY;
		this.translateX = translateX;
		this.translateY = translateY;
	}
	public void setValue(UIAffineTransform trans) {
		scaleX = trans.scaleX;
		shearY = trans.shearY;
		shearX = trans.shearX;
		scaleY = trans.scaleY;
		translateX = trans.translateX;
		translateY = trans.translateY;
	}
}
