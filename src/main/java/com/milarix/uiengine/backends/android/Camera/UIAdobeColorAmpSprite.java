/*
 * Sprite that drives a camera-preview color shader from values it derives from its texture
 * coordinates. Each time the texture coordinates change, it recomputes the center and inverse
 * radius of the UV rectangle. Before each draw it uploads those values, the radius ratios, the
 * original color, alpha and the texture's height-to-width ratio as uniforms. The center, radius
 * and uniform uploads are done under one lock so they are read in a consistent state.
 */
package com.milarix.uiengine.backends.android.Camera;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.shaders.UICameraPreviewAdobeColorAmpShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

public class UIAdobeColorAmpSprite extends UISprite {
	private float outSideRadiusRatio; // 外径和纹理宽度0.5的比例
	private float  inSideRadiusRatio; // 内径和纹理宽度0.5的比例
	private Vector2 center= new Vector2();
	private Vector2 centerCatch = new Vector2();
	private Vector3 oriColor= new Vector3();//原始颜色
	private float alpha=0.0F;
	private float invRadius=0.0F;
	private float whRatio=0.0F;
	private Object lock = new Object();
	

	public UIAdobeColorAmpSprite(float outSideRadiusRatio, float  inSideRadiusRatio){
		this.alpha=0;
		setShaderProgram(UIShaderUtil.getShaderProgram(new UICameraPreviewAdobeColorAmpShader()));
		this. outSideRadiusRatio = outSideRadiusRatio;
		this. inSideRadiusRatio =  inSideRadiusRatio;
	}

	/**
	 * For u 0 and u2 1 this gives center u 0.5 and invRadius 2, the inverse of half the UV width.
	 * Equal u and u2 make the float division give infinity.
	 */
	private void updateCenter(){
		if (lock!=null){
			synchronized (lock){
				center.set((mU+mU2)/2, (mV+mV2)/2);
				this.centerCatch.set(center);
				invRadius=2f/Math.abs(mU-mU2);
			}
		}
	}
	
	public void setAlpha(float alpha){
		this.alpha=alpha;
	}
	
	public void setOricolor(Color color){
		oriColor.set(color.r, color.g, color.b);
	}
	
	@Override
	public void setTextureCoords(float u, float v, float u2, float v2) {
		super.setTextureCoords(u, v, u2, v2);
		updateCenter();
	}
	
    @Override
    public void setTextureCoords(int u, int v, int u2, int v2) {
    	super.setTextureCoords(u, v, u2, v2);
    	updateCenter();
    }

	@Override
	protected void setupCustomMatrices() {
		super.setupCustomMatrices();
		if (lock!=null){
			synchronized (lock) {
				mShaderProgram.setUniformf("u_outSideRadiuRatio", outSideRadiusRatio);
				mShaderProgram.setUniformf("u_inSideRadiuRatio", inSideRadiusRatio);
				mShaderProgram.setUniformf("u_oricolor", oriColor);
				mShaderProgram.setUniformf("u_alpha", alpha);
				mShaderProgram.setUniformf("u_center", center);
				mShaderProgram.setUniformf("u_centerCatch", centerCatch);
				mShaderProgram.setUniformf("u_invradius", invRadius);

				if (mTexture!=null){
					// Without a texture, the last ratio (0 at first) is sent.
					this.whRatio =  ((float) mTexture.getHeight()) / mTexture.getWidth();
				}
				mShaderProgram.setUniformf("u_whratio",this.whRatio);
			}
		}
	}

}
