/*
 * Draws one textured, colored quad as a UI node and keeps that quad's vertex data in step with the
 * node's size, depth, color, texture region, rotation and flip. The constructors that take a
 * texture, region, file, key or sprite end in the texture and coordinate setters. Those setters
 * store the texture through replaceTexture, turn pixel or normalized rectangles into the four
 * corner UV pairs of mVertices, and record the region's pixel size. sizeChanged and setZ rewrite
 * the positions, and updateColor rewrites the packed colors. onRender hands the 24 floats to the
 * batch in one draw call, switching culling, depth, shader and blend state before it and restoring
 * them after. copyWithZone retains the shared texture for the copy, and dispose releases it.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.NumberUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.base.UITextureProtocol;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.graphics.UITextureCache;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.nio.ByteBuffer;

/**
 * 摘要：
 *              UISprite是带texture的2D UINode
 */

public class UISprite extends UINode implements UIBlendProtocol, UITextureProtocol {

    /**
     * 摘要：
     *              源纹理混合函数，设置其混合函数向后兼容，缺省值为GL_ONE.<br/>
     *              
     * 注意：
     *              预乘的纹理使用GL_ONE，如果有SpriteFrameCache加载的纹理，
     *              使用对应分量的alpha始终预乘因此，如果加载的纹理是预乘的，使用GL_ONE。<br/>
     *              
     */
    protected int mBlendSrcFunc = GL20.GL_ONE;

    /**
     * 摘要：
     *              目的纹理混合函数，设置其混合函数向后兼容，缺省值为GL_ONE_MINUS_SRC_ALPHA.<br/>
     *              
     * 注意：
     *              预乘的纹理使用GL_ONE，如果未预乘GL_ONE_MINUS_SRC_ALPHA.<br/>
     *              
     */
    protected int mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;

    /**
     * 摘要：
     *              是否用以填充UISprite纹理Alpha通道.<br/>
     */
    protected boolean mOpacityModifyRGB = true;

    /**
     * 四边形顶点数组
     */
    protected final float mVertices[] = new float[24];//1 vertex = vec3(3) + color(1) + uv(2) ==> 1 quad = vec3(3) * 4 + color(1) * 4 + uv(2) * 4 = 24

    /**
     * 纹理坐标U
     */
    protected float mU;

    /**
     * 纹理坐标V
     */
    protected float mV;

    /**
     * 纹理坐标U2
     */
    protected float mU2;

    /**
     * 纹理坐标V2
     */
    protected float mV2;

    /**
     * Sprite当前使用的Texture.
     */
    protected Texture mTexture;

    /**
     * Texture区域宽度
     */
    protected int mTextureRegionWidth;

    /**
     * Texture区域高度
     */
    protected int mTextureRegionHeight;

    /**
     * 是否旋转过
     */
    protected boolean mRectRotated;

    /**
     * 是否开启3D模式
     */
    private boolean enableDepthTest = false;

    /**
     * 正面方向(逆时针或顺时针)，默认为逆时针(2305)
     */
    private int frontFace = 2305;

    /**
     * 剔除方向
     */
    private int faceCulled = 1029;

    /**
     * 是否需要剔除处理
     */
    private boolean enableCull = false;

    /**
     * No texture is set here, so onRender draws nothing until setTexture or setTextureRegion
     * supplies one.
     */
    public UISprite() {
        this.setAnchorPoint(0.5F, 0.5F);
        this.setColor(Color.WHITE);
    }

    /**
     * 摘要：
     *              根据纹理资源文件创建精灵对象. <br/>
     *              纹理对象的生命周期将自动维护，不需要外部释放.
     * 参数：
     *              file，Gdx文件句柄.
     * 断言：
     *              file不能为空.
     *              file必须为有效的图片资源文件.
     *              
     */
    public UISprite(FileHandle file) {
        // Wraps the file in a new UITexture, which then goes through the Texture constructor and
        // is stored by replaceTexture as this sprite's texture.
        this(new UITexture(file));
    }

    /**
     * 摘要：
     *              根据纹理对象创建精灵对象. <br/>
     *              使用开始Sprite的大小为纹理大小.
     * 参数：
     *              texture，Gdx 2D纹理对象.
     * 断言：
     *              texture不能为空.
     *              
     */
    public UISprite(Texture texture) {
        // Uses the whole texture: a 256x128 texture gives a 256x128 sprite with U and V running
        // from 0 to 1.
        this(texture,0,0,texture.getWidth(),texture.getHeight());
    }

