/*
 * Blurs a texture on the GPU in two passes with the same kind of shader. The first pass samples
 * the source with a horizontal texel offset into one framebuffer. The second samples that result
 * with a vertical offset into a second framebuffer. Both framebuffers are sized to the source, so
 * a replacement source is accepted only at the same size. Callers set the strength with
 * setBoxBlur, call onRender, then read the result from getTexture; dispose frees the framebuffers
 * and the mesh.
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
import com.milarix.uiengine.shaders.UIBoxBlurShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * 盒状模糊
 */
public class UIBoxBlurOGLFilter implements UIOGLFilter
{
    /**
     * Blur strength in texels, kept in [0, 2] by setBoxBlur. At its default of 0 both shader
     * offsets are zero.
     */
    private float boxBlur;

    private Texture originalTexture;
    private FrameBuffer[] frameBuffers;
    private ShaderProgram[] shaderPrograms;
    private Mesh mesh;

    /**
     * Two triangles covering clip space from -1 to 1 with texture coordinates from 0 to 1, so one
     * draw fills the whole framebuffer with the source image.
     */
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

    public UIBoxBlurOGLFilter (Texture originalTexture)
    {
        this.originalTexture = originalTexture;
        // Linear filtering lets fractional texel offsets sample between neighbouring texels.
        this.originalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        frameBuffers = new FrameBuffer[2];
        frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);
        frameBuffers[1] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);

        shaderPrograms = new ShaderProgram[2];
        shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UIBoxBlurShader());
        shaderPrograms[1] = UIShaderUtil.getShaderProgram(new UIBoxBlurShader());

        // Six unindexed vertices, each read as 3 position floats followed by 2 texture coordinate
        // floats, which matches the layout of vertexData.
        mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, 6, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 3, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"));
    }

    @Override
    public void dispose ()
    {
        if (frameBuffers != null)
        {
            frameBuffers[0].dispose();
            frameBuffers[0] = null;

            frameBuffers[1].dispose();
            frameBuffers[1] = null;
        }

        if (mesh != null)
        {
            mesh.dispose();
            mesh = null;
        }
    }

    public float getBoxBlur ()
    {
        return boxBlur;
    }

    @Override
    public Texture getTexture ()
    {
        // Holds the blurred image only after onRender has run.
        return frameBuffers[1].getColorBufferTexture();
    }

    @Override
    public void onRender ()
    {
        frameBuffers[0].begin();

        // setup render states
        Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
        // With blending off, the shader output replaces the framebuffer contents instead of mixing
        // with them.
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        // apply uniforms
        shaderPrograms[0].begin();
        originalTexture.bind();
        shaderPrograms[0].setUniformi("u_texture", 0);
        // The offset is in texture coordinates; boxBlur 2 on a 256-wide texture gives 2/256 =
        // 0.0078125.
        shaderPrograms[0].setUniformf("u_texelWidthOffset", boxBlur / originalTexture.getWidth());
        shaderPrograms[0].setUniformf("u_texelHeightOffset", 0);
        mesh.setVertices(vertexData);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        shaderPrograms[0].end();
        frameBuffers[0].end();

        frameBuffers[1].begin();

        // setup render states
        Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        // apply uniforms
        shaderPrograms[1].begin();
        // The second pass samples the first pass's output, so the two one-directional offsets
        // combine into a two-dimensional blur.
        frameBuffers[0].getColorBufferTexture().bind();
        shaderPrograms[1].setUniformi("u_texture", 0);
        shaderPrograms[1].setUniformf("u_texelWidthOffset", 0);
        shaderPrograms[1].setUniformf("u_texelHeightOffset", boxBlur / originalTexture.getHeight());
        mesh.setVertices(vertexData);
        mesh.render(shaderPrograms[1], GL20.GL_TRIANGLES, 0, 6);
        shaderPrograms[1].end();
        frameBuffers[1].end();
    }

    public void setBoxBlur (float boxBlur)
    {
        // Out-of-range values are clamped, e.g. 3.5 is stored as 2 and -1 as 0.
        if (boxBlur > 2)
        {
            boxBlur = 2;
        }
        else if (boxBlur < 0)
        {
            boxBlur = 0;
        }
        this.boxBlur = boxBlur;
    }

    @Override
    public boolean updateOriginalTexture (Texture originalTexture)
    {
        boolean result = false;
        // A texture of the same size is swapped in and true is returned; any other size keeps the
        // current source and returns false.
        if (originalTexture.getWidth() == this.originalTexture.getWidth() && originalTexture.getHeight() == this.originalTexture.getHeight())
        {
            this.originalTexture = originalTexture;
            return true;
        }
        return result;
    }
}
