/*
 * Texture subclass that takes a newly generated GL texture name and pairs it with either
 * caller-supplied TextureData or an inline placeholder. The placeholder only reports the given
 * width and height. It is always prepared, unmanaged and mipmap-free, and has no pixmap and no
 * upload step. The load override attaches new data without any pixel upload in this class, then
 * applies the current filter and wrap settings again.
 */
package com.milarix.uiengine.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.TextureInternals;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class UIDummyTexture extends Texture {

    public UIDummyTexture(final int glTarget, final int width, final int height) {
        // glGenTexture runs inside the constructor, so a GL context must be current on the calling
        // thread.
        super(glTarget, Gdx.gl.glGenTexture(), new TextureData() {

            @Override
            public void consumeCustomData(int target) {

            }

            @Override
            public Pixmap consumePixmap() {
                return null;
            }

            @Override
            public boolean disposePixmap() {
                return false;
            }

            @Override
            public Pixmap.Format getFormat() {
                return null;
            }

            @Override
            public TextureDataType getType() {
                return null;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public boolean isManaged() {
                return false;
            }

            @Override
            public boolean isPrepared() {
                return true;
            }

            @Override
            public void prepare() {

            }

            @Override
            public boolean useMipMaps() {
                return false;
            }
        });
    }

    public UIDummyTexture(final int glTarget, final TextureData data) {
        super(glTarget, Gdx.gl.glGenTexture(), data);
    }

    @Override
    public void load(TextureData data) {
        // Rejects new data whose managed flag differs from the current data's; when there is no
        // current data, any data is accepted.
        if (getTextureData() != null && data.isManaged() != getTextureData().isManaged())
            throw new GdxRuntimeException("New data must have the same managed status as the old data");
        TextureInternals.setData(this, data);

        setFilter(minFilter, magFilter);
        setWrap(uWrap, vWrap);
    }
}
