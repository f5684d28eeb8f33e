package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UIConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.BufferUtils;
import com.milarix.uiengine.graphics.UIColorFilter;
import com.milarix.uiengine.graphics.UIPixmapUtils;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * UIRenderTexture提供了一种从FrameBuffer中获取纹理数据的方法
 * <p>纹理数据可以被修改数据的颜色滤镜（{@link UIColorFilter}）改变，并且绑定到{@link #getSprite()}返回的Sprite上进行显示。</p>
 * <p>使用FrameBuffer进行渲染时，该类通过UIGLMatrix保存并恢复投影矩阵和模型视图矩阵。</p>
 */
public final class UIRenderTexture extends UINode
{
    /**
     * PNG图片格式。
     */
    public static final int IMG_FORMAT_PNG = 1;

    /**
     * CIM图片格式。
     */
    public static final int IMG_FORMAT_CIM = 0;

    /**
     * Frame Buffer。
     */
    private FrameBuffer frameBuffer;

    /**
     * 绑定使用的Sprite。
     */
    private UISprite sprite;

    /**
     * 颜色滤镜。
     */
    private UIColorFilter colorFilter;

    /**
     * 应用颜色滤镜时从Frame Buffer中读取的{@link Pixmap}信息。
     */
    private Pixmap pixmap;

    /**
     * 进入后台时从Frame Buffer中保存的{@link Pixmap}信息，用于重建纹理。
     */
    private Pixmap pendingPixmap;

    /**
     * 像素格式。
     */
    private Pixmap.Format format;

    /**
     * When true, end() reads back and filters the buffer on every call, not only while
     * filterPending is set.
     */
    private boolean filterForever;

    /**
     * Set by initWithWidthAndHeight so the first end() after creation applies the filter. end()
     * clears it after one application.
     */
    private boolean filterPending;

    /**
     * When true, onRender redraws all children except the sprite into the frame buffer on each
     * visit, using the clear* defaults below.
     */
    private boolean autoDraw;

    private Color clearColor = new Color().set(Color.CLEAR);

    /**
     * Defaults to 0, so onRender's beginWithClear clears nothing until flags are set.
     */
    private int clearFlags;
    private float clearDepth;
    private int clearStencil;

    /**
     * Scratch buffers, reused to save and restore the GL clear values without allocating on each
     * clear.
     */
    private FloatBuffer clearColorBuffer = BufferUtils.newFloatBuffer(4);
    private FloatBuffer clearDepthBuffer = BufferUtils.newFloatBuffer(1);
    private IntBuffer clearStencilBuffer = BufferUtils.newIntBuffer(1);

    /**
     * Padding in pixels added on each side of the frame buffer. A 100-wide target with marginX 10
     * gives a 120-wide buffer.
     */
    private int marginX=0;
    private int marginY=0;

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param width Frame Buffer的宽度。
     * @param height Frame Buffer的高度。
     */
    public UIRenderTexture(float width, float height)
    {
        this.initWithWidthAndHeight(width, height, Pixmap.Format.RGBA8888, 0, null);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param width Frame Buffer的宽度。
     * @param height Frame Buffer的高度。
     * @param p 像素格式。
     */
    public UIRenderTexture(float width, float height, Pixmap.Format p)
    {
        this.initWithWidthAndHeight(width, height, p, 0, null);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param width Frame Buffer的宽度。
     * @param height Frame Buffer的高度。
     * @param p 像素格式。
     * @param depthStencilFormat 深度缓存和模板缓存格式。
     */
    public UIRenderTexture(float width, float height, Pixmap.Format p, int depthStencilFormat)
    {
        this.initWithWidthAndHeight(width, height, p, depthStencilFormat, null);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param width Frame Buffer的宽度。
     * @param height Frame Buffer的高度。
     * @param p 像素格式。
     * @param depthStencilFormat 深度缓存和模板缓存格式。
     * @param colorFilter 颜色滤镜。
     */
    public UIRenderTexture(float width, float height, Pixmap.Format p, int depthStencilFormat, UIColorFilter colorFilter)
    {
        this.initWithWidthAndHeight(width, height, p, depthStencilFormat, colorFilter);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param target 渲染的目标对象。
     */
    public UIRenderTexture(UINode target)
    {
        this(target,0,0);
    }

    public UIRenderTexture(UINode target, int marginX, int marginY)
    {
        // The margins must be assigned before initWithTarget, because initWithWidthAndHeight reads
        // them when sizing the buffer.
        this.marginX = marginX;
        this.marginY = marginY;
        this.initWithTarget(target, Pixmap.Format.RGBA8888, 0, null);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param target 渲染的目标对象。
     * @param p 像素格式。
     */
    public UIRenderTexture(UINode target, Pixmap.Format p)
    {
        this.initWithTarget(target, p, 0, null);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param target 渲染的目标对象。
     * @param p 像素格式。
     * @param depthStencilFormat 深度缓存和模板缓存格式。
     */
    public UIRenderTexture(UINode target, Pixmap.Format p, int depthStencilFormat)
    {
        this.initWithTarget(target, p, depthStencilFormat, null);
    }

    /**
     * 创建一个UIRenderTexture对象，具体参数如下：
     * @param target 渲染的目标对象。
     * @param p 像素格式。
     * @param depthStencilFormat 深度缓存和模板缓存格式。
     * @param colorFilter 颜色滤镜。
     */
    public UIRenderTexture(UINode target, Pixmap.Format p, int depthStencilFormat, UIColorFilter colorFilter)
    {
        this.initWithTarget(target, p, depthStencilFormat, colorFilter);
    }

    /**
     * 开始进行渲染，如果需要在渲染前进行缓存的清除操作，可以通过
     * {@link #beginWithClear(float, float, float, float, float, int, int)}方法进行清除，
     * 但是需要说明的是，为了保证当前渲染数据的正确性，在使用完毕当前渲染操作后，需要
     * 调用{@link #end()}方法进行渲染操作的结束，不支持具有相同RenderTexture的渲染操作
     * 进行嵌套使用，否则后面的渲染结果可能会影响到前面的渲染结果。
     * @see FrameBuffer#begin()
     */
    public void begin()
    {
        // begin() pushes one projection and one model-view matrix that end() pops, so every
        // begin() needs exactly one end(). Nesting on the same object is not supported.
        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_PROJECTION);
        UIGLMatrix.glPushMatrix();
        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_MODELVIEW);
        UIGLMatrix.glPushMatrix();

        this.frameBuffer.begin();
    }

    /**
     * 深度缓存清除值为0.0f，模板缓存清除值为0，清除标记为{@link GL20#GL_COLOR_BUFFER_BIT}，并且通过
     * {@link #beginWithClear(float, float, float, float, float, int, int)}方法
     * 进行缓存的清除和渲染操作的开始。
     * @param r 颜色缓存的R通道值。
     * @param g 颜色缓存的G通道值。
     * @param b 颜色缓存的B通道值。
     * @param a 颜色缓存的Alpha通道值。
     */
    public void beginWithClear(float r, float g, float b, float a)
    {
        this.beginWithClear(r, g, b, a, 0.0f, 0, GL20.GL_COLOR_BUFFER_BIT);
    }

    /**
     * 模板缓存清除值为0，清除标记为
     * {@link GL20#GL_COLOR_BUFFER_BIT}|{@link GL20#GL_DEPTH_BUFFER_BIT}，
     * 并且通过{@link #beginWithClear(float, float, float, float, float, int, int)}方法
     * 进行缓存的清除和渲染操作的开始。
     * @param r 颜色缓存的R通道值。
     * @param g 颜色缓存的G通道值。
     * @param b 颜色缓存的B通道值。
     * @param a 颜色缓存的Alpha通道值。
     * @param depthValue 深度缓存的清除值。
     */
    public void beginWithClear(float r, float g, float b, float a, float depthValue)
    {
        this.beginWithClear(r, g, b, a, depthValue, 0, GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
    }

    /**
     * 清除标记为
     * {@link GL20#GL_COLOR_BUFFER_BIT}|{@link GL20#GL_DEPTH_BUFFER_BIT}
     * |{@link GL20#GL_STENCIL_BUFFER_BIT}，并且通过
     * {@link #beginWithClear(float, float, float, float, float, int, int)}方法
     * 进行缓存的清除和渲染操作的开始。
     * @param r 颜色缓存的R通道值。
     * @param g 颜色缓存的G通道值。
     * @param b 颜色缓存的B通道值。
     * @param a 颜色缓存的Alpha通道值。
     * @param depthValue 深度缓存的清除值。
     * @param stencilValue 模板缓存的清除值。
     */
    public void beginWithClear(float r, float g, float b, float a, float depthValue, int stencilValue)
    {
        this.beginWithClear(r, g, b, a, depthValue, stencilValue, GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | GL20.GL_STENCIL_BUFFER_BIT);
    }

    /**
     * 通过{@link #begin}方法进行渲染操作的开始，并且根据给定的由具体数值表示的掩码
     * 进行对应操作的缓存清除操作（比如参数为{@link GL20#GL_STENCIL_BUFFER_BIT}的时候，
     * 进行模板缓存的清除操作）。
     * @param r 颜色缓存的R通道值。
     * @param g 颜色缓存的G通道值。
     * @param b 颜色缓存的B通道值。
     * @param a 颜色缓存的Alpha通道值。
     * @param depthValue 深度缓存的清除值。
     * @param stencilValue 模板缓存的清除值。
     * @param flags 用来设置需要清除的缓存的掩码值。有效值包括：
     * <ul>
     * <li>{@link GL20#GL_COLOR_BUFFER_BIT}</li>
     * <li>{@link GL20#GL_DEPTH_BUFFER_BIT}</li>
     * <li>{@link GL20#GL_STENCIL_BUFFER_BIT}</li>
     * </ul>
     */
    public void beginWithClear(float r, float g, float b, float a, float depthValue, int stencilValue, int flags)
    {
        // The frame buffer is bound first so that glClear below affects the buffer and not the
        // screen.
        this.begin();

        final GL20 gl20 = Gdx.gl20;

        // 去掉累积缓存位（GL_ACCUM_BUFFER_BIT）。
        flags = flags & (~0x200);

        // 保存原本的color buffer，深度缓存和模板缓存数据。
        if ((flags & GL20.GL_COLOR_BUFFER_BIT) != 0)
        {
            ((Buffer) this.clearColorBuffer).position(0);
            ((Buffer) this.clearColorBuffer).limit(4);
            // The current GL clear color is read back so it can be restored after the clear.
            // Otherwise later screen clears would use r, g, b, a.
            gl20.glGetFloatv(GL20.GL_COLOR_CLEAR_VALUE, this.clearColorBuffer);
            gl20.glClearColor(r, g, b, a);
        }

        if ((flags & GL20.GL_DEPTH_BUFFER_BIT) != 0)
        {
            ((Buffer) this.clearDepthBuffer).position(0);
            ((Buffer) this.clearDepthBuffer).limit(1);
            gl20.glGetFloatv(GL20.GL_DEPTH_CLEAR_VALUE, this.clearDepthBuffer);
            gl20.glClearDepthf(depthValue);
        }

        if ((flags & GL20.GL_STENCIL_BUFFER_BIT) != 0)
        {
            ((Buffer) this.clearStencilBuffer).position(0);
            ((Buffer) this.clearStencilBuffer).limit(1);
            gl20.glGetIntegerv(GL20.GL_STENCIL_CLEAR_VALUE, this.clearStencilBuffer);
            gl20.glClearStencil(stencilValue);
        }

        // flags can be 0 here, for example when only the accumulation bit was passed. Then nothing
        // is cleared, but the buffer stays bound.
        if (flags!=0)
        {
            gl20.glClear(flags);
        }

        // 恢复原本的color buffer，深度缓存和模板缓存数据。
        if ((flags & GL20.GL_COLOR_BUFFER_BIT) != 0)
        {
            // The saved clear values are restored only for the bits that were actually saved
            // above.
            gl20.glClearColor(this.clearColorBuffer.get(0), this.clearColorBuffer.get(1), this.clearColorBuffer.get(2), this.clearColorBuffer.get(3));
        }

        if ((flags & GL20.GL_DEPTH_BUFFER_BIT) != 0)
        {
            gl20.glClearDepthf(this.clearDepthBuffer.get(0));
        }

        if ((flags & GL20.GL_STENCIL_BUFFER_BIT) != 0)
        {
            gl20.glClearStencil(this.clearStencilBuffer.get(0));
        }
    }

    /**
     * 设置Color buffer清除的颜色值，并且通过{@link #beginWithClear}方法进行Color
     * buffer的清除，最后通过{@link #end()}方法进行绘制操作的结束。
     * @param r 颜色缓存的R通道值。
     * @param g 颜色缓存的G通道值。
     * @param b 颜色缓存的B通道值。
     * @param a 颜色缓存的Alpha通道值。
     */
    public void clear(float r, float g, float b, float a)
    {
        // This goes through end(), so a pending one-time color filter is applied and consumed by a
        // plain clear.
        this.beginWithClear(r, g, b, a);
        this.end();
    }

    /**
     * 设置深度缓存清除数值，并且通过{@link #begin()}方法开始渲染后进行深度缓存的清除，
     * 最后通过{@link #end()}方法进行绘制操作的结束。
     * @param depthValue 深度缓存的清除值。
     */
    public void clearDepth(float depthValue)
    {
        this.begin();

        final GL20 gl20 = Gdx.gl20;
        // Save clear value
        ((Buffer) this.clearDepthBuffer).position(0);
        ((Buffer) this.clearDepthBuffer).limit(1);
        gl20.glGetFloatv(GL20.GL_DEPTH_CLEAR_VALUE, this.clearDepthBuffer);

        // Clear
        gl20.glClearDepthf(depthValue);
        gl20.glClear(GL20.GL_DEPTH_BUFFER_BIT);

        // Restore clear values
        gl20.glClearDepthf(this.clearDepthBuffer.get(0));

        this.end();
    }

    /**
     * 设置模板缓存清除数值，并且通过{@link #begin()}方法开始渲染后进行模板缓存的清除，
     * 最后通过{@link #end()}方法进行绘制操作的结束。
     * @param stencilValue 模板缓存的清除值。
     */
    public void clearStencil(int stencilValue)
    {
        this.begin();

        final GL20 gl20 = Gdx.gl20;
        // Save clear value
        ((Buffer) this.clearStencilBuffer).position(0);
        ((Buffer) this.clearStencilBuffer).limit(1);
        gl20.glGetIntegerv(GL20.GL_STENCIL_CLEAR_VALUE, this.clearStencilBuffer);

        // Clear
        gl20.glClearStencil(stencilValue);
        gl20.glClear(GL20.GL_STENCIL_BUFFER_BIT);

        // Restore clear values
        gl20.glClearStencil(this.clearStencilBuffer.get(0));

        this.end();
    }

    @Override
    public void dispose()
    {
        if (frameBuffer!=null)
        {
            frameBuffer.dispose();
            frameBuffer = null;
        }

        sprite = null;

        if (pixmap!=null)
        {
            pixmap.dispose();
            pixmap = null;
        }

        format = null;
        clearColor = null;

        // The release balances the retain taken in initWithWidthAndHeight or setColorFilter.
        if (colorFilter != null)
        {
            colorFilter.release();
            colorFilter = null;
        }

        clearColorBuffer = null;
        clearDepthBuffer = null;
        clearStencilBuffer = null;
        super.dispose();
    }

    /**
     * 结束通过{@link #begin()}或{@link #beginWithClear(float, float, float, float, float, int, int)}
     * 方法开始的渲染操作，并且对当前渲染数据进行颜色滤镜（{@link UIColorFilter}）的处理（如果存在）。
     * 最后保证glMatrix的数据和{@link #begin}方法调用前的数据相同。
     */
    public void end()
    {
        // The pixels are read while the buffer is still bound. The filtered result is kept in
        // pixmap and uploaded back into the buffer's texture, which the sprite shows.
        if (colorFilter != null && (this.filterPending || this.filterForever))
        {
            if (this.pixmap == null)
            {
                // Allocated once, at the buffer size including margins, and reused by later filter
                // passes.
                this.pixmap = new Pixmap(frameBuffer.getWidth(),frameBuffer.getHeight(), format);
            }

            // Rows are read tightly packed, with no padding between them, to match the Pixmap
            // layout.
            Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);

            //获取像素数据。
            Gdx.gl.glReadPixels(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight(), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, this.pixmap.getPixels());

            //应用颜色过滤器。
            colorFilter.apply(this.pixmap);
            frameBuffer.getColorBufferTexture().draw(this.pixmap, 0, 0);

            this.filterPending = false;
        }

        frameBuffer.end();

        // The matrices are popped in the reverse order of begin() to restore the state from before
        // begin().
        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_PROJECTION);
        UIGLMatrix.glPopMatrix();

        UIGLMatrix.glMatrixMode(UIGLMatrix.GL_MODELVIEW);
        UIGLMatrix.glPopMatrix();
    }

    /**
     * 获取默认的颜色缓存清除色。
     * @return 默认的颜色缓存清除色。
     */
    public Color getClearColor()
    {
        return clearColor;
    }

    /**
     * 获取默认的深度缓存清除值。
     * @return 默认的深度缓存清除值。
     */
    public float getClearDepth()
    {
        return clearDepth;
    }

    /**
     * 获取默认的缓存清除标记。
     * @return 默认的缓存清除标记。
     */
    public int getClearFlags()
    {
        return clearFlags;
    }

    /**
     * 获取默认的模板缓存清除值。
     * @return 默认的模板缓存清除值。
     */
    public int getClearStencil()
    {
        return clearStencil;
    }

    public int getMarginX()
    {
        return marginX;
    }

    public int getMarginY()
    {
        return marginY;
    }

    /**
     * 获取FrameBuffer绑定的Sprite对象。
     * @return RenderTexture中绑定的Sprite对象。
     */
    public UISprite getSprite()
    {
        return sprite;
    }

    /**
     * 获取颜色滤镜。
     * @return 默认设置的颜色滤镜。
     */
    public UIColorFilter gsetColorFilter()
    {
        return colorFilter;
    }

    /**
     * 初始化目标数据。
     * @param target 渲染的目标对象。
     * @param p 像素格式。
     * @param depthStencilFormat 深度缓存和模板缓存格式。
     * @param colorFilter 颜色滤镜。
     */
    protected void initWithTarget(UINode target, Pixmap.Format p, int depthStencilFormat, UIColorFilter colorFilter)
    {
        // The target's anchor and position are changed below to center it in the buffer, so the
        // originals are saved here and restored afterwards.
        boolean isRelativeAnchorPoint = target.isIgnoreAnchorPointForPosition();
        float anchorPointX = target.getAnchorPointX();
        float anchorPointY = target.getAnchorPointY();
        float posX = target.getX();
        float posY = target.getY();

        // The buffer covers the scaled size. A 100x50 target with scaleX 2 gives 200x50, plus
        // margins.
        float width = target.getWidth() * target.getScaleX();
        float height = target.getHeight() * target.getScaleY();

        this.initWithWidthAndHeight(width, height, p, depthStencilFormat, colorFilter);

        target.ignoreAnchorPointForPosition(false);
        target.setAnchorPoint(0.5f,0.5f);
        // The buffer center includes the margins, so the padding ends up equal on both sides. A
        // 220-wide buffer gives x = 110.
        target.setPosition(frameBuffer.getWidth() / 2.0f, frameBuffer.getHeight() / 2.0f);

        final UISpriteBatch uiSpriteBatch = new UISpriteBatch(20, null);
        // The projection matches the buffer's pixel size, so one unit maps to one buffer pixel.
        // The batch is used only for this single draw and is disposed right after it.
        uiSpriteBatch.setProjectionMatrix(new Matrix4().setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight()));
        // filterPending is already true here, so this end() applies the color filter once to the
        // captured image.
        this.begin();
        uiSpriteBatch.begin();
        target.visit(uiSpriteBatch);
        uiSpriteBatch.end();
        this.end();
        uiSpriteBatch.dispose();

        // 恢复原有数据。
        target.ignoreAnchorPointForPosition(isRelativeAnchorPoint);
        target.setAnchorPoint(anchorPointX, anchorPointY);
        target.setPosition(posX, posY);
    }

    /**
     * 初始化RenderTexture对象。
     * @param width Frame Buffer的宽度。
     * @param height Frame Buffer的高度。
     * @param p 像素格式。
     * @param depthStencilFormat 深度缓存和模板缓存格式。
     * @param colorFilter 颜色滤镜。
     */
    protected void initWithWidthAndHeight(float width, float height, Pixmap.Format p, int depthStencilFormat, UIColorFilter colorFilter)
    {
        // The node keeps the exact size, but the buffer is rounded up. A width of 100.4 gives 101
        // pixels.
        this.setSize(width, height);
        int w = (int)Math.ceil(width);
        int h = (int)Math.ceil(height);

        // When the GL context is released on pause, this subclass rebuilds its texture from the
        // pixmap saved on entering the background. That way the content survives the context loss.
        if (UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing())
        {
            this.frameBuffer=new FrameBuffer(p, w+marginX*2, h+marginY*2, depthStencilFormat != 0)
            {
                @Override
                protected Texture createTexture(FrameBufferTextureAttachmentSpec attachmentSpec)
                {
                    Texture colorTexture;
                    if (pendingPixmap != null)
                    {
                        // The saved pixmap is uploaded once, then disposed and cleared, so later
                        // rebuilds start from an empty texture.
                        colorTexture = new Texture(pendingPixmap);
                        pendingPixmap.dispose();
                        pendingPixmap = null;
                    }
                    else
                    {
                        colorTexture = new Texture(getWidth(), getHeight(), p);
                    }
                    colorTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    colorTexture.setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
                    return colorTexture;
                }
            };
        }
        else
        {
            this.frameBuffer = new FrameBuffer(p, w+marginX*2, h+marginY*2, depthStencilFormat != 0);
        }

        // Frame buffer rows are stored bottom-up, so the sprite is flipped to show the image
        // upright.
        this.sprite = new UISprite(this.frameBuffer.getColorBufferTexture());
        this.sprite.setFlipY(true);

        // The sprite is placed at the node's center. With margins, the texture is larger than the
        // node by the margin on each side.
        this.sprite.setPosition(width / 2.0f, height / 2.0f);
        this.addChild(this.sprite);

        this.format = p;
        this.filterPending = true;
        this.colorFilter = colorFilter;

        if (this.colorFilter != null)
        {
            // The filter is retained here and released in dispose or setColorFilter.
            this.colorFilter.retain();
        }

        // 进入后台的时候，记录下当前frame buffer里面的纹理图片(此时opengl的进程可能已经被杀)。
        if (UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing())
        {
            // On the background message, the buffer content is read, unflipped and with the filter
            // applied, into pendingPixmap for setupTexture above. newPixmap throws unless the
            // format is RGBA8888.
            UINotificationCenter.getInstance().addObserver(this, new UINotificationListener()
            {
                @Override
                public void onReceive(Object msg)
                {
                    pendingPixmap = newPixmap(false);
                }
            }, "msg_come_to_background", null);
        }
    }

    /**
     * 获取是否自动进行渲染操作的开关值。
     * @return 是否自动进行渲染操作的开关值。
     */
    public boolean isAutoDraw()
    {
        return autoDraw;
    }

    /**
     * 获取颜色滤镜的生效时间是否持久化。
     * @return 颜色滤镜的生效时间是否持久化。
     */
    public boolean isFilterForever()
    {
        return filterForever;
    }

    /**
     * 获取Frame Buffer中全部区域的Pixmap信息。
     * @param flipPixmap
     *            是否对Pixmap进行flip操作。
     * @return Frame Buffer中的Pixmap。
     */
    public Pixmap newPixmap(boolean flipPixmap)
    {
        // The region is given in fractions of the buffer size, so (0, 0, 1, 1) means the whole
        // buffer.
        return this.newPixmap(flipPixmap, new Rectangle(0.0f, 0.0f, 1.0f, 1.0f));
    }

    /**
     * 获取Frame Buffer中指定区域的Pixmap信息。
     * @param flipPixmap
     *            是否对Pixmap进行flip操作。
     * @param region 以Frame Buffer大小为单位的相对区域。
     * @return Frame Buffer中的Pixmap。
     * @throws UIRuntimeException 该UIRenderTexture的{@link #format}格式不为{@link Pixmap.Format#RGBA8888}。
     */
    public Pixmap newPixmap(boolean flipPixmap ,Rectangle region)
    {
        if (this.format != Pixmap.Format.RGBA8888)
        {
            throw new UIRuntimeException("Only RGBA8888 can be saved as pixmap");
        }

        // With a 200x100 buffer and region (0.5, 0, 0.5, 1), this reads 100x100 pixels starting at
        // x = 100. Fractional results are truncated.
        Pixmap pixmap = new Pixmap((int)(frameBuffer.getWidth()*region.width), (int)(frameBuffer.getHeight()*region.height),format);

        // The buffer is bound for the read. end() may also filter the internal pixmap if a filter
        // is pending or forever.
        this.begin();
        Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        Gdx.gl.glReadPixels((int)(region.x*frameBuffer.getWidth()), (int)(region.y*frameBuffer.getHeight()), (int)(frameBuffer.getWidth()*region.width), (int)(frameBuffer.getHeight()*region.height), GL20.GL_RGBA, GL20.GL_UNSIGNED_BYTE, pixmap.getPixels());
        this.end();

        // The filter is applied to this returned copy as well, independently of the copy made in
        // end().
        if (colorFilter!=null)
        {
            colorFilter.apply(pixmap);
        }

        if (flipPixmap)
        {
            // Flipping puts the top row first, as image files expect. saveToFile always passes
            // true.
            UIPixmapUtils.flipPixmap(pixmap);
        }

        return pixmap;
    }

    @Override
    public void onRender(UISpriteBatch spriteBatch)
    {
        // The sprite itself is a child, so this count includes it.
        if (this.autoDraw && this.mChildren != null && this.mChildren.size() > 0)
        {
            this.beginWithClear(this.clearColor.r, this.clearColor.g, this.clearColor.b, this.clearColor.a, this.clearDepth, this.clearStencil, this.clearFlags);
            // 需要对子节点进行排序，不排序的话后面的绘制会绘制到前面。
            this.sortAllChildren();
            for (UINode child : this.mChildren)
            {
                // The sprite is skipped so the texture is not drawn into its own buffer.
                if (child != this.sprite)
                {
                    child.visit(spriteBatch);
                }
            }
            // The children's queued quads are drawn while the frame buffer is still bound.
            spriteBatch.flush();
            this.end();
        }
    }

    /**
     * 保存当前Frame Buffer中的数据。
     * @param fileHandle 保存的文件。
     * @param format 图片格式，{@link #IMG_FORMAT_CIM}或{@link #IMG_FORMAT_PNG}。
     * @throws UIRuntimeException format格式不被支持。
     */
    public void saveToFile(FileHandle fileHandle, int format)
    {
        // The buffer is read before the format is checked.
        Pixmap pixmap = this.newPixmap(true);
        if (format == IMG_FORMAT_CIM)
        {
            PixmapIO.writeCIM(fileHandle, pixmap);
        }
        else if (format == IMG_FORMAT_PNG)
        {
            PixmapIO.writePNG(fileHandle, pixmap);
        }
        else
        {
            throw new UIRuntimeException("Unsupported format");
        }
        pixmap.dispose();
    }

    /**
     * 设置是否进行自动渲染的开关值。
     * @param autoDraw 是否进行自动渲染的开关值
     */
    public void setAutoDraw(boolean autoDraw)
    {
        this.autoDraw = autoDraw;
    }

    /**
     * 设置默认的颜色缓存清除色。
     * @param r 默认的颜色缓存清除色的R通道值。
     * @param g 默认的颜色缓存清除色的G通道值。
     * @param b 默认的颜色缓存清除色的B通道值。
     * @param a 默认的颜色缓存清除色的Alpha通道值。
     */
    public void setClearColor(float r, float g, float b, float a)
    {
        this.clearColor.set(r, g, b, a);
    }

    /**
     * 设置默认的颜色缓存清除色。
     * @param clearColor 默认的颜色缓存清除色。
     */
    public void setClearColor(Color clearColor)
    {
        // The values are copied into the owned Color, so later changes to the argument do not
        // affect this node.
        this.clearColor.set(clearColor);
    }

    /**
     * 设置默认的深度缓存清除值。
     * @param clearDepth 默认的深度缓存清除值。
     */
    public void setClearDepth(float clearDepth)
    {
        this.clearDepth = clearDepth;
    }

    /**
     * 设置默认的缓存清除标记。
     * @param clearFlags 默认的缓存清除标记。
     */
    public void setClearFlags(int clearFlags)
    {
        this.clearFlags = clearFlags;
    }

    /**
     * 设置默认的模板缓存清除值。
     * @param clearStencil 默认的模板缓存清除值。
     */
    public void setClearStencil(int clearStencil)
    {
        this.clearStencil = clearStencil;
    }

    /**
     * 设置颜色滤镜。
     * @param colorFilter 设置的颜色滤镜。
     */
    public void setColorFilter(UIColorFilter colorFilter)
    {
        // The new filter is retained before the old one is released, so passing the current filter
        // again never drops its count to zero in between.
        if (colorFilter != null)
        {
            colorFilter.retain();
        }

        if (this.colorFilter != null)
        {
            this.colorFilter.release();
        }

        this.colorFilter = colorFilter;
    }

    /**
     * 设置颜色滤镜是否持久化。
     * @param isForever true如果设置的颜色滤镜是否持久化；false，如果颜色滤镜只进行一次应用。
     */
    public void setFilterForever(boolean isForever)
    {
        this.filterForever = isForever;
    }

    /**
     * Only the sprite and onRender draw here; the children are not visited directly onto the
     * screen.
     */
    @Override
    public void visit(UISpriteBatch spriteBatch)
    {
        if (!this.isVisible())
        {
            return;
        }

        UIGLMatrix.glPushMatrix();

        if (this.mGrid != null && this.mGrid.isActive())
        {
            spriteBatch.flush();
            this.mGrid.beforeRender(this);
            this.transformAncestors();
        }

        this.transform();

        if (this.mClippingToBounds)
        {
            spriteBatch.flush();
            // A negative clipping width or height selects clipping to the node's own bounds.
            if (this.mClippingRect.width < 0 || this.mClippingRect.height < 0)
            {
                this.clipBegin();
            }
            else
            {
                this.clipBegin(this.mClippingRect.x, this.mClippingRect.y, this.mClippingRect.width, this.mClippingRect.height);
            }
        }

        this.beforeRender();
        this.sprite.visit(spriteBatch);
        // The flush submits the sprite's quad before onRender binds the frame buffer. So autoDraw
        // output is shown on the next visit.
        spriteBatch.flush();
        this.onRender(spriteBatch);
        this.mOrderOfArrival = 0;
        this.afterRender();

        if (this.mClippingToBounds)
        {
            spriteBatch.flush();
            this.clipEnd();
        }

        if (this.mGrid != null && this.mGrid.isActive())
        {
            // The grid's afterRender runs with the batch ended, and the batch is restarted
            // afterwards for later nodes.
            spriteBatch.end();
            this.mGrid.afterRender(this);
            spriteBatch.begin();
        }

        UIGLMatrix.glPopMatrix();
    }
}
