/*
 * Draws a 3D model inside the 2D node tree. A model is loaded from a file or passed in, wrapped in
 * a ModelInstance, and fitted to the node's width, height and depth through per-axis scales that
 * sizeChanged computes. Each frame, onRender pauses the 2D sprite batch and builds the instance
 * transform from the current modelview matrix plus the origin offset and fit scales. It then draws
 * with the stage's shared ModelBatch and camera and resumes the 2D batch. Color, opacity and blend
 * changes all go through updateColor, which rewrites the instance's first material; while no model
 * is loaded, drawing and color updates do nothing.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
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
 * 3D渲染节点.
 *
 */
public class UISprite3D extends UINode implements UIBlendProtocol, UITextureProtocol {
	
	/**
	 * 是否打印调试信息.
	 */
	private static boolean debugging = false;
	
	/**
	 * Default blend uses the source as is and scales the destination by one minus source alpha,
	 * which suits the alpha-multiplied RGB that updateColor produces when opacityModifyRGB is on.
	 */
	private int blendSrc = GL20.GL_ONE;
	private int blendDst = GL20.GL_ONE_MINUS_SRC_ALPHA;
	
	private Texture texture;
	private boolean opacityModifyRGB = true;
	
	/**
	 * True when the caller passed the model in. Such a model is never disposed here, while a model
	 * loaded from a file is disposed on reload or on dispose.
	 */
	protected boolean mCustomModel;
	
	private Model model;
	protected ModelInstance mModelInstance;
	
	protected ModelBatch mModelBatch; // 3d绘制需要用的batch
	private Environment environment;
	
	/**
	 * Reused by every sizeChanged call to receive the instance's bounding box, so resizing
	 * allocates no new box.
	 */
	private BoundingBox bounds;
   /** 模型缩放比例, 使模型包围盒适应节点尺寸 */
	protected float mModelScaleX;
	protected float mModelScaleY;
	protected float mModelScaleZ;
	
	/**
	 * 构造函数, 构造3D渲染节点.
	 * 
	 * @param width 渲染节点的宽度
	 * @param height 渲染节点的高度
	 * @param depth 渲染节点的深度
	 */
	public UISprite3D(float width, float height, float depth) {
		// 设置大小
	     setSize(width, height, depth);
       // 设置缺省锚点为中心
		setAnchorPoint(0.5f, 0.5f ,0.5f);
		// 得到3D ModelBatch
		mModelBatch = UIStage.getInstance().getModelBatch();
		
		bounds = new BoundingBox();
	}
	
	/**
	 * 构造函数, 构造3D渲染节点.
	 * 
	 * @param modelFile 模型文件的句柄 
	 * @param texture 模型所使用的纹理对象
	 */
	public UISprite3D(float width, float height, float depth, FileHandle modelFile, Texture texture) {
		// Size and anchor are set first, so the sizeChanged call inside load3DModel already sees
		// the final node size.
		this(width, height, depth);
		
        // load3DModel
		load3DModel(modelFile, texture);
	}
	
	/**
	 * 
	 * 构造函数, 构造3D渲染节点.
	 * @param modelFile 模型文件的句柄 
	 * @param texture 模型所使用的纹理对象
	 * @param flipV 是否翻转UV
	 */
	public UISprite3D(float width, float height, float depth, FileHandle modelFile, Texture texture, boolean flipV) {
		this(width, height, depth);
		
        // load3DModel
		load3DModel(modelFile, texture, flipV);
	}
	
	/**
	 * 构造函数, 构造3D渲染节点.
	 * 
	 * @param model 自定义模型
	 * @param texture 模型所使用的纹理对象
	 */
	public UISprite3D(float width, float height, float depth, Model model, Texture texture) {
		this(width, height, depth);
		
		// load3DModel
		load3DModel(model, texture);
	}
	
	/**
	 * Rebuilds material 0 with a diffuse color and the current blend pair, and adds the texture as
	 * diffuse when one is set. set replaces attributes of the same type, so repeated calls do not
	 * pile up. Materials after the first keep what the model loaded with.
	 */
	private void applyDiffuseRgba(float r, float g, float b, float a) {
		if (mModelInstance != null) {
			if (texture == null) {
				mModelInstance.materials.get(0).set(ColorAttribute.createDiffuse(r, g, b, a),
						new BlendingAttribute(blendSrc, blendDst));
			} else {
				mModelInstance.materials.get(0).set(TextureAttribute.createDiffuse(texture),
						ColorAttribute.createDiffuse(r, g, b, a),
						new BlendingAttribute(blendSrc, blendDst));
			}
		}
	}
	
