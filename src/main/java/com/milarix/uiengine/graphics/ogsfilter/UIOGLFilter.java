/*
 * Contract for filters that render into their own texture, expose it, accept same-sized input and
 * release resources.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.graphics.Texture;

/**
 * 基于OpenGL的滤镜<p>
 * 该类的实现将被放置在带有OpenGL ES上下文的渲染线程中运行
 */
public interface UIOGLFilter {
	public void dispose();

	public Texture getTexture();

	public void onRender();

	public boolean updateOriginalTexture(Texture newTexture);
}
