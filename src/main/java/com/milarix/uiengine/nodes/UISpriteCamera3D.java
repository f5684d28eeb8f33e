/*
 * Draws a 3D model inside the 2D node tree. The model is either loaded from a file, chosen by its
 * extension, or supplied by the caller, and it is wrapped in one ModelInstance that is tinted
 * through its first material. Colour, blend functions and texture all go through updateColor,
 * which rewrites that material whenever any of them changes. At render time the sprite batch is
 * paused, the current modelview matrix becomes the instance transform, and the shared model batch
 * draws with the stage camera before the sprite batch resumes.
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
import com.badlogic.gdx.graphics.g3d.loader.LQOBJModelLoader;
import com.badlogic.gdx.math.collision.BoundingBox;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.base.UITextureProtocol;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Node that renders a 3D model (obj, objb, g3db, g3dj or a given Model)
 * with the stage camera, using the current modelview matrix as its transform.
 */
public class UISpriteCamera3D extends UINode implements UIBlendProtocol, UITextureProtocol
{
	// =========================================================================
	// Fields
	// =========================================================================
	private Texture mTexture;

	/**
	 * True when the current model was passed in by the caller. Such a model is never disposed by
	 * this node, while a file-loaded model is disposed on reload and in dispose.
	 */
	protected boolean mCustomModel = false;
	protected ModelInstance mModelInstance = null;

	/**
	 * Per-axis scale applied after the origin translation in onRender. sizeChanged sets it to the
	 * raw node size, and load3DModel(Model, ...) then replaces it with a fit-to-bounds value.
	 */
	protected float mModelScaleX;
	protected float mModelScaleY;
	protected float mModelScaleZ;

	private Model mModel;
	private Environment mEnvironment;

	/**
	 * The defaults, GL_ONE and GL_ONE_MINUS_SRC_ALPHA, suit the premultiplied colour that
	 * updateColor produces while mOpacityModifyRGB is true.
	 */
	private int mBlendSrcFunc = GL20.GL_ONE;
	private int mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
	private boolean mOpacityModifyRGB = true;
	
	/** model batch for the 3D model rendering */
	protected ModelBatch mModelBatch;

	// =========================================================================
	// Constructors
	// =========================================================================
	private UISpriteCamera3D(float width, float height, float depth)
	{
		setSize(width, height, depth);
		setAnchorPoint(0.5f, 0.5f, 0.5f);
		// The model batch is taken from the stage rather than created here, and dispose only
		// clears this reference.
		mModelBatch = UIStage.getInstance().getModelBatch();
	}

	public UISpriteCamera3D(float width, float height, float depth, FileHandle filehandle, Texture texture)
	{
		this(width, height, depth);
		load3DModel(filehandle, texture);
	}

	public UISpriteCamera3D(float width, float height, float depth, FileHandle filehandle, Texture texture, boolean flipV)
	{
		this(width, height, depth);
		load3DModel(filehandle, texture, flipV);
	}

	public UISpriteCamera3D(float width, float height, float depth, Model model, Texture texture)
	{
		this(width, height, depth);
		load3DModel(model, texture);
	}

