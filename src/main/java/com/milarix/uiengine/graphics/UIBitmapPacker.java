/*
 * Packs named Android bitmaps into fixed-size page bitmaps and turns the pages into libGDX
 * textures and texture atlas regions. pack reserves a padded cell through insert, a binary-tree
 * split of the current page, then draws the image onto that page's canvas and records its
 * rectangle by name. When the current page has no room, pack opens a new page and packs there.
 * generateTextureAtlas builds a texture for every non-empty page, while updateTextureAtlas only
 * creates or reloads textures for pages that received images since its last pass. The synchronized
 * methods share mPages and mCurrPage, and after dispose pack returns null.
 */
package com.milarix.uiengine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UIConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.OrderedMap;
import com.milarix.uiengine.utils.UIRuntimeException;

/**
 * Texture packer utility that return TextureAtlas when packing is done
 *
 */
public class UIBitmapPacker implements Disposable {

    /**
     * All pages in creation order; only the last one, mCurrPage, receives new images.
     */
    protected final Array<Page> mPages = new Array<Page>();

    /**
     * Scratch rectangles for border copying, reused across calls to pack, which is synchronized.
     */
    protected final Rect mSrcRect = new Rect();
    protected final Rect mDstRect = new Rect();

    protected int mPageWidth;
    protected int mPageHeight;
    protected Bitmap.Config mPageFormat;

    protected int mPadding;
    protected boolean mDuplicateBorder;

    protected Page mCurrPage;
    protected boolean mDisposed;

    /**
     * Creates no page, so mCurrPage stays null until newPage runs.
     */
    protected UIBitmapPacker() {
    }

    public UIBitmapPacker(int pageWidth, int pageHeight, final Bitmap.Config pageFormat,
                          int padding, boolean duplicateBorder) {
        mPageWidth = pageWidth;
        mPageHeight = pageHeight;
        mPageFormat = pageFormat;
        mPadding = padding;
        mDuplicateBorder = duplicateBorder;

        newPage();
    }

    @Override
    public void dispose() {
        // A second call returns at once because the flag is set at the end of the first.
        if (mDisposed) {
            return;
        }

        // Recycles each page bitmap that is not already recycled and drops its canvas and paint.
        for (Page p : mPages) {
            if (p.mImage != null) {
                if (!p.mImage.isRecycled()) {
                    p.mImage.recycle();
                }

                p.mImage = null;
            }

            p.mCanvas = null;
            p.mPaint = null;
        }

        mDisposed = true;
    }

    /**
     * Tree node for one rectangle of a page: a node with both children is split, a node with
     * mLeaveName set holds a packed image, and a node with neither is free space.
     */
    public static final class Node {
        public Rectangle mRect;
        public Node mLeftChild;
        public Node mRightChild;
        public String mLeaveName;

        public Node() {
            mRect = new Rectangle();
        }

        public Node(int x, int y, int width, int height, Node leftChild, Node rightChild, String leaveName) {
            mRect = new Rectangle(x, y, width, height);
            mLeftChild = leftChild;
            mRightChild = rightChild;
            mLeaveName = leaveName;
        }
    }

    /**
     * One packed page: mImage is drawn on through mCanvas, mRoot tracks free space, mRects maps
     * each name to its image rectangle without padding, and mAddedRects lists names packed since
     * updateTextureAtlas last handled the page.
     */
    public class Page {
        public Node mRoot;
        public Bitmap mImage;
        public Canvas mCanvas;
        public Paint mPaint;
        public Texture mTexture;
        public OrderedMap<String, Rectangle> mRects;
        public Array<String> mAddedRects = new Array<String>();

        public Bitmap getBitmap() {
            return mImage;
        }
    }

    public boolean duplicateBoarder() {
        return mDuplicateBorder;
    }

    /**
     * Generates a texture atlas from all non-empty pages.
     *
     * @return TextureAtlas containing all packed images
     */
    public synchronized TextureAtlas generateTextureAtlas(TextureFilter minFilter,
                                                          TextureFilter magFilter, boolean mipMaps) {
        TextureAtlas atlas = new TextureAtlas();

        // Pages with no rectangles are skipped; every other page gets a new texture, replacing any
        // earlier one, and one region per name in the map's insertion order.
        for (Page p : mPages) {
            if (p.mRects.size == 0) {
                continue;
            }

            // The configuration flag is passed on as the managed flag of the texture data.
            boolean makeCopy = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();

            p.mTexture = new Texture(new UIBitmapTextureData(p.mImage, makeCopy, mipMaps));
            p.mTexture.setFilter(minFilter, magFilter);

            for (String s : p.mRects.keys()) {
                Rectangle r = p.mRects.get(s);

                atlas.addRegion(s, new TextureRegion(p.mTexture,
                        (int) r.x, (int) r.y,
                        (int) r.width, (int) r.height));
            }
        }

        return atlas;
    }

    public int getPadding() {
        return mPadding;
    }

    /**
     * Linear scan over the pages; returns the first page holding the name, or null.
     */
    public synchronized Page getPage(String fileName) {
        for (Page p : mPages) {
            if (p.mRects.get(fileName) != null) {
                return p;
            }
        }

        return null;
    }