    /**
     * 摘要：
     *              创建精灵采用Gdx 2D纹理对象和精灵的大小
     * 参数：
     *              texture，Gdx 2D纹理对象.
     *              width，精灵的大小.
     *              height，精灵的大小.
     * 断言：
     *              texture不能为空.
     *              width和height不能为负.
     *              
     */
    public UISprite(Texture texture, int width, int height){
        // The rectangle starts at the texture's origin pixel, so width and height choose both the
        // sprite size and the sampled area.
        this(texture, 0, 0, width, height);
    }

    /**
     * 摘要：
     *              创建精灵采用Gdx 2D纹理对象和精灵的大小
     * 参数：
     *              texture，Gdx 2D纹理对象.
     *              x，精灵的起点x坐标.
     *              y，精灵的起点y坐标.
     *              width，精灵的大小.
     *              height，精灵的大小.
     * 断言：
     *              texture不能为空.
     *              width和height不能为负.
     *              
     */
    public UISprite(Texture texture, int x, int y, int width, int height) {
        // The pixel rectangle selects the sampled area, and its absolute width and height set the
        // node size; a negative width or height mirrors the UVs instead of shrinking the sprite.
        initWithTextureRect(texture, x, y, width, height);
    }

    public UISprite(Texture texture, boolean mRectRotated){
        // The rotated flag is set before initWithTextureRect so that setTextureCoords writes the
        // UVs in the rotated corner order; setting it afterwards would leave the unrotated layout
        // in mVertices.
        this.mRectRotated = mRectRotated;
        initWithTextureRect(texture, 0, 0,texture.getWidth(),texture.getHeight());
    }
    
    /**
     * 摘要：
     *             采用Gdx 纹理区域创建精灵对象. <br/>
     *             
     *             精灵的大小由acr的大小决定.
     * 参数：
     *             acr，Gdx 纹理区域.
     * 断言：
     *             acr不能空
     *             
     */
    public UISprite(TextureRegion acr) {
        // A null region is rejected up front because setSize and setTextureRegion below both read
        // it.
        if (acr == null) {
            throw new UIRuntimeException("TextureRegion cannot be null.");
        }
        
        // if the source of the texture is atlas and atlas's rotate is true
        // the width and height exchanged
        if (acr instanceof AtlasRegion && ((AtlasRegion)acr).rotate) {
            // An atlas region packed with rotation stores its pixels turned a quarter turn, so the
            // node size comes from the rotated packed dimensions rather than from the region's own
            // width and height.
            this.setSize(((AtlasRegion)acr).getRotatedPackedWidth(), ((AtlasRegion)acr).getRotatedPackedHeight());
        } else {
            this.setSize(acr.getRegionWidth(), acr.getRegionHeight());
        }
        // Anchor and color are set here because this constructor does not go through
        // initWithTextureRect, which does the same work for the texture constructors.
        this.setAnchorPoint(0.5F, 0.5F);
        this.setColor(Color.WHITE);
        // Takes the rotation flag and the texture from the region and copies its normalized UVs as
        // they are.
        setTextureRegion(acr);
    }
    
    /**
     * 摘要：
     *             采用Gdx 纹理区域xy offset和宽高创建精灵对象. <br/>
     *             
     * 参数：
     *             acr，Gdx 纹理区域.
     *             x，精灵的起点x坐标.
     *             y，精灵的起点y坐标.
     *             width，精灵的大小.
     *             height，精灵的大小.
     * 断言：
     *             acr不能空
     *             最终生成的精灵采用width和height作为精灵的大小。
     *             
     */
    public UISprite(TextureRegion acr, int x, int y, int width, int height) {
        if (acr == null) {
            throw new UIRuntimeException("TextureRegion cannot be null.");
        }
        if (acr instanceof AtlasRegion && ((AtlasRegion)acr).rotate) {
            // For a rotated atlas region the requested width and height are swapped for the node
            // size, to match the quarter-turned pixels.
            this.setSize(Math.abs(height), Math.abs(width));
        } else {
            this.setSize(Math.abs(width), Math.abs(height));
        }
        this.setAnchorPoint(0.5F, 0.5F);
        this.setColor(Color.WHITE);
        // x and y are offsets inside the region, added to its pixel origin; width and height are
        // passed unchanged, so a negative value mirrors the UVs while the size above uses its
        // absolute value.
        setTextureRegion(acr, x, y, width, height);
    }
    
    /**
     * 摘要：
     *             根据已加载的Sprite创建精灵对象.<br/>
     *             采用已加载的Sprite的纹理对象引用.<br/>
     *             
     *             原sprite的生命周期由调用在负责,不需要在析构时释放sprite资源，但需要
     *             释放它的成员资源.
     * 参数：
     *             sprite，已加载的精灵对象.
     * 断言：
     *             sprite不能为空.
     *             
     */
    public UISprite(UISprite sprite, int x, int y, int width, int height) {
        // Shares the other sprite's texture, which replaceTexture stores for this sprite, and
        // applies a fresh rectangle; the other sprite's UVs, flip and rotation are not copied.
        initWithTextureRect(sprite.getTexture(), x, y, width, height);
    }
    
