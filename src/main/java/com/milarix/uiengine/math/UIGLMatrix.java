/*
 * Emulates fixed-function OpenGL matrix state in static fields. There are three matrix stacks,
 * glMatrixMode selects one as current, and load, multiply, rotate, scale, translate, push and pop
 * all act on the top of that stack. initialize must run first; it gives each stack one identity
 * matrix and selects model-view. deInitialize drops every stack, and after it other calls reach
 * null until initialize runs again.
 */
package com.milarix.uiengine.math;

import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.util.ArrayList;

/**
 * UIEngine下GL的模型空间矩阵
 */
public final class UIGLMatrix {

	/**
	 * GL的模型空间矩阵栈
	 */
	static class MatrixStack {
		private ArrayList<Matrix4> matrices;
		public Matrix4 current;
		/**
		 * topIndex counts the filled slots, and after the first push current is always the slot at
		 * topIndex - 1.
		 */
		private int topIndex = 0;
		private int capacity = 30;

		public MatrixStack() {
			matrices = new ArrayList<Matrix4>(capacity);
			for (int i = 0; i < capacity; ++i) {
				matrices.add(new Matrix4());
			}
			current = null;
		}

		/**
		 * Each pop must match an earlier push, because popping the bottom entry would read index
		 * -1.
		 */
		public void pop() {
			topIndex--;
			current = matrices.get(topIndex - 1);
		}

		/**
		 * Copies newMatrix's values into the next pooled slot. The list grows by 50 once topIndex
		 * reaches capacity: the 30th push fills slot 29 and grows the list to 80.
		 */
		public void push(Matrix4 newMatrix) {
			current = matrices.get(topIndex++).set(newMatrix);
			if (topIndex >= capacity) {
				capacity += 50;
				matrices.ensureCapacity(capacity);
				for (int i = 0; i < 50; ++i) {
					matrices.add(new Matrix4());
				}
			}
		}

		public void release()
		{
			if(matrices != null)
			{
				matrices.clear();
				matrices = null;
			}
			current = null;
			topIndex = 0;
			capacity = 0;
		}
	}

	static private MatrixStack modelViewStack = null, projectionStack = null, textureStack = null, currentStack = null;

	private static final Matrix4 tempMatrix = new Matrix4();

	/**
	 * These values equal OpenGL's GL_MODELVIEW, GL_PROJECTION and GL_TEXTURE constants.
	 */
	public static final int GL_MODELVIEW = 5888;

	public static final int GL_PROJECTION = 5889;

	public static final int GL_TEXTURE = 5890;

	/**
	 * 清除GL的模型空间矩阵栈
	 */
	public static void deInitialize() {
		if (modelViewStack != null) {
			modelViewStack.release();
			modelViewStack = null;
		}
		if (projectionStack != null) {
			projectionStack.release();
			projectionStack = null;
		}
		if (textureStack != null) {
			textureStack.release();
			textureStack = null;
		}

		currentStack = null;
	}

	/**
	 * Returns the live top matrix, so changes to it change the stack; the two-argument form copies
	 * into dest instead.
	 */
	public static final Matrix4 glGetMatrix(int mode) {
		if (mode == GL_MODELVIEW) {
			return modelViewStack.current;
		} else if (mode == GL_PROJECTION) {
			return projectionStack.current;
		} else if (mode == GL_TEXTURE) {
			return textureStack.current;
		} else {
			throw new UIRuntimeException("Invalid matrix mode specified");
		}
	}

	public static Matrix4 glGetMatrix(int mode, Matrix4 dest) {
		if (mode == GL_MODELVIEW) {
			dest.set(modelViewStack.current);
		} else if (mode == GL_PROJECTION) {
			dest.set(projectionStack.current);
		} else if (mode == GL_TEXTURE) {
			dest.set(textureStack.current);
		} else {
			throw new UIRuntimeException("Invalid matrix mode specified");
		}

		return dest;
	}

	public static Matrix4 glGetModelViewMatrix() {
		return modelViewStack.current;
	}

	public static Matrix4 glGetProjectionMatrix() {
		return projectionStack.current;
	}

	public static Matrix4 glGetTextureMatrix() {
		return textureStack.current;
	}

	public static void glLoadIdentity() {
		currentStack.current.idt();
	}

	public static void glLoadMatrix(Matrix4 mat) {
		currentStack.current.set(mat);

	}

	public static void glMatrixMode(int mode) {
		if (mode == GL_MODELVIEW) {
			currentStack = modelViewStack;
		} else if (mode == GL_PROJECTION) {
			currentStack = projectionStack;
		} else if (mode == GL_TEXTURE) {
			currentStack = textureStack;
		} else {
			throw new UIRuntimeException("Invalid matrix mode specified");
		}
	}

	/**
	 * Post-multiplies so that top becomes top * mat.
	 */
	public static void glMultMatrix(Matrix4 mat) {
		currentStack.current.mul(mat);
	}

	/**
	 * Treats m as a 16-float column-major matrix and writes the product into the top matrix's own
	 * array.
	 */
	public static void glMultMatrix(float[] m) {
		Matrix4.mul(currentStack.current.val, m);
	}

	public static void glPopMatrix() {
		if (currentStack == null) {
			throw new UIRuntimeException("Cannot pop empty matrix stack");
		}

		currentStack.pop();
	}

	/**
	 * Duplicates the top, so later changes affect only the copy until glPopMatrix returns to the
	 * saved matrix.
	 */
	public static void glPushMatrix() {
		tempMatrix.set(currentStack.current);
		currentStack.push(tempMatrix);
	}

	/**
	 * The angle is in degrees and is passed last to libGDX's rotate, after the axis.
	 */
	public static void glRotate(float angle, float x, float y, float z) {
		currentStack.current.rotate(x, y, z, angle);
	}

	/**
	 * Apply to the current matrix a scaling transformation defined by x, y, and z along the x-axis, y-axis, and z-axis,
	 * respectively.
	 *
	 * @param x
	 *            The x-axis scale factor.
	 * @param y
	 *            The y-axis scale factor.
	 * @param z
	 *            The z-axis scale factor.
	 */
	public static void glScale(float x, float y, float z) {
		currentStack.current.scale(x, y, z);
	}

	public static void glTranslate(float x, float y, float z) {
		currentStack.current.translate(x, y, z);
	}

	/**
	 * 初始化GL的模型空间矩阵栈<br/>
	 * 会初始化model-view, projection, texture这三种栈
	 */
	public static void initialize() {
		// Runs only when no stack is current, so repeated calls keep the existing state.
		if (currentStack == null) {
			modelViewStack = new MatrixStack();
			modelViewStack.push(new Matrix4());

			projectionStack = new MatrixStack();
			projectionStack.push(new Matrix4());

			textureStack = new MatrixStack();
			textureStack.push(new Matrix4());

			currentStack = modelViewStack;
		}
	}

}