    public int getPageHeight() {
        return mPageHeight;
    }

    /**
     * Same scan as getPage but returns the index, or -1 when no page holds the name.
     */
    public synchronized int getPageIndex(String fileName) {
        for (int i = 0; i < mPages.size; i++) {
            if (mPages.get(i).mRects.get(fileName) != null) {
                return i;
            }
        }

        return -1;
    }

    public int getPageWidth() {
        return mPageWidth;
    }

    public Array<Page> getPages() {
        return mPages;
    }

    /**
     * Returns the unpadded rectangle stored by pack, or null when no page holds the name.
     */
    public synchronized Rectangle getRect(String fileName) {
        for (Page p : mPages) {
            final Rectangle r = p.mRects.get(fileName);
            if (r != null) {
                return r;
            }
        }

        return null;
    }

    /**
     * Returns a free node exactly the size of rect, searching depth-first with the left child
     * first, or null when nothing fits; occupied nodes have mLeaveName set, match neither branch
     * and give null.
     */
    protected Node insert(Node start, Rectangle rect) {
        Node ret = null;
        if (start.mLeaveName == null && start.mLeftChild != null && start.mRightChild != null) {
            ret = insert(start.mLeftChild, rect);

            if (ret == null) {
                ret = insert(start.mRightChild, rect);
            }
        } else if (start.mLeaveName == null) {
            if (start.mRect.width == rect.width && start.mRect.height == rect.height) {
                ret = start;
            } else if (start.mRect.width < rect.width || start.mRect.height < rect.height) {
                ret = null;
            } else {
                // A larger free node is split in two and the search continues in the new left
                // child, which matches rect on one axis.
                start.mLeftChild = new Node();
                start.mRightChild = new Node();

                final int deltaWidth = (int) start.mRect.width - (int) rect.width;
                final int deltaHeight = (int) start.mRect.height - (int) rect.height;

                // Splits along the axis with more spare room. Example, a free 100x100 node and a
                // 30x20 rect: spare width 70 is not above spare height 80, so the else branch
                // makes 100x20 at y 0 and 100x80 at y 20. The 100x20 child then has spare 70 by 0
                // and splits into 30x20 at x 0 and 70x20 at x 30, and that 30x20 node is returned.
                if (deltaWidth > deltaHeight) {
                    start.mLeftChild.mRect.x = start.mRect.x;
                    start.mLeftChild.mRect.y = start.mRect.y;
                    start.mLeftChild.mRect.width = rect.width;
                    start.mLeftChild.mRect.height = start.mRect.height;

                    start.mRightChild.mRect.x = start.mRect.x + rect.width;
                    start.mRightChild.mRect.y = start.mRect.y;
                    start.mRightChild.mRect.width = start.mRect.width - rect.width;
                    start.mRightChild.mRect.height = start.mRect.height;
                } else {
                    start.mLeftChild.mRect.x = start.mRect.x;
                    start.mLeftChild.mRect.y = start.mRect.y;
                    start.mLeftChild.mRect.width = start.mRect.width;
                    start.mLeftChild.mRect.height = rect.height;

                    start.mRightChild.mRect.x = start.mRect.x;
                    start.mRightChild.mRect.y = start.mRect.y + rect.height;
                    start.mRightChild.mRect.width = start.mRect.width;
                    start.mRightChild.mRect.height = start.mRect.height - rect.height;
                }

                ret = insert(start.mLeftChild, rect);
            }
        }

        return ret;
    }

    /**
     * Allocates a blank page bitmap with one free root node covering the whole page and makes it
     * the current page.
     */
    protected void newPage() {
        final Page p = new Page();
        p.mImage = Bitmap.createBitmap(mPageWidth, mPageHeight, mPageFormat);
        p.mCanvas = new Canvas(p.mImage);
        p.mPaint = new Paint();
        p.mRoot = new Node(0, 0, mPageWidth, mPageHeight, null, null, null);
        p.mRects = new OrderedMap<String, Rectangle>();

        mPages.add(p);

        mCurrPage = p;
    }