	/**
	 * Same as applyDiffuseRgba, but takes the color unchanged; used when opacity must not scale
	 * RGB.
	 */
	private void applyDiffuseColor(Color color) {
		if (mModelInstance != null) {
			if (texture == null) {
				mModelInstance.materials.get(0).set(ColorAttribute.createDiffuse(color),
						new BlendingAttribute(blendSrc, blendDst));
			} else {
				mModelInstance.materials.get(0).set(TextureAttribute.createDiffuse(texture),
						ColorAttribute.createDiffuse(color),
						new BlendingAttribute(blendSrc, blendDst));
			}
		}
	}
	
	/**
	 * 设置是否打印3D渲染节点的调试信息.
	 * 
	 * @param debugging 是否打印调试信息
	 */
	public static void setDebugging(boolean debugging) {
		UISprite3D.debugging = debugging;
	}
	
	@Override
	public void dispose() {
		super.dispose();
		
		// dispose 3d model
		if (model != null) {
			// A caller-supplied model stays alive; only the reference is dropped.
			if(!mCustomModel) {
				model.dispose();
			}
			
			model = null;
		}
		mModelInstance = null;
		mModelBatch = null;
		environment = null;
		
		if (texture != null) {
			// Only a UITexture has a reference released here; other textures are just forgotten
			// and left to their owner.
			if (texture instanceof UITexture) {
				((UITexture)texture).release();
			}
			texture = null;
		}
		
		bounds = null;
	}
	
	
    /**
    * {@inheritDoc}
    */
	public int getBlendDstFunction() {
		return blendDst;
	}
	
    /**
     * {@inheritDoc}
     */
	public int getBlendSrcFunction() {
		return blendSrc;
	}
	
	/**
	 * 得到Environment.
	 * 
	 * @return Environment
	 */
	public final Environment getEnvironment() {
		return environment;
	}

	/**
	 * 得到Model.
	 * 
	 * @return Model
	 */
	public final Model getModel() {
		return model;
	}

	public final ModelInstance getModelInstance() {
		return mModelInstance;
	}
	
	@Override
	public Texture getTexture() {
		return texture;
	}
	
	 /**
     * {@inheritDoc}
     */
	public boolean isOpacityModifyRGB() {
		return opacityModifyRGB;
	}
	
	/**
	 * 加载3D模型, 加载的模型暂时支持obj, .objb, .g3db and .g3dj文件.
	 * 
	 * @param modelFile 模型文件的句柄
	 * @param texture 模型所使用的纹理对象
	 */
	public void load3DModel(FileHandle modelFile, Texture texture) {
		load3DModel(modelFile, texture,false);
	}
	
	/**
	 * 加载3D模型, 加载的模型暂时支持obj, .objb, .g3db and .g3dj文件.
	 * 
	 * @param modelFile 模型文件的句柄
	 * @param texture 模型所使用的纹理对象
	 * @param flipV 是否翻转UV
	 */
	public void load3DModel(FileHandle modelFile, Texture texture, boolean flipV) {
		// A previous model loaded from a file is disposed before the new one loads; a
		// caller-supplied model is only replaced.
		if (model != null && !mCustomModel) {
			model.dispose();
			model = null;
			mModelInstance = null;
		}
		
		// The extension is compared case-insensitively, so MODEL.OBJ and model.obj take the same
		// loader. objb gets a new LQOBJModelLoader on each call, while the other formats reuse
		// loaders held by the stage.
		String ext = modelFile.extension();
		
		if (ext.equalsIgnoreCase("obj")) { // obj model
			model = UIStage.getInstance().getObjLoader().loadModel(modelFile,flipV);
		} else if (ext.equalsIgnoreCase("objb")) {
			LQOBJModelLoader loader = new LQOBJModelLoader();
			model = loader.loadModel(modelFile,flipV);
		} else if (ext.equalsIgnoreCase("g3db")) { // binary format
			model = UIStage.getInstance().getG3dbModelLoader().loadModel(modelFile);
		} else if (ext.equalsIgnoreCase("g3dj")) { // json format
			model = UIStage.getInstance().getG3djModelLoader().loadModel(modelFile);
		} else {
			// Thrown after an owned previous model has already been disposed and its instance
			// dropped.
			throw new UIRuntimeException("Unsupported 3d model format");
		}
		
		// Marked as owned, so the next load or dispose frees it.
		mCustomModel = false;
		mModelInstance = new ModelInstance(model); // save default transformation
		// Must follow instance creation, because sizeChanged computes the fit scales from the new
		// instance's bounding box.
		sizeChanged();
		
		// setTexture ends in updateColor, which applies color, blend and texture to the new
		// instance's material.
		setTexture(texture);
	}
	
	/**
	 * 加载自定义3D模型.
	 * 
	 * @param model 自定义模型
	 * @param texture 模型所使用的纹理对象
	 */
	public void load3DModel(Model model, Texture texture) {
		// Only a model loaded from a file is disposed; a previous custom model is left to its
		// owner.
		if (this.model != null && !mCustomModel) {
			this.model.dispose();
		}
		
		mCustomModel = true;
		this.model = model;
		this.mModelInstance = new ModelInstance(model);
		sizeChanged();
		
		setTexture(texture);
	}
	
