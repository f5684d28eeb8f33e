/*
 * Recolours a texture on the GPU by drawing it once through a CGA colorspace shader into a
 * framebuffer of the same size. It takes no parameters: onRender only binds the source to texture
 * unit 0 and draws a full-screen quad. getTexture returns the framebuffer texture that holds the
 * result. Replacing the source is limited to textures of the same size, and dispose frees the
 * framebuffer and the mesh.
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
import com.milarix.uiengine.shaders.UICGAColorspaceShader;
import com.milarix.uiengine.shaders.UIShaderUtil;

/**
 * CGA Colorspace
 *
 */
public class UICGAColorspaceOGLFilter implements UIOGLFilter
{
    private Texture originalTexture;
    private FrameBuffer[] frameBuffers;
    private ShaderProgram[] shaderPrograms;
    private Mesh mesh;

    /**
     * Two triangles spanning clip space from -1 to 1 with texture coordinates from 0 to 1, so the
     * source fills the framebuffer.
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

    public UICGAColorspaceOGLFilter (Texture originalTexture)
    {
        this.originalTexture = originalTexture;
        this.originalTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        frameBuffers = new FrameBuffer[1];
        // Sized to the source so the viewport in onRender maps the quad onto it exactly; no depth
        // buffer is requested.
        frameBuffers[0] = new FrameBuffer(Pixmap.Format.RGBA4444, this.originalTexture.getWidth(), this.originalTexture.getHeight(), false);

        shaderPrograms = new ShaderProgram[1];
        shaderPrograms[0] = UIShaderUtil.getShaderProgram(new UICGAColorspaceShader());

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

    @Override
    public Texture getTexture ()
    {
        // Returns the recoloured image only after onRender has drawn into the framebuffer.
        return frameBuffers[0].getColorBufferTexture();
    }

    @Override
    public void onRender ()
    {
        frameBuffers[0].begin();

        // setup render states
        Gdx.gl20.glViewport(0, 0, originalTexture.getWidth(), originalTexture.getHeight());
        // Blending is off so the shader output overwrites the framebuffer instead of mixing with
        // its previous contents.
        Gdx.graphics.getGL20().glDisable(GL20.GL_BLEND);

        // apply uniforms
        shaderPrograms[0].begin();
        originalTexture.bind();
        // The source was bound to unit 0 just above, so the sampler reads from that unit.
        shaderPrograms[0].setUniformi("u_texture", 0);
        mesh.setVertices(vertexData);
        mesh.render(shaderPrograms[0], GL20.GL_TRIANGLES, 0, 6);
        shaderPrograms[0].end();
        frameBuffers[0].end();
    }

    @Override
    public boolean updateOriginalTexture (Texture originalTexture)
    {
        boolean result = false;
        // A texture with matching width and height replaces the source and true is returned; other
        // sizes are refused so the framebuffer still fits.
        if (originalTexture.getWidth() == this.originalTexture.getWidth() && originalTexture.getHeight() == this.originalTexture.getHeight())
        {
            this.originalTexture = originalTexture;
            return true;
        }
        return result;
    }
}
