/*
 * Draws a rectangle of the view's size in one colour by pausing the sprite batch and rendering a
 * two-triangle mesh with its own position-colour shader. The constructor builds a four-vertex
 * indexed mesh. updateVertexPositions and updateColor then write positions and packed colours into
 * mVertices. onRender uploads that array each frame. Blend factors and the premultiply flag are
 * stored per view, and copyWithZone copies them.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.NumberUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.shaders.UIShaderCache;

import java.nio.Buffer;

/**
 * 以单一颜色填充矩形区域的视图，使用自身的着色器直接渲染。
 * */
public class UIColorView extends UIView implements UIBlendProtocol
{
    //常数---------------------------------------------------------------------------------------
    public static final int X1 = 0;
    public static final int Y1 = 1;
    public static final int Z1 = 2;
    public static final int C1 = 3;
    
    public static final int X2 = 4;
    public static final int Y2 = 5;
    public static final int Z2 = 6;
    public static final int C2 = 7;
    
    public static final int X3 = 8;
    public static final int Y3 = 9;
    public static final int Z3 = 10;
    public static final int C3 = 11;
    
    public static final int X4 = 12;
    public static final int Y4 = 13;
    public static final int Z4 = 14;
    public static final int C4 = 15;
    
    /**
     * Each vertex takes four floats (x, y, z, packed colour), so vertex n starts at index 4n. Four
     * vertices give the 16 floats of VERTICES_SIZE.
     */
    public static final int VERTEX_SIZE = 4;
    public static final int VERTICES_SIZE = 16;
    
    /**
     * Indices 0,1,2 and 2,3,0 split the quad into two triangles that share the diagonal from
     * vertex 0 to vertex 2.
     */
    protected static final short INDICES[] = {0, 1, 2, 2, 3, 0};
    
    //成员变量------------------------------------------------------------------------------------
    /**
     * 发生颜色渲染时使用的混合方式的源因子，默认值是GL_ONE
     */
    protected int mBlendSrcFunc = GL20.GL_ONE;
    /**
     * 发生颜色渲染时使用的混合方式的目标因子，默认值是GL_ONE_MINUS_SRC_ALPHA
     */
    protected int mBlendDstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
    /**
     * 是否透明通道乘以每个颜色组件的值， 默认值是true
     */
    protected boolean mOpacityModifyRGB = true;
    /**
     * Holds the interleaved vertex data that is uploaded to mMesh on every render. Positions and
     * colours are written by separate methods, so either can change without touching the other.
     */
    protected final float[] mVertices = new float[VERTICES_SIZE];
    /**
     * This view owns the mesh and releases it in dispose.
     */
    protected Mesh mMesh;
    