	 /**
     * 执行绘制方法.
     * 
     * @param batch 渲染节点绘制使用的2D SpriteBatch
     */
	public void onRender(UISpriteBatch batch) {
		// The 2D batch is ended before the 3D draw and begun again after it, so pending sprites
		// are flushed before ModelBatch changes GL state.
		if (mModelInstance != null) {
			// set render matrix
			batch.end();
			
			// Starting from the current modelview matrix carries parent transforms over to the
			// model. The origin offset and fit scales are then applied in that order, so scaling
			// happens in the model's own space.
			UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW, mModelInstance.transform);
			mModelInstance.transform.translate(getOriginX(), getOriginY(), mOriginZ).
				scale(mModelScaleX, mModelScaleY, mModelScaleZ);
			
			// 3d绘制
			mModelBatch.begin(UIStage.getInstance().getCamera());
			
			// Without an environment, no lights are passed to the renderer.
			if (environment == null) {
				mModelBatch.render(mModelInstance);
			} else {
				mModelBatch.render(mModelInstance, environment);
			}
			
			mModelBatch.end();
			
			batch.begin();
		}
	}
	
	/**
	 * 设置目标blend函数.
	 * 
	 * {@inheritDoc}
	 */
	public void setBlendDstFunction(int val) {
		// The material is only rebuilt on a real change.
		if (val != blendDst) {
			blendDst = val;
			updateColor();
		}
	}
	
	/**
	 * 设置blend函数.
	 * 
	 * {@inheritDoc}
	 */
	public void setBlendFunction(int src, int dst) {
		// The material is rebuilt only when either factor differs.
		if (src != blendSrc || dst != blendDst) {
			blendSrc = src;
			blendDst = dst;
			updateColor();
		}
	}
	
	/**
	 * 设置源blend函数.
	 * 
	 * {@inheritDoc}
	 */
	public void setBlendSrcFunction(int val) {
		if (val != blendSrc) {
			blendSrc = val;
			updateColor();
		}
	}
	
	/**
	 * 设置光源.
	 * 
	 * @param environment 光源
	 */
	public final void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	/**
	 * 是否支持opacity对RGB通道的影响
	 */
	public void setOpacityModifyRGB(boolean opacityModifyRGB) {
		if (this.opacityModifyRGB != opacityModifyRGB) {
			this.opacityModifyRGB = opacityModifyRGB;
			updateColor();
		}
	}
	
	/**
	 * 设置纹理, 此方法会增加被设置纹理的引用计数, 前一个纹理的引用计数会被释放.
	 * 
	 * @param texture 需要设置的纹理
	 */
	public void setTexture(Texture texture) {
		// add reference count
		if (texture != null && texture instanceof UIReference) {
			((UIReference)texture).retain();
		}
		
		// The new texture is retained before the old one is released, so setting the texture
		// already held never drops its count to zero in between.
		if (this.texture != null && this.texture instanceof UIReference) {
			((UIReference)this.texture).release();
		}
		
		this.texture = texture;
		// Runs even without an instance, in which case the applyDiffuse methods do nothing.
		updateColor();
	}
	

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		if (mModelInstance != null) {
			mModelInstance.calculateBoundingBox(bounds);
			// Logs the node name when one is set, otherwise the bounds.
			if(debugging){Gdx.app.log("Sprite3D", getName()!=null?getName():"Model bounds: " + bounds);	}
			// Each axis scale is node size over model extent: a width of 200 with bounds x from -1
			// to 1 gives 200 / 2 = 100. A flat axis with extent 0 keeps scale 1 instead of
			// dividing by zero.
			if(0 != bounds.max.x - bounds.min.x){
				mModelScaleX = getWidth()/(bounds.max.x - bounds.min.x);
			}else{
				mModelScaleX = 1.0f;
			}
			if(0 != bounds.max.y - bounds.min.y){
				mModelScaleY = getHeight()/(bounds.max.y - bounds.min.y);
			}else{
				mModelScaleY = 1.0f;
			}
			if(0 != bounds.max.z - bounds.min.z){
				mModelScaleZ = mDepth/(bounds.max.z - bounds.min.z);
			}else{
				mModelScaleZ = 1.0f;
			}
		}
	}
	
	 /**
     * 当颜色属性变化时更新方法.
     */
	protected void updateColor () {
		// With opacityModifyRGB, RGB is multiplied by alpha: displayed color (1, 0.5, 0, 0.5)
		// becomes (0.5, 0.25, 0, 0.5).
		if (opacityModifyRGB) {
			final float a = mDisplayedColor.a;
			applyDiffuseRgba(mDisplayedColor.r * a, mDisplayedColor.g * a, mDisplayedColor.b * a,a);
		} else {
			applyDiffuseColor(mDisplayedColor);
		}
	}

}
