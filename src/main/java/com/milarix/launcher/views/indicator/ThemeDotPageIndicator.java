/*
 * Draws the launcher's row of page dots from images named in the theme file, scaled to a themed
 * size. setupPortraitLayout reads the theme attributes, sizes and places the view, and starts
 * loadIndicatorTextures. That method decodes and scales bitmaps on a worker thread, then makes
 * textures on the GL thread and hands them to onLoadComplete. onLoadComplete sets dot size and
 * spacing, then updateContentSize and updateMesh rebuild the sprites (one shared sprite for the
 * selected page, reused ones for the rest), and updateMeshPosition centers them. An icon theme
 * change notification reruns the texture load, and usingDefaultTheme, written from the worker
 * threads, tells updateMesh where to take a replacement dot texture from.
 */
package com.milarix.launcher.views.indicator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFTheme;
import com.milarix.engine.framework.resources.theme.EFThemeFileUtils;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.TexturesLoadListener;
import com.milarix.launcherframework.views.indicator.LFDotPageIndicator;
import com.milarix.launcherframework.views.indicator.LFPageIndicatorCallback;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.utils.UINotificationListener;

import java.util.ArrayList;

public class ThemeDotPageIndicator extends LFDotPageIndicator implements UINotificationListener
{

    /**
     * Set by the loader threads when dot images come from the default theme; updateMesh reads it
     * when it has to rebuild the normal dot texture.
     */
    private boolean usingDefaultTheme = false;
    /**
     * Icon names the textures were last requested for; setupPortraitLayout compares them with the
     * names from the theme to decide whether to reload.
     */
    private String normalIconKey;
    private String selectedIconKey;
    /**
     * Names read from the theme file by loadThemeAttributes.
     */
    private String normalIconName;
    private String selectedIconName;
    /**
     * Size in pixels that every dot bitmap is scaled to, 10 by 10 when the theme gives none.
     */
    private int indicatorWidth;
    private int indicatorHeight;

    /**
     * Cached theme element; once it is set, loadThemeAttributes reads nothing more.
     */
    private XmlReader.Element themeElement;
    private int portraitHeight;
    private int landscapeHeight;
    
    /**
     * Off, so the green overlay is neither created nor resized; the setters and updateMesh also
     * check debugOverlay for null.
     */
    private boolean showDebugOverlay = false;
    private UIColorView debugOverlay;

    public ThemeDotPageIndicator(LFPageIndicatorCallback callback)
    {
        super(callback);
        
        this.ignoreAnchorPointForPosition(true);
        
        if (showDebugOverlay)
        {
            // Added at z order -2 so it sits behind the dots; updateMesh re-adds it with the same
            // z order after clearing children.
            debugOverlay = new UIColorView(Color.valueOf("00FF00AF"));
            debugOverlay.setSize(this.getSize());
            addChild(debugOverlay, -2);
        }
        
        // Makes onReceive run on icon theme changes; dispose removes this registration.
        EFThemeNotification.registerIconThemeChange(this, this, null);
    }
    
    // Reads the indicator layout and icon names from the theme file once
    private void loadThemeAttributes()
    {
        if (themeElement == null)
        {
            themeElement = EFThemeFileUtils.getElement("mi_dot_page_indicator.xml");

            normalIconName = themeElement.getAttribute("indicator_normal");
            selectedIconName = themeElement.getAttribute("indicator_selected");
            indicatorWidth = themeElement.getIntAttribute("indicator_width", 10);
            indicatorHeight = themeElement.getIntAttribute("indicator_height", 10);

            // In libGDX, getIntAttribute without a default throws when the attribute is absent;
            // themeElement is already set by then, and the exception reaches the catch in
            // setupPortraitLayout.
            mLayoutPositionY = themeElement.getIntAttribute("y");
            mLandscapeLayoutPositionY = themeElement.getIntAttribute("landscape_y");
            portraitHeight = themeElement.getIntAttribute("height");
            landscapeHeight = themeElement.getIntAttribute("landscape_height");
        }
    }

