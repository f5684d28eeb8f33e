/*
 * Plays an MD2 model as a flip-book. The loader returns one ModelData per frame, each becomes its
 * own Model and ModelInstance, and each render call draws the current frame and then steps to the
 * next, wrapping to the first. Texture, colour and blend settings are pushed into material 0 of
 * every frame instance through updateColor, so all frames look alike. The scale comes from
 * setmModelScale rather than the node size.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.md2.MD2Loader;
import com.badlogic.gdx.graphics.g3d.model.data.ModelData;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.base.UITextureProtocol;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Node that plays an MD2 model: every frame of the file becomes its own Model and
 * ModelInstance, and one frame is rendered per render call.
 */
public class UISpriteMd2 extends UINode implements UIBlendProtocol, UITextureProtocol
{
	// =========================================================================
	// Fields
	// =========================================================================
	private Texture mTexture;

	/**
	 * load3DModel always sets this false, so disposeModels() disposes every frame model.
	 */
	private boolean mCustomModel = false;
	/**
	 * Parallel arrays of length mModelCount, one entry per frame; both are null until a file is
	 * loaded.
	 */
	private Model[] mModels;
	private ModelInstance[] mModelInstances  = null;

	private Environment mEnvironment;

	private int mBlendSrcFunc = GL20.GL_ONE;
	private int mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
	private boolean mOpacityModifyRGB = true;
	

	/**
	 * One loader is kept per node and reused on each load; load3DModel reads back the frame data
	 * it builds through getModelDatav.
	 */
	private MD2Loader mLoader = new MD2Loader();
	private int mModelCount = 0;
	/**
	 * Index of the frame drawn by the next render call, reset to 0 on each load.
	 */
	private int mFrameIndex = 0;
	
	/**
	 * Applied after the origin translation in onRender. It stays 1 on each axis until
	 * setmModelScale changes it and does not follow the node size.
	 */
	private float mModelScaleX = 1;
	private float mModelScaleY = 1;
	private float mModelScaleZ = 1;
	
	private ModelBatch mModelBatch;

	// =========================================================================
	// Constructors
	// =========================================================================
	public UISpriteMd2(float width, float height, float depth)
	{
		setSize(width, height, depth);
		setAnchorPoint(0.5f, 0.5f, 0.5f);
		// The model batch is taken from the stage, and dispose only clears this reference.
		mModelBatch = UIStage.getInstance().getModelBatch();
	}
	
	public UISpriteMd2(float width, float height, float depth, FileHandle filehandle, Texture texture)
	{
		this(width, height, depth);
		load3DModel(filehandle, texture);
	}

	public UISpriteMd2(float width, float height, float depth, FileHandle filehandle, Texture texture, boolean flipV)
	{
		this(width, height, depth);
		load3DModel(filehandle, texture, flipV);
	}

	// =========================================================================
	// Private
	// =========================================================================
	// disposes the loaded frame models and clears their instances
	private void disposeModels()
	{
		// Iterates by mModelCount, which is 0 before the first load, so the loop is skipped while
		// the arrays are still null.
		for(int i=0;i<mModelCount;i++)
		{
			if (mModels != null && mModels[i] != null)
			{
				if (!mCustomModel)
				{
					mModels[i].dispose();
				}
				mModels[i] = null;
			}
			mModelInstances[i] = null;
		}
	}

