package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.base.UIZone;

/**
 * Fills the rectangle with per-vertex colors that shift from the start color (the view's own
 * color) to endColor along vector.
 */
public class UIGradientView extends UIColorView
{
    //成员属性---------------------------------------------------------------------------------
    private final Color endColor = new Color();
    /**
     * Only the direction is used; the start color sits on the side the vector points away from.
     */
    private final Vector2 vector = new Vector2();

    /**
     * 是否使用了压缩的插值法填充。如果启用了，则这是默认的填充方法
     */
    private boolean compressedInterpolation;


    /**
     * 无参构造函数。<br>
     * 和 UIGradientView(Color startColor, Color endColor, Vector2 vector, float width, float height) 等价，只是设置起点颜色为白色， 
     * 终点颜色为白色 ，渐变方向为向下渐变，宽、高为屏幕宽、高
     **/
    public UIGradientView()
    {
        // (0, -1) points down, so the start color is at the top and the end color is at the
        // bottom.
        this(Color.WHITE, Color.WHITE, new Vector2(0.0f, -1.0f), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
    
    /**
     * 以给定的开始色和结束色创建视图。<br>
     * 和 UIGradientView(Color startColor, Color endColor, Vector2 vector, float width, float height) 等价，只是渐变方向为向下渐变，
     *    宽、高为屏幕宽、高
     *
     * @param startColor 开始颜色
     * @param endColor 结束颜色
     */
    public UIGradientView(Color startColor, Color endColor)
    {
        this(startColor, endColor, new Vector2(0.0f, -1.0f), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
    
    /**
     * 以给定的开始色和结束色创建视图。<br>
     * 和 UIGradientView(Color startColor, Color endColor, Vector2 vector, float width, float height) 等价，只是宽、高为屏幕宽、高
     *
     * @param startColor 开始颜色
     * @param endColor 结束颜色
     * @param vector 渐变方向
     */
    public UIGradientView(Color startColor, Color endColor, Vector2 vector)
    {
        this(startColor, endColor, vector, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * 以给定的开始色和结束色创建视图。
     *
     * @param startColor 开始颜色
     * @param endColor 结束颜色
     * @param vector 渐变方向
     * @param width 视图宽度
     * @param height 视图高度
     */
    public UIGradientView(Color startColor, Color endColor, Vector2 vector, float width, float height)
    {
        super(startColor, width, height);

        this.endColor.set(endColor);
        this.vector.set(vector);
        // Fields are set only after super() returns, so any updateColor made during the
        // UIColorView constructor sees a null vector.
        this.compressedInterpolation = true;

        // Recomputes the corner colors now that endColor and vector are in place.
        updateColor();
    }

    @Override
    public Object copyWithZone(UIZone zone)
    {
        UIGradientView mCopy;
        if (null != zone && null != zone.mCopyObject)
        {
            mCopy = (UIGradientView)(zone.mCopyObject);
        }
        else
        {
            mCopy = new UIGradientView();
            zone = new UIZone(mCopy);
        }

        // Copy parent's attributes
        super.copyWithZone(zone);

        mCopy.endColor.set(endColor);
        mCopy.vector.set(vector);
        mCopy.compressedInterpolation = compressedInterpolation;
        mCopy.updateColor();

        return mCopy;
    }

    /**
     * 获得结束颜色。
     *
     * @return 结束颜色
     */
    public Color getEndColor()
    {
        // Returns the live color. Changing it alters no vertex until the next updateColor.
        return endColor;
    }

    /**
     * 获得起始颜色。
     *
     * @return 起始颜色
     */
    public Color getStartColor()
    {
        return getColor();
    }

    /**
     * 获得渐变向量。
     *
     * @return 渐变向量
     */
    public Vector2 getVector()
    {
        // Returns a copy, so the caller cannot change the stored vector.
        return new Vector2().set(vector);
    }

    /**
     * 获得渐变向量。
     *
     * @param out 用于输出渐变向量
     *
     */
    public void getVector(Vector2 out)
    {
        out.set(vector);
    }

    /**
     * 是否使用了压缩的插值法填充。如果启用了，则这是默认的填充方法。
     *
     * @return 是否使用了压缩的插值法填充
     */
    public boolean isCompressedInterpolation()
    {
       return compressedInterpolation;
    }

    /**
     * 设置是否使用了压缩的插值法填充。如果启用了，则这是默认的填充方法。
     *
     * @param compressedInterpolation 是否使用了压缩的插值法填充
     */
    public void setCompressedInterpolation(boolean compressedInterpolation)
    {
        this.compressedInterpolation = compressedInterpolation;

        updateColor();
    }

    /**
     * 设置结束颜色。
     *
     * @param red 结束颜色的red值
     * @param green 结束颜色的green值
     * @param blue 结束颜色的blue值
     * @param alpha 结束颜色的alpha值
     */
    public void setEndColor(float red, float green, float blue, float alpha)
    {
        endColor.set(red, green, blue, alpha);

        updateColor();
    }

    /**
     * 设置结束颜色。
     *
     * @param color 结束颜色
     */
    public void setEndColor(Color color)
    {
        endColor.set(color);

        updateColor();
    }
    
    /**
     * 设置起始颜色。
     *
     * @param red 起始颜色的red值
     * @param green 起始颜色的green值
     * @param blue 起始颜色的blue值
     * @param alpha 起始颜色的alpha值
     */
    public void setStartColor(float red, float green, float blue, float alpha)
    {
        setColor(red, green, blue, alpha);
    }
    
    /**
     * 设置起始颜色。
     *
     * @param color 起始颜色
     */
    public void setStartColor(Color color)
    {
        setColor(color);
    }

    /**
     * 设置渐变向量。
     *
     * @param x 渐变向量的x值
     * @param y 渐变向量的y值
     */
    public void setVector(float x, float y)
    {
        vector.set(x, y);

        updateColor();
    }

    /**
     * 设置渐变向量。
     *
     * @param vector 渐变向量
     */
    public void setVector(Vector2 vector)
    {
        this.vector.set(vector);

        updateColor();
    }
    
    @Override
    protected void updateColor()
    {
        super.updateColor();
        
        // Null only while the superclass constructor runs; the corners then keep the flat color
        // just set.
        if (vector == null)
        {
            return;
        }
        
        float length = vector.len();
        // A zero vector has no direction, so the view stays a flat start color.
        if (length == 0.0f)
        {
            return;
        }
        
        // 长度不为0时填充
        float mul = (float) Math.sqrt(2.0);
        // Normalized, so (0, -5) and (0, -1) give the same result.
        float vx = vector.x / length;
        float vy = vector.y / length;
        
        if (compressedInterpolation)
        {
            // Scales the vector so its weight reaches exactly 0 and 1 at the extreme corners. For
            // (0, -1), h = sqrt(2) and the bottom corners get pure end color while the top corners
            // get pure start color. For a diagonal, |vx| + |vy| = sqrt(2), so h = 1 and nothing
            // changes.
            float h = 1 / (Math.abs(vx) + Math.abs(vy)) * mul;
            vx *= h;
            vy *= h;
        }
        
        // The start color is the displayed color, so any cascaded color from the parent applies to
        // it but not to endColor.
        final Color start = mDisplayedColor;
        final Color end = endColor;
        // Each corner takes weight t = (sqrt(2) ± vx ± vy) / (2 * sqrt(2)) of the start color,
        // with plus signs at x = 0 or y = 0 and minus signs at the far edges. Without compression,
        // (0, -1) gives t of about 0.146 at the bottom and 0.854 at the top.
        Color tmpColor = new Color();
        
        // X1
        tmpColor.r = end.r + (start.r - end.r) * ((mul + vx + vy) / (2.0f * mul));
        tmpColor.g = end.g + (start.g - end.g) * ((mul + vx + vy) / (2.0f * mul));
        tmpColor.b = end.b + (start.b - end.b) * ((mul + vx + vy) / (2.0f * mul));
        tmpColor.a = end.a + (start.a - end.a) * ((mul + vx + vy) / (2.0f * mul));
        mVertices[UIColorView.C1] = tmpColor.toFloatBits();
        
        // X2
        tmpColor.r = end.r + (start.r - end.r) * ((mul - vx + vy) / (2.0f * mul));
        tmpColor.g = end.g + (start.g - end.g) * ((mul - vx + vy) / (2.0f * mul));
        tmpColor.b = end.b + (start.b - end.b) * ((mul - vx + vy) / (2.0f * mul));
        tmpColor.a = end.a + (start.a - end.a) * ((mul - vx + vy) / (2.0f * mul));
        mVertices[UIColorView.C2] = tmpColor.toFloatBits();
        
        // X3.
        tmpColor.r = end.r + (start.r - end.r) * ((mul - vx - vy) / (2.0f * mul));
        tmpColor.g = end.g + (start.g - end.g) * ((mul - vx - vy) / (2.0f * mul));
        tmpColor.b = end.b + (start.b - end.b) * ((mul - vx - vy) / (2.0f * mul));
        tmpColor.a = end.a + (start.a - end.a) * ((mul - vx - vy) / (2.0f * mul));
        mVertices[UIColorView.C3] = tmpColor.toFloatBits();
        
        // X4.
        tmpColor.r = end.r + (start.r - end.r) * ((mul + vx - vy) / (2.0f * mul));
        tmpColor.g = end.g + (start.g - end.g) * ((mul + vx - vy) / (2.0f * mul));
        tmpColor.b = end.b + (start.b - end.b) * ((mul + vx - vy) / (2.0f * mul));
        tmpColor.a = end.a + (start.a - end.a) * ((mul + vx - vy) / (2.0f * mul));
        mVertices[UIColorView.C4] = tmpColor.toFloatBits();
    }
}