    public UISprite(String texture) {
        // Looks the texture up in the shared UITextureCache by key and then behaves like the
        // Texture constructor.
        this(UITextureCache.getInstance().textureForKey(texture));
    }
    
    /**
     * 摘要：
     *             根据精灵大小和Z值更新四边形顶点位置.<br/>
     */
    private void updateQuadPositions() {
        // Positions are local to the node: the quad spans (0, 0) to (width, height), with every
        // vertex at the current mVertexZ, in the order bottom-left, bottom-right, top-right,
        // top-left. Each vertex takes six floats, so the x, y, z triples start at indices 0, 6, 12
        // and 18.
        float width = this.getWidth(), height = this.getHeight();
        // bottom-left vertex:
        this.mVertices[0] = 0;// x
        this.mVertices[1] = 0;// y
        this.mVertices[2] = this.mVertexZ;// z
        // bottom-right:
        this.mVertices[6] = width;
        this.mVertices[7] = 0;
        this.mVertices[8] = this.mVertexZ;
        // top-right
        this.mVertices[12] = width;
        this.mVertices[13] = height;
        this.mVertices[14] = this.mVertexZ;
        // top-left
        this.mVertices[18] = 0;
        this.mVertices[19] = height;
        this.mVertices[20] = this.mVertexZ;
    }
    
    /**
     * 摘要：
     *             根据所包含Texture资源, 更新Texture资源引用计数.<br/>
     *             
     * 参数：
     *             texture，需要替换的Texture对象
     */
    private void replaceTexture(Texture texture) {
        // The new texture is retained before the old one is released, so passing the texture
        // already held does not lower its count in between. Only textures implementing UIReference
        // are counted; others are just stored.
        if (texture != null && texture instanceof UIReference) {
            ((UIReference)texture).retain();
        }
        if (this.mTexture != null && this.mTexture instanceof UIReference) {
            ((UIReference)this.mTexture).release();
        }
        this.mTexture = texture;
    }
    
    /**
     * 摘要：
     *             采用Gdx纹理xy轴offset和宽高初始化精灵.<br/>
     *             精灵的大小由width和height决定.
     * 参数：
     *             texture，Gdx 2D纹理对象.
     *             x，精灵的起点x坐标
     *             y，精灵的起点y坐标
     *             width，精灵的大小
     *             height，精灵的大小
     * 断言：
     *             texture不能为空.
     *             width和height不能为负.
     *             
     */
    private void initWithTextureRect(Texture texture, int x, int y, int width, int height) {
        // Shared setup for the texture constructors; the order matters because setTexture first
        // maps the whole texture and setTextureCoords then narrows it to the requested rectangle.
        if (texture == null) {
            throw new UIRuntimeException("Texture cannot be null.");
        }
        // Absolute values are used for the node size, so a 64 by -32 request gives a 64x32 sprite
        // while the negative height still reverses the V range.
        this.setSize(Math.abs(width), Math.abs(height));
        this.setAnchorPoint(0.5F, 0.5F);
        this.setColor(Color.WHITE);
        setTexture(texture);
        setTextureCoords(x, y, width, height);
    }
    
    /**
     * When a subclass passes a zone that already holds its copy, that object is filled in;
     * otherwise a new UISprite is made and wrapped in a fresh zone so that super.copyWithZone
     * writes the node fields into the same object.
     */
    @Override
    public Object copyWithZone(UIZone zone) {
        UISprite copyS = null;
        
        if (zone != null && zone.mCopyObject != null) {
            copyS = (UISprite)zone.mCopyObject;
        } else {
            copyS = new UISprite();
            zone = new UIZone(copyS);
        }
        
        super.copyWithZone(zone);
        
        //copy value from this sprite
        copyS.mBlendSrcFunc = this.mBlendSrcFunc;
        copyS.mBlendDstFunc = this.mBlendDstFunc;
        // The copy shares the texture object rather than duplicating it, so a UITexture gets one
        // more retain to match the release the copy's dispose performs.
        copyS.mTexture = this.mTexture;
        
        // add the texture's ref count
        if (this.mTexture != null) {
            if (this.mTexture instanceof UITexture) {
                ((UITexture)(this.mTexture)).retain(); 
            }
        }
        
        copyS.mRectRotated = this.mRectRotated;
        copyS.mU = this.mU;
        copyS.mV = this.mV;
        copyS.mU2 = this.mU2;
        copyS.mV2 = this.mV2;
        copyS.mTextureRegionWidth = this.mTextureRegionWidth;
        copyS.mTextureRegionHeight = this.mTextureRegionHeight;
        copyS.mOpacityModifyRGB = this.mOpacityModifyRGB;
        copyS.enableDepthTest = this.enableDepthTest;
        copyS.enableCull = this.enableCull;
        copyS.faceCulled = this.faceCulled;
        copyS.frontFace = this.frontFace;
        
        // mVertices is final and cannot be reassigned, so the values are copied element by element
        // into the copy's own array, keeping positions, colors and UVs separate from this
        // sprite's.
        for (int i = 0; i < mVertices.length; i++) {
            copyS.mVertices[i] = this.mVertices[i];
        }
        
        return copyS;
    }