	/**
	 * Only material 0 of the instance is updated. Without a texture, only the diffuse colour and
	 * blending are set; with one, the texture diffuse is set as well. Does nothing before a model
	 * is loaded.
	 */
	private void applyColor(float r, float g, float b, float a)
	{
		if (mModelInstance != null)
		{
			if (mTexture == null)
			{
				mModelInstance.materials.get(0).set(ColorAttribute.createDiffuse(r, g, b, a), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
			}
			else
			{
				mModelInstance.materials.get(0).set(TextureAttribute.createDiffuse(mTexture),
						ColorAttribute.createDiffuse(r, g, b, a), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
			}
		}
	}

	/**
	 * Same as the float overload, but the colour is passed unmodified; updateColor uses it when
	 * opacity is not folded into RGB.
	 */
	private void applyColor(Color color)
	{
		if (mModelInstance != null)
		{
			if (mTexture == null)
			{
				mModelInstance.materials.get(0).set(ColorAttribute.createDiffuse(color), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
			}
			else
			{
				mModelInstance.materials.get(0).set(TextureAttribute.createDiffuse(mTexture), ColorAttribute.createDiffuse(color), new BlendingAttribute(mBlendSrcFunc, mBlendDstFunc));
			}
		}
	}

	@Override
	public void dispose()
	{
		super.dispose();

		if (mModel != null)
		{
			// Caller-supplied models are left for the caller to dispose.
			if (!mCustomModel)
			{
				mModel.dispose();
			}

			mModel = null;
		}
		mModelInstance = null;
		mModelBatch = null;
		mEnvironment = null;

		if (mTexture != null)
		{
			// Only a UITexture is released here; other Texture types are just dropped.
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

	public final Model getModel()
	{
		return mModel;
	}

	public final ModelInstance getModelInstance()
	{
		return mModelInstance;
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
		// After this disposal, an unsupported extension throws and leaves mModel and
		// mModelInstance null.
		if (mModel != null && !mCustomModel)
		{
			mModel.dispose();
			mModel = null;
			mModelInstance = null;
		}

		// Matching ignores case, so "OBJ" takes the first branch. Only the obj and objb paths use
		// flipV. obj, g3db and g3dj use loaders held by the stage, while objb gets a fresh
		// LQOBJModelLoader each time.
		String extension = filehandle.extension();
		if (extension.equalsIgnoreCase("obj"))
		{
			mModel = UIStage.getInstance().getObjLoader().loadModel(filehandle, flipV);
		}
		else if (extension.equalsIgnoreCase("objb"))
		{
			mModel = new LQOBJModelLoader().loadModel(filehandle, flipV);
		}
		else if (extension.equalsIgnoreCase("g3db"))
		{
			mModel = UIStage.getInstance().getG3dbModelLoader().loadModel(filehandle);
		}
		else if (extension.equalsIgnoreCase("g3dj"))
		{
			mModel = UIStage.getInstance().getG3djModelLoader().loadModel(filehandle);
		}
		else
		{
			throw new UIRuntimeException("Unsupported 3d model format");
		}

		// File-loaded models are owned by this node. sizeChanged sets the scale to the raw node
		// size, so a model one unit wide in a node 100 wide is drawn 100 units wide. setTexture
		// then applies texture, colour and blending to the new instance.
		mCustomModel = false;
		mModelInstance = new ModelInstance(mModel);
		sizeChanged();
		setTexture(texture);
	}

	public void load3DModel(Model model, Texture texture)
	{
		if (mModel != null && !mCustomModel)
		{
			mModel.dispose();
		}

		// The caller keeps ownership, so switching away from this model later does not dispose it.
		mCustomModel = true;
		mModel = model;
		mModelInstance = new ModelInstance(model);
		// sizeChanged first sets the scale to the node size; the bounding-box step below overrides
		// it.
		sizeChanged();
		setTexture(texture);

		// scale the model so that its bounding box fits the node size
		BoundingBox modelBound = new BoundingBox();
		if (mModelInstance != null)
		{
			mModelInstance.calculateBoundingBox(modelBound);
			// Each axis maps the box extent to the node extent: a width of 200 and a box from -1
			// to 1 give 200 / 2 = 100. An axis with zero extent keeps scale 1 instead of dividing
			// by zero.
			if (0 != modelBound.max.x - modelBound.min.x)
			{
				mModelScaleX = getWidth() / (modelBound.max.x - modelBound.min.x);
			}
			else
			{
				mModelScaleX = 1;
			}
	
			if (0 != modelBound.max.y - modelBound.min.y)
			{
				mModelScaleY = getHeight() / (modelBound.max.y - modelBound.min.y);
			}
			else
			{
				mModelScaleY = 1;
			}
	
			if (0 != modelBound.max.z - modelBound.min.z)
			{
				mModelScaleZ = mDepth / (modelBound.max.z - modelBound.min.z);
			}
			else
			{
				mModelScaleZ = 1;
			}
		}
	}

	@Override
	public void onRender(UISpriteBatch batch)
	{
		// the sprite batch is suspended while the model batch draws
		if (mModelInstance != null)
		{
			// The sprite batch is ended before the model batch begins because both drive GL state,
			// and it is restarted afterwards so later nodes keep drawing.
			batch.end();
			// The modelview matrix in effect while this node renders is copied into the instance
			// transform, then translated to the node origin and scaled. The transform is rebuilt
			// on every render.
			UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW, mModelInstance.transform);
			mModelInstance.transform.translate(getOriginX(), getOriginY(), mOriginZ).scale(mModelScaleX, mModelScaleY, mModelScaleZ);
			mModelBatch.begin(UIStage.getInstance().getCamera());
			{
				// The environment is optional; without one, the instance is rendered with no
				// environment passed.
				if (mEnvironment == null)
				{
					mModelBatch.render(mModelInstance);
				}
				else
				{
					mModelBatch.render(mModelInstance, mEnvironment);
				}
			}
			mModelBatch.end();
			batch.begin();
		}
	}

	@Override
	public void setBlendDstFunction(int blendDst)
	{
		// Each blend setter reapplies the material only when a value actually changes.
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
		// Takes effect from the next render; no material is touched.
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

	// =========================================================================
	// Methods for/from SuperClass/Interfaces
	// =========================================================================
	@Override
	protected void sizeChanged()
	{
		// Any call here resets the scale to raw width, height and depth, replacing a fit-to-bounds
		// scale computed by load3DModel(Model, ...).
		super.sizeChanged();
		mModelScaleX = getWidth();
		mModelScaleY = getHeight();
		mModelScaleZ = mDepth;
	}

	@Override
	protected void updateColor()
	{
        // With opacity folded into RGB, each channel is multiplied by alpha: a displayed colour of
        // (1, 0.5, 0, 0.5) becomes (0.5, 0.25, 0, 0.5).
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
