/*
 * Wraps a natively simulated ripple mesh that is reached through a long handle. The constructor
 * creates the native model, caches its vertex and index counts, and fetches its vertex and index
 * byte buffers. Callers start ripples with initiateRippleAtLocation, step the simulation with
 * runSimulation, and read the vertex buffer to draw it. dispose releases the native side only once
 * and then clears the buffers.
 */
package com.milarix.uiengine.visualfx;

import com.badlogic.gdx.utils.Disposable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 波纹模型，用来产生波纹位移矩阵.
 */
public final class UIRippleModel implements Disposable {

	private int verticesCount, indicesCount;
	private ByteBuffer verticesBuffer, indicesBuffer;

	/**
	 * Zero means no native model exists. dispose resets this to zero after releasing the model, so
	 * a second dispose call does nothing.
	 */
	private long nativeHandle;

	public UIRippleModel(int gridSizeX, int gridSizeY, int width, int height) {
		this(gridSizeX, gridSizeY, width, height, 1.0f, 0.0f, 1.0f, 0.0f);
	}

	/**
	 * 创建一个波纹模型
	 *
	 * @param gridSizeX    x方向的网格密度
	 * @param gridSizeY    y方向的网格密度
	 * @param width        模型的宽
	 * @param height    模型的高
	 * @param param1    算法参数，默认值为 1.0f
	 * @param param2    算法参数，默认值为 0.0f
	 * @param param3    算法参数，默认值为 1.0f
	 * @param param4    算法参数，默认值为 0.0f
	 */
	public UIRippleModel(int gridSizeX, int gridSizeY, int width, int height, float param1, float param2, float param3, float param4) {
		nativeHandle = UIRippleModel.nativeCreate(gridSizeX, gridSizeY, width, height, param1, param2, param3, param4);

		// The counts are read only here and never refreshed, so they always describe the grid that
		// nativeCreate built.
		verticesCount = UIRippleModel.nativeGetVerticesCount(nativeHandle);
		indicesCount = UIRippleModel.nativeGetIndicesCount(nativeHandle);

		verticesBuffer = UIRippleModel.nativeGetVerticesBuffer(nativeHandle);
		// Native byte order makes multi-byte reads match what native code wrote. The flip,
		// position and limit calls that follow leave the whole capacity readable from offset zero,
		// whatever position and limit the buffer arrived with.
		verticesBuffer.order(ByteOrder.nativeOrder());
		((Buffer) verticesBuffer).flip();
		((Buffer) verticesBuffer).position(0);
		((Buffer) verticesBuffer).limit(verticesBuffer.capacity());

		indicesBuffer = UIRippleModel.nativeGetIndicesBuffer(nativeHandle);
		// The index buffer gets the same order and full-range setup as the vertex buffer.
		indicesBuffer.order(ByteOrder.nativeOrder());
		((Buffer) indicesBuffer).flip();
		((Buffer) indicesBuffer).position(0);
		((Buffer) indicesBuffer).limit(indicesBuffer.capacity());
	}

	private static native long nativeCreate(int gridSizeX, int gridSizeY, int width, int height, float param1, float param2, float param3, float param4);

	private static native void nativeDispose(long handle);

	private static native ByteBuffer nativeGetIndicesBuffer(long handle);

	private static native int nativeGetIndicesCount(long handle);

	private static native ByteBuffer nativeGetVerticesBuffer(long handle);

	private static native int nativeGetVerticesCount(long handle);

	private static native void nativeInitiateRippleAtLocation(long handle, float posx, float posy, float radius, float param1, float param2, float height);

	private static native boolean nativeRunSimulation(long handle);

	@Override
	public void dispose() {
		if (nativeHandle != 0) {
			UIRippleModel.nativeDispose(nativeHandle);

			nativeHandle = 0;
			// After dispose both buffer getters return null, while the cached counts keep their
			// old values.
			verticesBuffer = null;
			indicesBuffer = null;
		}
	}

	public ByteBuffer getIndicesBuffer() {
		return indicesBuffer;
	}

	/**
	 * @return 索引数量.
	 */
	public int getIndicesCount() {
		return indicesCount;
	}

	public ByteBuffer getVerticesBuffer() {
		return verticesBuffer;
	}

	/**
	 * @return 顶点数量.
	 */
	public int getVerticesCount() {
		return verticesCount;
	}

	/**
	 * 在模型的指定位置产生波纹.
	 *
	 * @param posx 位置的x坐标.
	 * @param posy 位置的y坐标.
	 */
	public void initiateRippleAtLocation(float posx, float posy) {
		// Uses a fixed radius of 256 and fixed values for the remaining arguments. Call the
		// six-argument overload to choose them yourself.
		UIRippleModel.nativeInitiateRippleAtLocation(nativeHandle, posx, posy, 256.0f, 1.0f / 2048.0f, 1.0f / 32.0f, 1.0f);
	}

	/**
	 * 在模型的指定位置产生波纹.
	 *
	 * @param posx    位置的x坐标.
	 * @param posy    位置的y坐标.
	 */
	public void initiateRippleAtLocation(float posx, float posy, float radius, float param1, float param2, float height) {
		UIRippleModel.nativeInitiateRippleAtLocation(nativeHandle, posx, posy, radius, param1, param2, height);
	}

	/**
	 * 执行一次模拟计算.
	 *
	 * @return 如果没有任何波纹产生，则返回false, 否则为true.
	 * @see #initiateRippleAtLocation(float, float)
	 */
	public boolean runSimulation() {
		return UIRippleModel.nativeRunSimulation(nativeHandle);
	}
}