    @Override
    public void dispose() {
        // Releases a UITexture and clears the field, so a second dispose call does not release the
        // texture again.
        if (this.mTexture != null) {
            if (this.mTexture instanceof UITexture) {
                ((UITexture)(this.mTexture)).release();
            }
            this.mTexture = null;
        }
        
        super.dispose();
    }
    
    @Override
    public int getBlendDstFunction() {
        return this.mBlendDstFunc;
    }
    
    @Override
    public int getBlendSrcFunction() {
        return this.mBlendSrcFunc;
    }
    
    /**
     * 摘要：
     *              获取剔除方向，只有开启背面剔除才能使用
     */
    public int getFaceCulled() {
        return this.faceCulled;
    }

    /**
     * 摘要：
     *              获取正面方向(如顺时针或逆时针)，只有开启背面剔除才能使用，const GL_CW或GL_CCW
     */
    public int getFrontFace() {
        return this.frontFace;
    }

    @Override
    public Texture getTexture() {
        return this.mTexture;
    }
    
    /**
     * Returns the pixel height of the sampled region, which can differ from the node height set
     * through setSize.
     */
    public int getTextureContentHeight() {
        return this.mTextureRegionHeight;
    }
    
    public int getTextureContentWidth() {
        return this.mTextureRegionWidth;
    }
    
    public float getTextureU() {
        return this.mU;
    }

    public float getTextureU2() {
        return this.mU2;
    }

    public float getTextureV() {
        return this.mV;
    }

    public float getTextureV2() {
        return this.mV2;
    }
    
    public boolean isEnableCull() {
        return this.enableCull;
    }

    public boolean isEnableDepthTest() {
        return this.enableDepthTest;
    }
    
    /**
     * 摘要：
     *              判断是否翻转了X轴
     * 
     */
    public boolean isFlipX() {
        // Flip is not stored as its own flag; it is read from the order of the texture
        // coordinates. For an unrotated region U runs along the sprite's X axis, so mU > mU2 means
        // mirrored; for a rotated atlas region the X axis samples along V, so the V pair is
        // compared instead.
        return this.mRectRotated ? this.mV > this.mV2 : this.mU > this.mU2;
    }

    /**
     * 摘要：
     *              判断是否翻转了Y轴
     */
    public boolean isFlipY() {
        // Mirrors isFlipX with the axes exchanged: V is compared for an unrotated region and U for
        // a rotated one.
        return this.mRectRotated ? this.mU > this.mU2 : this.mV > this.mV2;
    }
    
    @Override
    public boolean isOpacityModifyRGB() {
        return this.mOpacityModifyRGB;
    }

    public boolean isTextureRectRotated() {
        return this.mRectRotated;
    }
    