	/**
	 * Every frame instance gets the same attributes on material 0, so switching frames never
	 * changes colour, texture or blending. Does nothing before a load.
	 */
	private void applyColor(float r, float g, float b, float a)
	{
		if(mModelInstances != null)
		{
			if (mTexture == null)
			{
				for(int i=0;i<mModelCount;i++)
					mModelInstances[i].materials.get(0).set(ColorAttribute.createDiffuse(r, g, b, a), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
			}
			else
			{
				for(int i=0;i<mModelCount;i++)
				{
					mModelInstances[i].materials.get(0).set(TextureAttribute.createDiffuse(mTexture),
						ColorAttribute.createDiffuse(r, g, b, a), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
				}
			}
		}
	}

	/**
	 * Same as above, with the colour passed unmodified.
	 */
	private void applyColor(Color color)
	{
		if(mModelInstances != null)
		{
			if (mTexture == null)
			{
				for(int i=0;i<mModelCount;i++)
					mModelInstances[i].materials.get(0).set(ColorAttribute.createDiffuse(color), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
			}
			else
			{
				for(int i=0;i<mModelCount;i++)
				{
					mModelInstances[i].materials.get(0).set(TextureAttribute.createDiffuse(mTexture), ColorAttribute.createDiffuse(color), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
				}
			}
		}
	}

	// =========================================================================
	// Methods for/from SuperClass/Interfaces
	// =========================================================================
	@Override
	public void dispose()
	{
		super.dispose();

		// Frame models are disposed here as well, since load3DModel marks them as owned.
		disposeModels();

		mModelBatch = null;
		mEnvironment = null;

		if (mTexture != null)
		{
			if (mTexture instanceof UITexture)
			{
				((UITexture) mTexture).release();
			}

			mTexture = null;
		}
	}

	@Override
	public int getBlendDstFunction()
	{
		return mBlendDstFunc;
	}

	@Override
	public int getBlendSrcFunction()
	{
		return mBlendSrcFunc;
	}

	public final Environment getEnvironment()
	{
		return mEnvironment;
	}

	@Override
	public Texture getTexture()
	{
		return mTexture;
	}

	@Override
	public boolean isOpacityModifyRGB()
	{
		return mOpacityModifyRGB;
	}

	public void load3DModel(FileHandle filehandle, Texture texture)
	{
		load3DModel(filehandle, texture, false);
	}

	public void load3DModel(FileHandle filehandle, Texture texture, boolean flipV)
	{
		// Old frames are disposed first, so an unsupported file leaves the node with a frame count
		// of 0 and no drawable frame.
		disposeModels();

		String extension = filehandle.extension();
		if(extension.equalsIgnoreCase("md2"))
		{
			// The per-frame ModelData built by this call are read back below: a file with 10
			// frames yields 10 Models and 10 instances.
			mLoader.loadModelData(filehandle, null);
			ModelData[] datavs = mLoader.getModelDatav();
			mModelCount = datavs.length;
			mModels = new Model[mModelCount];
			mModelInstances = new ModelInstance[mModelCount];
			for(int i=0;i<mModelCount;i++)
			{
				mModels[i] = new Model(datavs[i], null);
				mModelInstances[i] = new ModelInstance(mModels[i]);
			}
			mFrameIndex = 0;
		}
		else {
			mModelCount = 0;
			throw new UIRuntimeException("Unsupported 3d model format");
		}

		mCustomModel = false;

		// sizeChanged leaves the model scale as it is; setTexture then applies texture and colour
		// to all the new frames.
		sizeChanged();
		setTexture(texture);
	}


	@Override
	public void onRender(UISpriteBatch batch)
	{
		// Skips rendering before a load, or when the current slot is empty.
		if (mModelInstances != null && mModelInstances[mFrameIndex] != null)
		{
			// The sprite batch is ended around the model batch because both drive GL state, then
			// restarted for later nodes.
			batch.end();
			// The current modelview matrix becomes this frame's transform, which is then
			// translated to the node origin and scaled by the model scale.
			UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW, mModelInstances[mFrameIndex].transform);
			mModelInstances[mFrameIndex].transform.translate(getOriginX(), getOriginY(), mOriginZ).scale(mModelScaleX, mModelScaleY, mModelScaleZ);
			mModelBatch.begin(UIStage.getInstance().getCamera());
			{
				if (mEnvironment == null)
				{
					mModelBatch.render(mModelInstances[mFrameIndex]);
				}
				else
				{
					mModelBatch.render(mModelInstances[mFrameIndex], mEnvironment);
				}
			}
			mModelBatch.end();
			
			// advance to the next frame, looping
			mFrameIndex++;
			// With 3 frames, successive renders draw 0, 1, 2, 0, so playback speed follows how
			// often the node is rendered, not elapsed time.
			if(mFrameIndex >= mModelCount){
				mFrameIndex = 0;
			}
			
			batch.begin();
		}
	}

	@Override
	public void setBlendDstFunction(int blendDst)
	{
		// Each blend setter reapplies the materials of all frames only when a value changes.
		if (blendDst != mBlendDstFunc)
		{
			mBlendDstFunc = blendDst;
			updateColor();
		}
	}

	@Override
	public void setBlendFunction(int blendSrc, int blendDst)
	{
		if (blendSrc != mBlendSrcFunc || blendDst != mBlendDstFunc)
		{
			mBlendSrcFunc = blendSrc;
			mBlendDstFunc = blendDst;
			updateColor();
		}
	}

	@Override
	public void setBlendSrcFunction(int blendSrc)
	{
		if (blendSrc != mBlendSrcFunc)
		{
			mBlendSrcFunc = blendSrc;
			updateColor();
		}
	}

	public final void setEnvironment(Environment environment)
	{
		mEnvironment = environment;
	}

	@Override
	public void setOpacityModifyRGB(boolean modify)
	{
		if (mOpacityModifyRGB != modify)
		{
			mOpacityModifyRGB = modify;
			updateColor();
		}
	}

	@Override
	public void setTexture(Texture texture)
	{
		// retain new texture
		if (texture != null && texture instanceof UIReference)
		{
			((UIReference) texture).retain();
		}

		// release old texture
		if (mTexture != null && mTexture instanceof UIReference)
		{
			((UIReference) mTexture).release();
		}

		// store new texture
		mTexture = texture;
		updateColor();
	}

	/**
	 * Used from the next render on; for example, 10, 10, 10 draws a frame one unit wide as ten
	 * units wide.
	 */
	public void setmModelScale(float x, float y, float z)
	{
		mModelScaleX = x;
		mModelScaleY = y;
		mModelScaleZ = z;
	}

	@Override
	protected void sizeChanged()
	{
		// Resizing the node leaves the model scale unchanged.
		super.sizeChanged();
		if(mModelInstances != null){
			ModelInstance modelInstance = mModelInstances[0];
		}
		
	}

	@Override
	protected void updateColor()
	{
        // With opacity folded into RGB, each channel is multiplied by alpha: (1, 0.5, 0, 0.5)
        // becomes (0.5, 0.25, 0, 0.5), which the default GL_ONE source factor expects.
        if (mOpacityModifyRGB)
        {
      		float rgbMultiplier = mDisplayedColor.a;
            applyColor(mDisplayedColor.r * rgbMultiplier, mDisplayedColor.g * rgbMultiplier, mDisplayedColor.b * rgbMultiplier, rgbMultiplier);
        }
        else
        {
            applyColor(mDisplayedColor);
        }
	}
}
