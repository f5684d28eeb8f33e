/*
 * Applies a bulge distortion to a texture on the GPU by drawing it once through a distortion
 * shader into a framebuffer of the same size. setBulgeDistortion sets a clamped radius and scale,
 * the centre point, and the height-to-width aspect ratio; onRender sends all four as uniforms.
 * getTexture returns the framebuffer texture, which holds the result after onRender. The source
 * can be replaced only by a texture of identical size, and dispose frees the framebuffer and the
 * mesh.
 */
package com.milarix.uiengine.graphics.ogsfilter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.milarix.uiengine.shaders.UIBulgeDistortionShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 球形膨胀
 *
 */
public class UIBulgeDistortionOGLFilter implements UIOGLFilter
{
    private float radius;
    private float scale;
    /**
     * Stored by reference, so later edits to the caller's array change the centre sent by the next
     * onRender.
     */
    private float[] center;
    /**
     * Height divided by width of the source. It stays 0 until setAspectRatio runs.
     */
    private float aspectRatio;

    private Texture originalTexture;
    private FrameBuffer[] frameBuffers;
    private ShaderProgram[] shaderPrograms;
    private Mesh mesh;

    private float vertexData[] =
            {
                    // X, Y, Z U, V
                    1.0f,  1.0f,  0.0f, 1.0f, 1.0f,
                    -1.0f, 1.0f,  0.0f, 0.0f, 1.0f,
                    -1.0f, -1.0f, 0.0f, 0.0f, 0.0f,

                    -1.0f, -1.0f,  0.0f, 0.0f, 0.0f,
                    1.0f,  -1.0f, 0.0f, 1.0f, 0.0f,
                    1.0f,  1.0f,  0.0f, 1.0f, 1.0f
            };

    public UIBulgeDistortionOGLFilter (Texture originalTexture)
    {
        this.originalTexture = originalTexture;
        // Linear filtering smooths the samples the shader takes at distorted coordinates.
        this.originalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        frameBuffers = new FrameBuffer[1];
        frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);

        shaderPrograms = new ShaderProgram[1];
        shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIBulgeDistortionShader());

        mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 6, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
    }

    @Override
    public void dispose ()
    {
        if (frameBuffers != null)
        {
            for (FrameBuffer frameBuffer : frameBuffers)
            {
                frameBuffer.dispose();
            }
        }
        mesh.dispose();
    }

    public float getRadius ()
    {
        return radius;
    }

    public float getScale ()
    {
        return scale;
    }

    @Override
    public Texture getTexture ()
    {
        return frameBuffers[0].getColorBufferTexture();
    }

    @Override
    public void onRender ()
    {
        frameBuffers[0].begin();

        // setup render states
        Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        // apply uniforms
        shaderPrograms[0].begin();
        originalTexture.bind();
        shaderPrograms[0].setUniformi("u_texture", 0);
        shaderPrograms[0].setUniformf("u_radius", radius);
        shaderPrograms[0].setUniformf("u_scale", scale);
        // Reads two floats starting at index 0, so a centre with at least two values must have
        // been set before onRender.
        shaderPrograms[0].setUniform2fv("u_center", center, 0, 2);
        shaderPrograms[0].setUniformf("u_aspectRatio", aspectRatio);
        mesh.setVertices(vertexData);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        shaderPrograms[0].end();
        frameBuffers[0].end();
    }

    public void setAspectRatio ()
    {
        // Uses the current source, e.g. 512 wide and 256 tall gives 256/512 = 0.5.
        this.aspectRatio = (float) originalTexture.getHeight() / originalTexture.getWidth();
    }

    /**
     * 设置变形属性
     * @param radius 半径
     * @param scale 缩放比
     * @param center 中心点，如 [ 0.5, 0.5 ] 代表贴图中心
     */
    public void setBulgeDistortion (float radius, float scale, float[] center)
    {
        setRadius(radius);
        setScale(scale);
        setCenter(center);
        // Only this method refreshes the aspect ratio; setRadius, setScale and setCenter called
        // alone leave it as it was.
        setAspectRatio();
    }

    /**
     * 设置中心点
     * @param center 如 [ 0.5, 0.5 ] 代表贴图中心
     */
    public void setCenter (float[] center)
    {
        this.center = center;
    }

    public void setRadius (float radius)
    {
        // Clamps to [0, 1], e.g. 1.2 becomes 1 and -0.3 becomes 0.
        if (radius > 1)
        {
            radius = 1;
        }
        else if (radius < 0)
        {
            radius = 0;
        }
        this.radius = radius;
    }

    public void setScale (float scale)
    {
        // Clamps to [-1, 1], e.g. -3 becomes -1.
        if (scale > 1)
        {
            scale = 1;
        }
        else if (scale < -1)
        {
            scale = -1;
        }
        this.scale = scale;
    }

    @Override
    public boolean updateOriginalTexture (Texture originalTexture)
    {
        boolean result = false;
        // A same-size texture is accepted and keeps the stored aspect ratio valid; any other size
        // is refused with false.
        if (originalTexture.getWidth() == this.originalTexture.getWidth() && originalTexture.getHeight() == this.originalTexture.getHeight())
        {
            this.originalTexture = originalTexture;
            return true;
        }
        return result;
    }
}