    /**
     * Draws nothing while no texture is set. Otherwise the GL state the sprite needs is switched
     * on before the single draw call and put back afterwards.
     */
    @Override
    public void onRender(UISpriteBatch batch){
        // Culling Program
        if(this.mTexture != null){
            // get old value
            boolean oldCullState = Gdx.gl20.glIsEnabled(GL20.GL_CULL_FACE);
            // The previous cull state is read before this check so the restore step knows what to
            // return to. A faceCulled that is not one of the three GL face constants turns culling
            // off for this draw instead of being passed to glCullFace.
            if(this.enableCull) {
                if(this.faceCulled == GL20.GL_FRONT ||
                        this.faceCulled == GL20.GL_BACK ||
                        this.faceCulled == GL20.GL_FRONT_AND_BACK) {
                    // enable cull
                    Gdx.gl.glEnable(GL20.GL_CULL_FACE);
                    Gdx.gl.glCullFace(this.faceCulled);
                    Gdx.gl20.glFrontFace(this.frontFace);
                } else {
                    // disable cull
                    Gdx.gl.glDisable(GL20.GL_CULL_FACE);
                }
            }

            // get old value
            ByteBuffer oldDepthFunc = null;
            boolean oldDepthTestState = false;
            if (this.isEnableDepthTest()) {
                // Depth testing uses GL_LEQUAL so a quad at the same depth as what is already
                // drawn still passes; the current depth write mask is saved before writing is
                // forced on.
                oldDepthTestState = Gdx.gl20.glIsEnabled(GL20.GL_DEPTH_TEST);
                
                // enable depth
                Gdx.gl20.glEnable(GL20.GL_DEPTH_TEST);

                // set the depth function
                Gdx.gl20.glDepthFunc(GL20.GL_LEQUAL);
                
                // save the old depth write state
                oldDepthFunc = ByteBuffer.allocateDirect(16);
                // glGetBooleanv writes into the direct buffer from its position, and only byte 0
                // is read back when restoring.
                oldDepthFunc.position(0);
                Gdx.gl.glGetBooleanv(GL20.GL_DEPTH_WRITEMASK, oldDepthFunc);

                // enable write the depth
                Gdx.gl20.glDepthMask(true);
            }

            // use the shader program
            if(this.mShaderProgram != null){
                // A custom shader replaces the batch's shader for this sprite; the two hooks,
                // empty in this class, run after it is bound so subclasses can set its matrices
                // and parameters.
                batch.setShader(this.mShaderProgram);//set ui shader
                this.setupCustomMatrices();
                this.setupCustomParam();
            }
            
            boolean needRestoreBlend = false;
            int originalBlendSrcFunc = batch.getBlendSrcFunc();
            int originalBlendDstFunc = batch.getBlendDstFunc();
            // The blend function is changed only when it differs from the batch's, and the
            // original pair is kept so it can be restored right after the draw.
            if (mBlendSrcFunc != originalBlendSrcFunc || mBlendDstFunc != originalBlendDstFunc) {
                batch.setBlendFunction(mBlendSrcFunc, mBlendDstFunc);
                needRestoreBlend = true;
            }

            // All 24 floats, four vertices of position, packed color and UV, go in one call
            // together with the current model-view matrix.
            batch.draw(this.mTexture, this.mVertices, 0, 24, UIGLMatrix.glGetModelViewMatrix()); 

            // restore the batch's blend function
            if (needRestoreBlend) {
                batch.setBlendFunction(originalBlendSrcFunc, originalBlendDstFunc);
            }

            // restore old value
            if (this.isEnableDepthTest()) {
                // flush the batch
                batch.flush();
                
                // restore the depth state
                if(oldDepthTestState == false) {
                    // The flush before this draws the queued quad while depth testing is still on;
                    // only then is the test turned off again, and only if it was off before this
                    // sprite.
                    Gdx.gl20.glDisable(GL20.GL_DEPTH_TEST);
                }
                
                // restore the depth write state
                if(oldDepthFunc != null && oldDepthFunc.get(0) == 0){
                    // Byte 0 of the saved mask is zero when depth writes were off beforehand, so
                    // writing is switched back off; otherwise it stays on as set above.
                    Gdx.gl.glDepthMask(false);
                }
            }
            // Culling is flushed and restored in the same way: the previous enabled flag is put
            // back, but cull face and front face are reset to GL_BACK and GL_CCW rather than to
            // values read earlier.
            if(this.enableCull) {
                // flush the batch
                batch.flush();

                // restore the cull state
                if(!oldCullState) {
                    Gdx.gl20.glDisable(GL20.GL_CULL_FACE);
                } else {
                    Gdx.gl20.glEnable(GL20.GL_CULL_FACE);
                }
                // restore loc_cullFace and loc_frontFace
                Gdx.gl.glCullFace(GL20.GL_BACK);
                Gdx.gl20.glFrontFace(GL20.GL_CCW);
            }

            // use the shader program
            if(this.mShaderProgram != null){
                //reset default shader
                batch.setShader(null);
            }
        }
    }
    
    /**
     * Stores the value only on change; nothing else needs updating because onRender reads the
     * blend fields on every draw.
     */
    @Override
    public void setBlendDstFunction(int blendFunc) {
        if (blendFunc != this.mBlendDstFunc) {
            this.mBlendDstFunc = blendFunc;
        }
    }
    
    @Override
    public void setBlendFunction(int srcBlendFunc, int dstBlendFunc) {
        // Both factors are replaced together whenever either one differs.
        if (srcBlendFunc != this.mBlendSrcFunc || dstBlendFunc != this.mBlendDstFunc) {
            this.mBlendSrcFunc = srcBlendFunc;
            this.mBlendDstFunc = dstBlendFunc;
        }
    }