    public synchronized Rectangle pack(String name, Bitmap image) {
        // After dispose the page bitmaps are gone, so nothing is packed.
        if (mDisposed) {
            return null;
        }

        // Names must be unique across all pages, not just the current one.
        if (getRect(name) != null) {
            throw new UIRuntimeException("Key with name '" + name + "' is already in map");
        }

        // edge is the space on each side of the image, the padding plus one pixel for the
        // duplicated border. With padding 2 and duplicateBorder true, edge is 3 and dbPadding 6,
        // so a 10x8 image reserves a 16x14 cell.
        final int edge = (mDuplicateBorder ? 1 : 0) + mPadding;
        final int dbPadding = edge << 1;
        final Rectangle tmpRect = new Rectangle(0, 0, image.getWidth() + dbPadding,
                image.getHeight() + dbPadding);

        // Rejecting cells larger than a whole page keeps the retry below from opening new pages
        // without end.
        if (tmpRect.getWidth() > mPageWidth || tmpRect.getHeight() > mPageHeight) {
            throw new UIRuntimeException("page size for '" + name + "' to small");
        }

        final Node node = insert(mCurrPage.mRoot, tmpRect);
        Rectangle realRect;
        // When the current page is full, a new page becomes current and the call repeats there;
        // the old page's remaining space is no longer used. The size check above means the cell
        // fits the fresh page's root.
        if (node == null) {
            newPage();
            realRect = pack(name, image);
        } else {
            // Marking the node occupied stops later inserts from reusing it.
            node.mLeaveName = name;
            // The image rectangle is the cell shrunk by dbPadding and shifted by edge on each
            // axis; a 16x14 cell at (0,0) with dbPadding 6 gives (3,3) sized 10x8.
            realRect = new Rectangle(node.mRect);
            realRect.width -= dbPadding;
            realRect.height -= dbPadding;

            final int halfPadding = dbPadding >> 1;
            realRect.x += halfPadding;
            realRect.y += halfPadding;

            mCurrPage.mRects.put(name, realRect);

            mCurrPage.mCanvas.drawBitmap(image, realRect.x, realRect.y, mCurrPage.mPaint);

            // Copies the four corner pixels diagonally outward, then the top and bottom rows and
            // the left and right columns one pixel outward, so samples just outside the image
            // rectangle read the image's own edge colours.
            if (mDuplicateBorder) {
                final int width = image.getWidth();
                final int height = image.getHeight();

                mSrcRect.set(0, 0, 1, 1);
                mDstRect.set((int) realRect.x - 1, (int) realRect.y - 1, (int) realRect.x, (int) realRect.y);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(width - 1, 0, width, 1);
                mDstRect.set((int) realRect.x + (int) realRect.width, (int) realRect.y - 1,
                        (int) realRect.x + (int) realRect.width + 1, (int) realRect.y);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(0, height - 1, 1, height);
                mDstRect.set((int) realRect.x - 1, (int) realRect.y + (int) realRect.height,
                        (int) realRect.x, (int) realRect.y + (int) realRect.height + 1);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(width - 1, height - 1, width, height);
                mDstRect.set((int) realRect.x + (int) realRect.width, (int) realRect.y + (int) realRect.height,
                        (int) realRect.x + (int) realRect.width + 1, (int) realRect.y + (int) realRect.height + 1);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(0, 0, width, 1);
                mDstRect.set((int) realRect.x, (int) realRect.y - 1,
                        (int) realRect.x + (int) realRect.width, (int) realRect.y);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(0, height - 1, width, height);
                mDstRect.set((int) realRect.x, (int) realRect.y + (int) realRect.height,
                        (int) realRect.x + (int) realRect.width, (int) realRect.y + (int) realRect.height + 1);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(0, 0, 1, height);
                mDstRect.set((int) realRect.x - 1, (int) realRect.y,
                        (int) realRect.x, (int) realRect.y + (int) realRect.height);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);

                mSrcRect.set(width - 1, 0, width, height);
                mDstRect.set((int) realRect.x + (int) realRect.width, (int) realRect.y,
                        (int) realRect.x + (int) realRect.width + 1, (int) realRect.y + (int) realRect.height);
                mCurrPage.mCanvas.drawBitmap(image, mSrcRect, mDstRect, mCurrPage.mPaint);
            }

            // Queued so that updateTextureAtlas adds this region on its next pass.
            mCurrPage.mAddedRects.add(name);
        }

        return realRect;
    }

    public synchronized void updateTextureAtlas(TextureAtlas atlas,
                                                TextureFilter minFilter, TextureFilter magFilter, boolean genMipMaps) {
        // A page without a texture gets one only if it has new names; a page with a texture
        // re-uploads its whole bitmap through load. Either way only the new names become regions
        // and the queue is cleared, so a repeated call with no new packing changes nothing.
        for (final Page p : mPages) {
            if (p.mTexture == null) {
                if (p.mRects.size == 0) {
                    continue;
                }

                if (p.mAddedRects.size > 0) {
                    final boolean makeCopy = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
                    p.mTexture = new Texture(new UIBitmapTextureData(p.mImage, makeCopy, genMipMaps));
                    p.mTexture.setFilter(minFilter, magFilter);

                    for (String s : p.mAddedRects) {
                        Rectangle r = p.mRects.get(s);

                        atlas.addRegion(s, new TextureRegion(p.mTexture,
                                (int) r.x, (int) r.y,
                                (int) r.width, (int) r.height));
                    }

                    p.mAddedRects.clear();
                }
            } else {
                if (p.mAddedRects.size > 0) {
                    p.mTexture.load(p.mTexture.getTextureData());

                    for (String s : p.mAddedRects) {
                        Rectangle r = p.mRects.get(s);

                        atlas.addRegion(s, new TextureRegion(p.mTexture,
                                (int) r.x, (int) r.y,
                                (int) r.width, (int) r.height));
                    }

                    p.mAddedRects.clear();
                }
            }
        }
    }
}
