/*
 * Keeps a stack of libGDX 4x4 matrices in the manner of the OpenGL ES matrix stack. Every
 * transform call changes the matrix at currentIndex in place. Push copies the top so that a later
 * pop discards the changes made since, and the getters copy the top out. The x-suffixed calls
 * convert 16.16 fixed-point arguments to float and forward to the f-suffixed ones.
 */
package com.milarix.uiengine.utils;

import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;

/**
 * 
 * 实现一个矩阵堆栈，实现矩阵的入栈出栈、矩阵叠加等操作
 * 该堆栈提供的方法定义为和OPENGL ES 的方法名前缀一致，后缀为f的方法使用float，后缀为x的方法使用fixed，fixed值在处理时都转换为float
 *
 */
public class LQMatrix4Stack
{
	private ArrayList<Matrix4> matrices = new ArrayList<Matrix4>();
	/**
	 * Index of the top matrix. It starts at 0, the identity added by initStack, and moves with
	 * each push and pop, so pushes and pops must be balanced.
	 */
	private int currentIndex;
	
	/**
	 * 转换fixed为float
	 * @param x fixed值
	 * @return 返回float
	 */
	private float fixedToFloat(int x)
	{
		// Divides by 65536, so 65536 becomes 1.0f and 32768 becomes 0.5f.
		return x * (1.0f / (1 << 16));
	}
	
	/**
	 * 构造矩阵堆栈，栈底为单位矩阵
	 */
	public LQMatrix4Stack() 
	{
		initStack();
	}
	
	/**
	 * 初始化
	 */
	private void initStack()
	{
		Matrix4 matrix = new Matrix4();
		
		matrices.add(matrix);
	}
	
	/**
	 * 获取矩阵，把获取的数据放到matrix中
	 * @param matrix
	 */
	public void getMatrix(Matrix4 matrix)
	{
		if (matrix == null)
		{
			matrix = new Matrix4();
		}
		
		matrix.set(matrices.get(currentIndex));
	}

	public void getMatrix(float[] mat, int offset)
	{
		Matrix4 top = matrices.get(currentIndex);
		// Copies the 16 column-major values of the top into mat, starting at offset, so mat needs
		// at least offset + 16 slots.
		System.arraycopy(top.val, 0, mat, offset, 16);
	}

	public void glLoadIdentity()
	{
		Matrix4 top = matrices.get(currentIndex);
		top.idt();
	}

	public void glLoadMatrix(Matrix4 m)
	{
		Matrix4 top = matrices.get(currentIndex);
		top.set(m);
	}

	public void glLoadMatrix(float[] m)
	{
		Matrix4 top = matrices.get(currentIndex);
		top.set(m);
	}

	public void glMultMatrixf(Matrix4 m)
	{
		Matrix4 top = matrices.get(currentIndex);
		// libGDX mul post-multiplies, so the top becomes top × m and m applies before the
		// transforms already accumulated.
		top.mul(m);
	}


	public void glPopMatrix()
	{
		matrices.remove(currentIndex);
		currentIndex--;
	}

	public void glPushMatrix()
	{
		Matrix4 newTop = new Matrix4(matrices.get(currentIndex));
		matrices.add(newTop);
		currentIndex++;
	}

	public void glRotatef(float angles, float x, float y, float z)
	{
		Matrix4 top = matrices.get(currentIndex);
		// Matrix4.rotate takes the axis first and the angle in degrees last, so the GL-style
		// argument order is rearranged here.
		top.rotate(x, y, z, angles);
	}


	public void glRotatex(int angle, int x, int y, int z)
	{
		glRotatef(fixedToFloat(angle), fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}

	public void glScalef(float x, float y, float z)
	{
		Matrix4 top = matrices.get(currentIndex);
		top.scale(x, y, z);
	}

	public void glScalex(int x, int y, int z)
	{
		glScalef(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}

	public void glTranslatef(float x, float y, float z)
	{
		Matrix4 top = matrices.get(currentIndex);
		top.translate(x, y, z);
	}

	public void glTranslatex(int x, int y, int z)
	{
		glTranslatef(fixedToFloat(x), fixedToFloat(y), fixedToFloat(z));
	}
}