    @Override
    public void setBlendSrcFunction(int blendFunc) {
        if (blendFunc != this.mBlendSrcFunc) {
            this.mBlendSrcFunc = blendFunc;
        }
    }
    
    /**
     * 摘要：
     *              开启或关闭剔除功能
     * 
     */
    public void setEnableCull(boolean enableCull) {
        // Takes effect at the next onRender, which checks this flag before touching GL culling
        // state.
        this.enableCull = enableCull;
    }

    /**
     * 摘要：
     *              开启或关闭3D模式
     * 
     */
    public void setEnableDepthTest(boolean enableDepthTest) {
        // Takes effect at the next onRender, which then enables depth testing with GL_LEQUAL and
        // depth writes around this sprite's draw.
        this.enableDepthTest = enableDepthTest;
    }

    /**
     * 摘要：
     *              设置剔除方向
     */
    public void setFaceCulled(int faceCulled) {
        // With culling enabled, any value other than GL_FRONT, GL_BACK or GL_FRONT_AND_BACK makes
        // onRender disable culling while this sprite draws.
        this.faceCulled = faceCulled;
    }

    /**
     * 摘要：
     *              设置精灵是否在X向和Y向反转.
     * 参数：
     *              flipX，true在X轴上反转.
     *              flipY，true在Y轴上反转.
     */
    public void setFlip(boolean flipX, boolean flipY) {
        // The two calls touch different coordinate pairs, so applying X before Y gives the same
        // result as the reverse order.
        setFlipX(flipX);
        setFlipY(flipY);
    }
    
    /**
     * 摘要：
     *              设置精灵是否在X向反转
     * 参数：
     *              flipX，true在X轴上反转
     */
    public void setFlipX(boolean flipX) {
        // Does nothing when the sprite already has the requested flip, so repeated calls do not
        // toggle it back.
        if (flipX != this.isFlipX()) {
            // On a rotated region the X axis runs along V, so the V pair is swapped along with the
            // V of vertices 0 and 1 (indices 5 and 11) and of vertices 2 and 3 (17 and 23),
            // exchanging the left and right edges.
            if (this.mRectRotated) {
                // reset the U and V value
                float tempV = this.mV;
                this.mV = this.mV2;
                this.mV2 = tempV;

                // reverse
                float tempY = this.mVertices[5];
                this.mVertices[5] = this.mVertices[11];
                this.mVertices[11] = tempY;

                tempY = this.mVertices[17];
                this.mVertices[17] = this.mVertices[23];
                this.mVertices[23] = tempY;
            } else {
                // reset the U and V value
                float tempU = this.mU;
                // Unrotated, U runs along X: swapping the U pair and the U of vertices 0 and 2
                // (indices 4 and 16) and of vertices 1 and 3 (10 and 22) mirrors the image; with U
                // from 0.25 to 0.5, both left-edge vertices then sample 0.5 and isFlipX reports
                // true.
                this.mU = this.mU2;
                this.mU2 = tempU;

                // reverse
                float tempX = this.mVertices[4];
                this.mVertices[4] = this.mVertices[16];
                this.mVertices[16] = tempX;

                tempX = this.mVertices[10];
                this.mVertices[10] = this.mVertices[22];
                this.mVertices[22] = tempX;
            }
        }
    }

    /**
     * Works like setFlipX with the axes exchanged: unrotated it swaps the V pair and the V of
     * vertices 0 and 2 and of 1 and 3; on a rotated region the Y axis runs along U, so the U pair
     * and U components 4/16 and 10/22 are swapped.
     */
    public void setFlipY(boolean flipY) {
        if (flipY != this.isFlipY()) {
            if (this.mRectRotated) {
                // reset the U and V value
                float tempU = this.mU;
                this.mU = this.mU2;
                this.mU2 = tempU;

                // reverse
                float tempX = this.mVertices[4];
                this.mVertices[4] = this.mVertices[16];
                this.mVertices[16] = tempX;

                tempX = this.mVertices[10];
                this.mVertices[10] = this.mVertices[22];
                this.mVertices[22] = tempX;
            } else {
                // reset the U and V value
                float tempV = this.mV;
                this.mV = this.mV2;
                this.mV2 = tempV;

                // reverse
                float tempY = this.mVertices[5];
                this.mVertices[5] = this.mVertices[17];
                this.mVertices[17] = tempY;

                tempY = this.mVertices[11];
                this.mVertices[11] = this.mVertices[23];
                this.mVertices[23] = tempY;
            }
        }
    }