    @Override
    protected void setupPortraitLayout(int deviceWidth, int deviceHeight)
    {
        try
        {
            this.stopAllActions();
            // Sizes are captured before the theme is read so a change can be detected; on the
            // first call the keys are null, so that call reaches loadIndicatorTextures.
            int before1 = indicatorWidth;
            int before2 = indicatorHeight;
            loadThemeAttributes();
            // Reloads only if the dot size or either icon name differs from what was last loaded;
            // for example, a theme that gives indicator_normal a new name fails the equals check
            // and triggers a reload.
            if (before1 == indicatorWidth && before2 == indicatorHeight &&
                    normalIconKey != null && normalIconName.equals(normalIconKey) && selectedIconKey != null && selectedIconName.equals(selectedIconKey))
            {
                normalIconKey = normalIconName;
                selectedIconKey = selectedIconName;
            } else
            {
                normalIconKey = normalIconName;
                selectedIconKey = selectedIconName;
                // Loads asynchronously; the dots update later through onLoadComplete.
                loadIndicatorTextures(this, true);
            }
            // The height comes from the theme's height attribute, not from deviceHeight.
            this.setSize(deviceWidth, portraitHeight);
            // The offset is zero, so the view's y is exactly the theme's y.
            int navigationBarHeight = 0;
            setPosition(0, mLayoutPositionY + navigationBarHeight);
            updateContentSize();
        } catch (Exception e)
        {
            // A failure is printed and the remaining steps of this layout pass are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void checkHeight(float height)
    {
        // Zero here, so the height passes to the superclass unchanged.
        int navigationBarHeight = 0;
        super.checkHeight(navigationBarHeight + height);
    }

    @Override
    protected void setupLandscapeLayout(int deviceWidth, int deviceHeight)
    {
    }

    @Override
    public void setSize(float width, float height)
    {
        // Each size setter forwards to the debug overlay so it keeps covering the view.
        super.setSize(width, height);
        if (showDebugOverlay && debugOverlay != null)
            debugOverlay.setSize(width, height);
    }

    @Override
    public void setWidth(float width)
    {
        super.setWidth(width);
        if (showDebugOverlay && debugOverlay != null)
            debugOverlay.setWidth(width);
    }

    @Override
    public void setHeight(float height)
    {
        super.setHeight(height);
        if (showDebugOverlay && debugOverlay != null)
            debugOverlay.setHeight(height);
    }

    @Override
    protected void updateContentSize()
    {
        // No sprites are built until both textures have arrived through onLoadComplete.
        if (mDotTexture == null || mSelectedDotTexture == null)
        {
            return;
        }

        // With no pages the dots take no space; otherwise each slot is as large as the larger
        // texture. For example, a 10x10 normal dot and a 14x12 selected dot give 14x12 slots.
        if (mPageCount <= 0)
        {
            mDotWidth = 0;
            mDotHeight = 0;
        } else
        {
            mDotWidth = Math.max(mDotTextureWidth, mDotTextureSelectedWidth);
            mDotHeight = Math.max(mDotTextureHeight, mDotTextureSelectedHeight);
        }

        updateMesh();
    }

    @Override
    protected void updateMeshPosition()
    {
        // Row width is pages times slot width plus the gaps between them. With 3 pages, 10-pixel
        // slots and spacing 15 it is 3*10 + 2*15 = 60, so on a 100-wide view x starts at 20 and
        // the dot centers fall at 25, 50 and 75.
        float contentWidth = mDotWidth * mPageCount + mDotSpacing * (mPageCount - 1);
        float x = (getWidth() - contentWidth) / 2;
        UISprite dotSprite = null;

        // i walks the pages while j counts only the unselected ones, because the selected page
        // uses the single shared selected sprite and normal sprites are taken from mDotSprites in
        // order.
        for (int i = 0, j = 0; i < mPageCount; i++)
        {
            if (mSelectedIndex == i)
            {
                dotSprite = mSelectedDotSprites;
            } else
            {
                if (j < mDotSprites.size())
                {
                    dotSprite = mDotSprites.get(j);
                }
                j++;
            }
            if (dotSprite != null)
            {
                // Positions are centers: half a slot in from the slot's left edge and halfway up
                // the view.
                dotSprite.setPosition(mDotWidth / 2 + x, getHeight() / 2);
            }
            x += mDotWidth + mDotSpacing;
        }
    }

    @Override
    protected void updateMesh()
    {
        // All children are detached and added back below, so the overlay has to be re-added first.
        removeAllChildren();
        
        if (showDebugOverlay && debugOverlay != null)
            addChild(debugOverlay, debugOverlay.getZOrder());
        
        // Starts as every existing normal sprite; each one reused below is taken out, and whatever
        // remains is surplus from a page count that shrank.
        ArrayList<UISprite> removes = new ArrayList<UISprite>(mDotSprites);

        for (int i = 0, j = 0; i < mPageCount; i++)
        {
            UISprite dotSprite = null;
            if (mSelectedIndex == i)
            {
                dotSprite = mSelectedDotSprites;
            } else
            {
                // Sprites are reused in order, and a new one is created only when the list runs
                // short. For example, with five stored sprites and now four pages with one
                // selected, three are reused and two are left in removes.
                if (j < mDotSprites.size())
                {
                    dotSprite = mDotSprites.get(j);
                    removes.remove(dotSprite);
                } else
                {
                    // The normal texture is rebuilt only if it is missing or its GL handle is not
                    // positive.
                    if (mDotTexture == null || mDotTexture.getTextureObjectHandle() <= 0)
                    {
                        EFResourceManager efrm = EFResourceManager.getInstance();
                        if (usingDefaultTheme)
                        {
                            // In an icon theme the default theme's own indicator key is used;
                            // otherwise the current key is looked up in the default theme.
                            String defaultKey = efrm.isIconTheme() ? "theme_dot_page_indicator_icon_normal" : normalIconKey;
                            mDotTexture = loadScaledDefaultTexture(efrm, defaultKey);
                        } else
                        {
                            // The icon bitmap is tried first, then a plain resource bitmap under
                            // the same key.
                            Bitmap normalBitmap = efrm.getIconBitmap(normalIconKey).bitmap;
                            if (normalBitmap == null)
                            {
                                normalBitmap = efrm.getBitmap(normalIconKey, null);
                            }
                            if (normalBitmap != null)
                            {
                                // Drawing through a BitmapDrawable with bounds set to the target
                                // size scales the image to indicatorWidth by indicatorHeight. The
                                // bounds are put back afterwards, and the source is recycled
                                // because only the scaled copy is kept.
                                Bitmap fNormalBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                                Canvas normalCanvas = new Canvas(fNormalBitmap);
                                Drawable fNormalDrawable = new BitmapDrawable(normalBitmap);
                                Rect oldBounds = fNormalDrawable.getBounds();
                                fNormalDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                                fNormalDrawable.draw(normalCanvas);
                                fNormalDrawable.setBounds(oldBounds);
                                normalBitmap.recycle();

                                mDotTexture = efrm.updateTexture(normalIconKey, fNormalBitmap); 
                            }
                        }
                    }
                    // If no texture could be made, an empty sprite still holds the page's place in
                    // the row.
                    if (mDotTexture != null)
                    {
                        dotSprite = new UISprite(mDotTexture);
                    } else
                    {
                        dotSprite = new UISprite();
                    }
                    mDotSprites.add(dotSprite);
                }
                j++;
            }
            if (dotSprite != null)
            {
                // The tag records the page index the sprite stands for.
                dotSprite.setTag(i);
            }
            addChild(dotSprite);
        }
        // Surplus sprites are dropped from the list and disposed.
        for (UISprite dot : removes)
        {
            mDotSprites.remove(dot);
            dot.removeFromParent();
            dot.dispose();
        }
        removes.clear();
        // Positions are set last, once the final set of sprites is known.
        updateMeshPosition();
    }

    // Loads key from the default theme, scales it to indicatorWidth by indicatorHeight and stores it
    // under key.
    private Texture loadScaledDefaultTexture(EFResourceManager efrm, String key)
    {
        Bitmap bitmap = efrm.getBitmap(efrm.getDefaultTheme(), key, null);
        // A null return leaves mDotTexture null, so updateMesh falls back to an empty sprite.
        if (bitmap == null)
        {
            return null;
        }
        Bitmap scaled = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);
        Drawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
        drawable.draw(new Canvas(scaled));
        bitmap.recycle();
        return efrm.updateTexture(key, scaled);
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // Unregistering stops onReceive from starting a texture load for a disposed view.
        EFThemeNotification.unRegisterIconThemeChange(this);
        removeAllChildren();
        for (UISprite dot : mDotSprites)
        {
            dot.dispose();
        }
        mDotSprites.clear();
        // The selected sprite is disposed separately because it is not held in mDotSprites.
        mSelectedDotSprites.dispose();
    }

    @Override
    public void onLoadComplete(Texture... textures)
    {
        // When called from loadIndicatorTextures, this runs on the GL thread.
        super.onLoadComplete(textures);
        if (mDotTexture != null && mSelectedDotTexture != null)
        {
            // The slot is the larger of the two texture sizes, and spacing is 1.5 times the slot
            // width. For example, widths 10 and 14 give a slot width of 14 and spacing of 21.
            mDotWidth = Math.max(mDotTextureWidth, mDotTextureSelectedWidth);
            mDotHeight = Math.max(mDotTextureHeight, mDotTextureSelectedHeight);

            float width = Math.max(mDotTextureWidth, mDotTextureSelectedWidth);
            setDotSpacing(1.5f * width);
        }

        // Rebuilds and repositions the dots with the new textures.
        updateContentSize();
    }

    // UPDATE NOTIFICATION
    @Override
    public void onReceive(Object userObject)
    {
        // A theme change reloads every time, without the name comparison setupPortraitLayout
        // makes.
        this.loadIndicatorTextures(this, true);
    }

    /**
     * Bitmap decoding and scaling run on a new worker thread. Texture creation is posted to the GL
     * thread through Gdx.cntx, and the listener then receives the normal and selected textures, in
     * that order.
     */
    private void loadIndicatorTextures(final TexturesLoadListener loadListener, boolean first)
    {
        final EFResourceManager res = EFResourceManager.getInstance();
        // In an icon theme the default theme's fixed indicator keys are used and the themed names
        // are ignored.
        if (res.isIconTheme())
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    // This stays true until the current theme's dots load again, so until then
                    // updateMesh takes dot textures from the default theme.
                    usingDefaultTheme = true;
                    final EFTheme defaultTheme = res.getDefaultTheme();
                    Bitmap defaultNormalBitmap = res.getBitmap(defaultTheme,
                            "theme_dot_page_indicator_icon_normal", null);
                    Bitmap defaultSelectedBitmap = res.getBitmap(defaultTheme,
                            "theme_dot_page_indicator_icon_selected", null);

                    // If either bitmap is missing or there is no GL context, nothing is posted, so
                    // onLoadComplete is not called and the current dots stay.
                    if (defaultNormalBitmap != null && defaultSelectedBitmap != null && Gdx.cntx != null)
                    {
                        Bitmap fNormalBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                        Canvas normalCanvas = new Canvas(fNormalBitmap);
                        Drawable fNormalDrawable = new BitmapDrawable(defaultNormalBitmap);
                        Rect oldBounds = fNormalDrawable.getBounds();
                        fNormalDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                        fNormalDrawable.draw(normalCanvas);
                        fNormalDrawable.setBounds(oldBounds);
                        defaultNormalBitmap.recycle();
                        
                        Bitmap fSelectedBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                        Canvas selectedCanvas = new Canvas(fSelectedBitmap);
                        Drawable fSelectedDrawable = new BitmapDrawable(defaultSelectedBitmap);
                        oldBounds = fSelectedDrawable.getBounds();
                        fSelectedDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                        fSelectedDrawable.draw(selectedCanvas);
                        fSelectedDrawable.setBounds(oldBounds);
                        defaultSelectedBitmap.recycle();

                        // Textures are made on the GL thread from the scaled bitmaps captured by
                        // the runnable.
                        Gdx.cntx.runOnGLThreadSafely(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                Texture normalTexture = res.updateTexture("theme_dot_page_indicator_icon_normal",
                                        fNormalBitmap); 
                                Texture selectedTexture = res.updateTexture("theme_dot_page_indicator_icon_selected",
                                        fSelectedBitmap);
                                loadListener.onLoadComplete(normalTexture, selectedTexture);
                            }

                        });
                    }
                }
            }.start();

        } else
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    // The keys are copied so the posted runnable stores textures under the keys
                    // this load used, even if the fields change in the meantime.
                    final String packIndicatorNormalKey = normalIconKey;
                    final String packIndicatorSelectedKey = selectedIconKey;
                    Bitmap normalBitmap = res.getIconBitmap(packIndicatorNormalKey).bitmap;
                    Bitmap selectedBitmap = res.getIconBitmap(packIndicatorSelectedKey).bitmap;

                    // The plain resource lookup is tried only when both icon lookups failed; if
                    // just one succeeded, the pair is incomplete and the default theme is used
                    // below.
                    if (normalBitmap == null && selectedBitmap == null)
                    {
                        normalBitmap = res.getBitmap(packIndicatorNormalKey, null);
                        selectedBitmap = res.getBitmap(packIndicatorSelectedKey, null);
                    }

                    if (normalBitmap != null && selectedBitmap != null && Gdx.cntx != null)
                    {
                        Bitmap fNormalBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                        Canvas normalCanvas = new Canvas(fNormalBitmap);
                        Drawable fNormalDrawable = new BitmapDrawable(normalBitmap);
                        Rect oldBounds = fNormalDrawable.getBounds();
                        fNormalDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                        fNormalDrawable.draw(normalCanvas);
                        fNormalDrawable.setBounds(oldBounds);
                        normalBitmap.recycle();
                        
                        Bitmap fSelectedBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                        Canvas selectedCanvas = new Canvas(fSelectedBitmap);
                        Drawable fSelectedDrawable = new BitmapDrawable(selectedBitmap);
                        oldBounds = fSelectedDrawable.getBounds();
                        fSelectedDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                        fSelectedDrawable.draw(selectedCanvas);
                        fSelectedDrawable.setBounds(oldBounds);
                        selectedBitmap.recycle();
                        // Cleared only once both of the current theme's bitmaps are in hand.
                        usingDefaultTheme = false;
                        
                        Gdx.cntx.runOnGLThreadSafely(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                Texture normalTexture = res.updateTexture(packIndicatorNormalKey, fNormalBitmap); 
                                Texture selectedTexture = res.updateTexture(packIndicatorSelectedKey, fSelectedBitmap);
                                loadListener.onLoadComplete(normalTexture, selectedTexture);
                            }

                        });

                    } else
                    {
                        // Whichever single bitmap did load is recycled before falling back.
                        if (normalBitmap != null)
                        {
                            normalBitmap.recycle();
                        }
                        if (selectedBitmap != null)
                        {
                            selectedBitmap.recycle();
                        }
                        usingDefaultTheme = true;
                        final EFTheme defaultTheme = res.getDefaultTheme();
                        // The fallback looks up the same keys in the default theme and stores the
                        // textures under those keys.
                        Bitmap defaultNormalBitmap = res.getBitmap(defaultTheme, packIndicatorNormalKey, null);
                        Bitmap defaultSelectedBitmap = res.getBitmap(defaultTheme, packIndicatorSelectedKey, null);

                        if (defaultNormalBitmap != null && defaultSelectedBitmap != null && Gdx.cntx != null)
                        {
                            Bitmap fNormalBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                            Canvas normalCanvas = new Canvas(fNormalBitmap);
                            Drawable fNormalDrawable = new BitmapDrawable(defaultNormalBitmap);
                            Rect oldBounds = fNormalDrawable.getBounds();
                            fNormalDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                            fNormalDrawable.draw(normalCanvas);
                            fNormalDrawable.setBounds(oldBounds);
                            defaultNormalBitmap.recycle();
                            
                            Bitmap fSelectedBitmap = Bitmap.createBitmap(indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888);  
                            Canvas selectedCanvas = new Canvas(fSelectedBitmap);
                            Drawable fSelectedDrawable = new BitmapDrawable(defaultSelectedBitmap);
                            oldBounds = fSelectedDrawable.getBounds();
                            fSelectedDrawable.setBounds(0, 0, indicatorWidth, indicatorHeight);
                            fSelectedDrawable.draw(selectedCanvas);
                            fSelectedDrawable.setBounds(oldBounds);
                            defaultSelectedBitmap.recycle();

                            Gdx.cntx.runOnGLThreadSafely(new Runnable()
                            {

                                @Override
                                public void run()
                                {
                                    Texture normalTexture = res.updateTexture(packIndicatorNormalKey, fNormalBitmap); 
                                    Texture selectedTexture = res.updateTexture(packIndicatorSelectedKey, fSelectedBitmap);
                                    loadListener.onLoadComplete(normalTexture, selectedTexture);
                                }

                            });
                        }
                    }
                }
            }.start();
        }
    }
}