    /**
     * 无参构造函数。<br>
     * 和 UIColorView(Color color, float width, float height) 等价，只是设置颜色为白色 ，宽高为屏幕宽高，
     **/
    public UIColorView()
    {
        // Screen size is read once, at construction, so a later resize does not change this view.
        this(Color.WHITE, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * 以给定的显示颜色创建视图。<br>
     * 和 UIColorView(Color color, float width, float height) 等价，只是宽高为屏幕宽高，
     *
     * @param color 显示区域的颜色
     */
    public UIColorView(Color color)
    {
        this(color, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * 以给定的显示颜色创建视图。<br>
     *
     * @param color 显示区域的颜色
     * @param width 视图宽度
     * @param height 视图高度
     */
    public UIColorView(Color color, float width, float height)
    {
        // The shader comes from a shared cache by name, so it is not disposed here.
        mShaderProgram = UIShaderCache.getInstance().getShaderPorgram("ShaderPositionColor");

        // 创建网格
        mMesh = new Mesh(
        Mesh.VertexDataType.VertexArray,
        false,
        4,
        INDICES.length,
        new VertexAttribute(VertexAttributes.Usage.Position, 3,
        "a_position"),
        new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4,
        "a_color"));
        // The layout is 3 position floats plus one packed colour float, which matches VERTEX_SIZE.
        // The index buffer is reset to position 0 with limit 6 so render reads all six indices.
        mMesh.setIndices(INDICES);
        ((Buffer) mMesh.getIndicesBuffer()).position(0);
        ((Buffer) mMesh.getIndicesBuffer()).limit(INDICES.length);

        setColor(color);
        setCascadeColorEnabled(false);

        setSize(width, height);
        // Positions come from getWidth and getHeight, so this must run after setSize.
        updateVertexPositions();
    }
    
    private void updateVertexPositions()
    {
        // mVertices is assigned only after the superclass constructor returns. A call that arrives
        // during superclass construction would see null, and the check skips it.
        if (mVertices != null)
        {
            // Corners are in local space, counter-clockwise from the origin. For example, width
            // 100 and height 50 give (0,0), (100,0), (100,50), (0,50). Placement comes from the
            // model-view matrix in onRender.
            float width = getWidth();
            float height = getHeight();
            
            // P0.
            mVertices[X1] = 0;
            mVertices[Y1] = 0;
            mVertices[Z1] = mVertexZ;
            
            // P1.
            mVertices[X2] = width;
            mVertices[Y2] = 0;
            mVertices[Z2] = mVertexZ;
            
            // P2.
            mVertices[X3] = width;
            mVertices[Y3] = height;
            mVertices[Z3] = mVertexZ;
            
            // P3.
            mVertices[X4] = 0;
            mVertices[Y4] = height;
            mVertices[Z4] = mVertexZ;
        }
    }

    @Override
    public Object copyWithZone(UIZone zone)
    {
        UIColorView mCopy;
        // A subclass copy passes its own instance in the zone to reuse. Otherwise a new
        // screen-sized view is created and wrapped in a new zone.
        if (null != zone && null != zone.mCopyObject)
        {
            mCopy = (UIColorView)(zone.mCopyObject);
        }
        else
        {
            mCopy = new UIColorView();
            zone = new UIZone(mCopy);
        }

        // Copy parent's attributes
        super.copyWithZone(zone);
        
        mCopy.mBlendSrcFunc = mBlendSrcFunc;
        mCopy.mBlendDstFunc = mBlendDstFunc;
        mCopy.mOpacityModifyRGB = mOpacityModifyRGB;

        // Positions and packed colours are copied as already computed, not recomputed from the
        // copy's state.
        System.arraycopy(mVertices, 0, mCopy.mVertices, 0, VERTICES_SIZE);

        return mCopy;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        
        // Setting mMesh to null lets a repeated dispose skip the mesh.
        if(mMesh != null)
        {
            mMesh.dispose();
            mMesh = null;
        }
    }

    /**
     * @see UIBlendProtocol#getBlendDstFunction()
     */
    @Override
    public int getBlendDstFunction()
    {
        return mBlendDstFunc;
    }

    /**
     * @see UIBlendProtocol#getBlendSrcFunction()
     */
    @Override
    public int getBlendSrcFunction()
    {
        return mBlendSrcFunc;
    }

    /**
     * @see UIBlendProtocol#isOpacityModifyRGB()
     */
    @Override
    public boolean isOpacityModifyRGB()
    {
        return mOpacityModifyRGB;
    }

    /**
     * @see UIView#onRender(UISpriteBatch)
     */
    @Override
    public void onRender(UISpriteBatch batch)
    {
        // Disable UISpriteBatch for direct rendering
        batch.end();
        
        // The shader matrix is the camera projection multiplied by the current model-view matrix.
        // sCombinedMatrix is shared scratch that every call overwrites.
        final Matrix4 combined = UIStage.getInstance().getCamera().combined;
        final Matrix4 matrix = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
        sCombinedMatrix.set(combined).mul(matrix);
        
        // Render by using own shader program of this Node.
        mShaderProgram.begin();
        mShaderProgram.setUniformMatrix("u_projTrans", sCombinedMatrix);
        final GL20 gl = Gdx.gl20;
        // Blending is turned on only for this draw, using this view's factors, and turned off
        // again before the batch resumes.
        gl.glEnable(GL20.GL_BLEND);
        gl.glBlendFunc(mBlendSrcFunc, mBlendDstFunc);
        // Uploading each frame means any colour or size change since the last frame shows up
        // without extra bookkeeping.
        mMesh.setVertices(mVertices);
        mMesh.render(mShaderProgram, GL20.GL_TRIANGLES, 0, INDICES.length);
        gl.glDisable(GL20.GL_BLEND);
        mShaderProgram.end();
        
        // Re-activate UISpriteBatch
        batch.begin();
    }

    /**
     * @see UIBlendProtocol#setBlendDstFunction(int)
     */
    @Override
    public void setBlendDstFunction(int dstFunction)
    {
        if (dstFunction != mBlendDstFunc)
        {
            mBlendDstFunc = dstFunction;
        }
    }
    
    /**
     * @see UIBlendProtocol#setBlendFunction(int, int)
     */
    @Override
    public void setBlendFunction(int src, int dst)
    {
        // Both factors are stored together, so one call replaces the pair.
        if (src != mBlendSrcFunc || dst != mBlendDstFunc)
        {
            mBlendSrcFunc = src;
            mBlendDstFunc = dst;
        }
    }

    /**
     * @see UIBlendProtocol#setBlendSrcFunction(int)
     */
    @Override
    public void setBlendSrcFunction(int src)
    {
        if (src != mBlendSrcFunc)
        {
            mBlendSrcFunc = src;
        }
    }
    
    /**
     * @see UIBlendProtocol#setOpacityModifyRGB(boolean)
     */
    @Override
    public void setOpacityModifyRGB(boolean isOpacityModifyRGB)
    {
        // The flag changes the packed colour, so updateColor runs only when the flag actually
        // changes.
        if (mOpacityModifyRGB != isOpacityModifyRGB)
        {
            mOpacityModifyRGB = isOpacityModifyRGB;
            updateColor();
        }
    }
    
    @Override
    protected void sizeChanged()
    {
        super.sizeChanged();
        
        // Keeps the mesh corners in step with the new width and height.
        updateVertexPositions();
    }

    @Override
    protected void updateColor()
    {
        float red = mDisplayedColor.r;
        float green = mDisplayedColor.g;
        float blue = mDisplayedColor.b;
        float alpha = mDisplayedColor.a;
        
        // 如果模块透明通道乘以每个颜色组件的值，则颜色组件需要先乘以透明通道的值
        if (mOpacityModifyRGB)
        {
            // With the default ONE / ONE_MINUS_SRC_ALPHA blend, colours must be premultiplied. For
            // example, (1, 0.5, 0, 0.5) becomes (0.5, 0.25, 0, 0.5).
            red *= alpha;
            green *= alpha;
            blue *= alpha;
        }
        
        // The cast truncates. For example, 0.25 gives 63.75 and becomes 63, while 1.0 gives 255.
        int r = (int) (red * 255.0f);
        int g = (int) (green * 255.0f);
        int b = (int) (blue * 255.0f);
        int a = (int) (alpha * 255.0f);
        // Bytes are packed as alpha, blue, green, red from high to low, with red in the lowest
        // byte. For example, r=127, g=63, b=0, a=127 gives 0x7F003F7F.
        int intBits = (a << 24) | (b << 16) | (g << 8) | r;
        float color = NumberUtils.intToFloatColor(intBits);
        // The same colour goes on all four corners, which gives a flat fill.
        mVertices[C1] = color;
        mVertices[C2] = color;
        mVertices[C3] = color;
        mVertices[C4] = color;
    }
    
    
    /**
     * Static, so all instances share one matrix instead of allocating one per frame.
     */
    protected static final Matrix4 sCombinedMatrix = new Matrix4();
}