    /**
     * 摘要：
     *              设置Sprite的正面朝向(如顺时针或逆时针)，只有开启背面剔除才能使用
     */
    public void setFrontFace(int frontFace) {
        // Passed to glFrontFace in onRender only when culling is enabled and faceCulled is one of
        // the accepted face constants.
        this.frontFace = frontFace;
    }

    @Override
    public void setOpacityModifyRGB(boolean modify) {
        if (this.mOpacityModifyRGB != modify) {
            // Recomputes the packed vertex colors only when the flag changes, because updateColor
            // uses it to decide whether to premultiply by alpha.
            this.mOpacityModifyRGB = modify;
            this.updateColor();
        }
    }
    
    // Texture protocol
    
    /**
     * 摘要：
     *              设置精灵使用区域
     * 参数：
     *              texture，使用的Texture对象
     */
    @Override
    public void setTexture(Texture texture) {
        // Stores the new texture, then maps the whole texture, which also clears any flip and sets
        // the region size to the full texture; the node size is left unchanged, and a null texture
        // is stored with the current UVs kept.
        this.replaceTexture(texture);
        if (texture != null) {
            this.setTextureCoords(0, 0, texture.getWidth(),texture.getHeight());
        }
    }

    /**
     * 摘要：
     *              设置精灵使用的Texture、大小等
     * 参数：
     *              texture，使用的Texture对象
     *              x，使用Texture的U
     *              y，使用Texture的V
     *              width，精灵的大小
     *              height，精灵的大小
     * 断言：
     *.            width和height不能为负
     */
    public void setTexture(Texture texture, int x, int y, int width, int height) {
        // update the region size
        this.replaceTexture(texture);
        // The rectangle is handed to setTextureCoords, which leaves everything unchanged when the
        // texture is null.
        this.setTextureCoords(x, y, width, height);
    }

    /**
     * 摘要：
     *              设置四边形的顶点
     * 参数：
     *              u，左下角纹理坐标X轴
     *              v，左下角纹理坐标Y轴
     *              u2，右上角纹理坐标X轴
     *              v2，右上角纹理坐标Y轴
     */
    public void setTextureCoords(float u, float v, float u2, float v2) {
        // Normalized coordinates are stored as given, so u greater than u2 produces a flipped
        // sprite. The region's pixel size comes from the span times the texture size: U from 0.25
        // to 0.5 on a 256-wide texture gives round(0.25 * 256) = 64.
        this.mU = u;
        this.mV = v;
        this.mU2 = u2;
        this.mV2 = v2;
        if(this.mTexture != null){
            mTextureRegionWidth = Math.round(Math.abs(this.mU2 - this.mU) * this.mTexture.getWidth());
            mTextureRegionHeight = Math.round(Math.abs(this.mV2 - this.mV) * this.mTexture.getHeight());
        }
        
        float[] vertices = this.mVertices;

        // Rotated regions lie a quarter turn in the texture, so each corner takes its neighbour's
        // UV: bottom-left samples (u2, v2), bottom-right (u2, v), top-right (u, v) and top-left
        // (u, v2).
        if (this.mRectRotated) {
            vertices[4] = u2;
            vertices[5] = v2;

            vertices[10] = u2;
            vertices[11] = v;

            vertices[16] = u;
            vertices[17] = v;

            vertices[22] = u;
            vertices[23] = v2;
        } else {
            // Unrotated, the bottom edge samples v2 and the top edge samples v, since texture V
            // grows downward in the image while the quad's y grows upward.
            vertices[4] = u;
            vertices[5] = v2;

            vertices[10] = u2;
            vertices[11] = v2;

            vertices[16] = u2;
            vertices[17] = v;

            vertices[22] = u;
            vertices[23] = v;
        }
    }

    /**
     * 摘要：
     *              设置精灵使用的Texture、大小等
     * 参数：
     *              u，顶点纹理坐标U轴
     *              v，顶点纹理坐标V轴
     *              width，使用的Texture的宽度
     *              height，使用的Texture的高度
     */
    public void setTextureCoords(int u, int v, int width, int height) {
        // Pixel values are divided by the texture size, so without a texture the call changes
        // nothing. On a 256x128 texture, u 64, v 32, width 64 and height 32 give U from 0.25 to
        // 0.5 and V from 0.25 to 0.5; a negative width yields mU2 below mU, which isFlipX reports
        // as flipped, while the region width stays positive.
        if (this.mTexture != null) {
            float divTextureWidth = 1.0f / this.mTexture.getWidth();
            float divTextureHeight = 1.0f / this.mTexture.getHeight();

            float mU = u * divTextureWidth;
            float mV = v * divTextureHeight;
            float mU2 = divTextureWidth * (u + width);
            float mV2 = (v + height) * divTextureHeight;

            // update the new texture region's width and height
            this.mTextureRegionWidth = Math.abs(width);
            this.mTextureRegionHeight = Math.abs(height);

            // update the texture coordinates
            this.mU = mU;
            this.mV = mV;
            this.mU2 = mU2;
            this.mV2 = mV2;

            float[] vertices = this.mVertices;

            // Uses the same corner layout as the float overload for both rotated and unrotated
            // regions.
            if(this.mRectRotated) {

                vertices[4] = mU2;
                vertices[5] = mV2;

                vertices[10] = mU2;
                vertices[11] = mV;

                vertices[16] = mU;
                vertices[17] = mV;

                vertices[22] = mU;
                vertices[23] = mV2;
            } else {
                vertices[4] = mU;
                vertices[5] = mV2;

                vertices[10] = mU2;
                vertices[11] = mV2;

                vertices[16] = mU2;
                vertices[17] = mV;

                vertices[22] = mU;
                vertices[23] = mV;
            }
        }
    }

    /**
     * 摘要：
     *              精灵使用已知的纹理区域
     * 参数：
     *              region，使用的纹理区域
     */
    public void setTextureRegion(TextureRegion region) {

        // The rotated flag must be set before setTextureCoords, which chooses the corner layout
        // from it; regions that are not atlas regions are treated as unrotated.
        if(region instanceof AtlasRegion) {
            this.mRectRotated = ((AtlasRegion)region).rotate;
        } else {
            this.mRectRotated = false;
        }

        this.replaceTexture(region.getTexture());
        // The region's normalized coordinates are used directly, so a region that is already
        // flipped keeps its flip on the sprite.
        this.setTextureCoords(region.getU(), region.getV(),region.getU2(),region.getV2());
    }

    /**
     * 摘要：
     *              精灵使用已知的纹理Region和Offset
     * 参数：
     *              region，已知的纹理Region
     *              x，纹理start x偏移量
     *              y，纹理start y偏移量
     *              width，纹理宽度
     *              height，纹理高度
     */
    public void setTextureRegion(TextureRegion region, int x, int y,
            int width, int height) {

        if (region instanceof AtlasRegion) {
            this.mRectRotated = ((AtlasRegion) region).rotate;
        } else {
            this.mRectRotated = false;
        }

        this.replaceTexture(region.getTexture());
        // The rectangle's corner in the texture is (regionX + x, regionY + y); width and height
        // are not clipped to the region's bounds.
        this.setTextureCoords(region.getRegionX() + x, region.getRegionY() + y, width, height);
    }

    @Override
    public void setZ(float z) {
        //if z is different, update the vertices
        if (z != this.mVertexZ) {
            // Skips the rebuild when z is unchanged; updateQuadPositions reads mVertexZ after the
            // superclass call, so all four vertices take the new depth.
            super.setZ(z);
            this.updateQuadPositions();
        }
    }
    
    /**
     * 摘要：
     *              设置自定义矩阵
     *              
     */
    protected void setupCustomMatrices(){
        
    }
    
    /**
     * 摘要：
     *              设置自定义参数
     *              
     */
   protected void setupCustomParam(){
        
    }
    
    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // Any size change rewrites the quad corners so the next draw uses the new width and
        // height.
        this.updateQuadPositions();
    }
    
    @Override
    protected void updateColor() {
        float red = this.mDisplayedColor.r;
        float green = this.mDisplayedColor.g;
        float blue = this.mDisplayedColor.b;
        float alpha = this.mDisplayedColor.a;
        
        // With mOpacityModifyRGB the RGB channels are premultiplied by alpha, which fits the
        // default GL_ONE, GL_ONE_MINUS_SRC_ALPHA blend pair.
        if(this.mOpacityModifyRGB){
            red = this.mDisplayedColor.r * this.mDisplayedColor.a;
            green = this.mDisplayedColor.g * this.mDisplayedColor.a;
            blue = this.mDisplayedColor.b * this.mDisplayedColor.a;
        }
        
        //前四个字节存放一个颜色值 A B G R
        float color = NumberUtils.intToFloatColor(((int) (255 * blue) << 16)
                | ((int) (255 * alpha) << 24) | ((int) (255 * green) << 8)
                | ((int) (255 * red)));

        // Each channel is scaled to 0..255 and packed as alpha, blue, green, red from the high
        // byte down, then reinterpreted as a float through NumberUtils; white at alpha 0.5,
        // premultiplied, gives 127 in every byte. The same value goes to the color slot of all
        // four vertices, so the quad has one flat color.
        this.mVertices[3] = color;
        this.mVertices[9] = color;
        this.mVertices[15] = color;
        this.mVertices[21] = color;
    }
}
