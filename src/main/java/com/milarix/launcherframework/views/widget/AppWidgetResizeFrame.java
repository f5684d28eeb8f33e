package com.milarix.launcherframework.views.widget;

import android.content.Context;

import com.android.launcher.sdk10.GlAppWidgetHostView;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherModel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.milarix.launcherframework.views.celllayout.LFCellLayout;
import com.milarix.uiengine.nodes.UIColorView;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.celllayout.UICellView;

/**
 * The frame drawn over a widget on the desktop while it can be resized. Its edges are dragged
 * (visualizeResizeForDelta) and, on release (commitResizeForDelta), the widget takes the cells the
 * frame covers when they are free, no fewer than its minimum spans. The frame is a child of the
 * home screen; its position is its bottom-left corner there, y up.
 */
public class AppWidgetResizeFrame extends UIView {

    private static final Color FRAME_COLOR = new Color(0.2f, 0.71f, 0.9f, 1f);
    private static final Color HANDLE_COLOR = Color.WHITE;

    private final Context mContext;
    private final ItemInfo mItemInfo;
    private final GlAppWidgetHostView mWidgetView;
    private final LFCellLayout mCellLayout;
    private final UICellView mCellView;
    private final int mMinSpanX;
    private final int mMinSpanY;

    /** Edge width and the reach of a touch on an edge, in pixels. */
    private final float mLineWidth;
    private final float mTouchTarget;

    private final UIColorView[] mEdges = new UIColorView[4];
    private final UIColorView[] mHandles = new UIColorView[4];

    private float mFrameX, mFrameY, mFrameWidth, mFrameHeight;
    private float mBaseX, mBaseY, mBaseWidth, mBaseHeight;
    private boolean mLeftActive, mRightActive, mTopActive, mBottomActive;

    public AppWidgetResizeFrame(Context context, ItemInfo info, GlAppWidgetHostView widgetView,
            LFCellLayout cellLayout, UICellView cellView, int[] minSpan) {
        mContext = context;
        mItemInfo = info;
        mWidgetView = widgetView;
        mCellLayout = cellLayout;
        mCellView = cellView;
        mMinSpanX = Math.max(1, minSpan == null ? 1 : minSpan[0]);
        mMinSpanY = Math.max(1, minSpan == null ? 1 : minSpan[1]);

        float density = Gdx.graphics != null ? Gdx.graphics.getDensity() : 1f;
        mLineWidth = 2 * density;
        mTouchTarget = 24 * density;

        ignoreAnchorPointForPosition(true);
        for (int i = 0; i < 4; i++) {
            mEdges[i] = new UIColorView(FRAME_COLOR);
            mEdges[i].ignoreAnchorPointForPosition(true);
            addChild(mEdges[i]);
        }
        for (int i = 0; i < 4; i++) {
            mHandles[i] = new UIColorView(HANDLE_COLOR);
            mHandles[i].ignoreAnchorPointForPosition(true);
            addChild(mHandles[i]);
        }
    }

    public float getFrameX() {
        return mFrameX;
    }

    public float getFrameY() {
        return mFrameY;
    }

    public float getFrameWidth() {
        return mFrameWidth;
    }

    public float getFrameTop() {
        return mFrameY + mFrameHeight;
    }

    /**
     * x is measured from the frame's left edge, y down from its top edge. Picks the edges within
     * reach of the point; false when none is.
     */
    public boolean beginResizeIfPointInRegion(float x, float y) {
        mLeftActive = x < mTouchTarget;
        mRightActive = x > mFrameWidth - mTouchTarget;
        mTopActive = y < mTouchTarget;
        mBottomActive = y > mFrameHeight - mTouchTarget;
        mBaseX = mFrameX;
        mBaseY = mFrameY;
        mBaseWidth = mFrameWidth;
        mBaseHeight = mFrameHeight;
        return mLeftActive || mRightActive || mTopActive || mBottomActive;
    }

    /** dx to the right, dy downwards, from where the resize began. */
    public void visualizeResizeForDelta(float dx, float dy) {
        float minWidth = spanToPixels(mMinSpanX, mCellLayout.getCellWidth(), mCellLayout.getWidthGap());
        float minHeight = spanToPixels(mMinSpanY, mCellLayout.getCellHeight(), mCellLayout.getHeightGap());
        float left = mBaseX;
        float right = mBaseX + mBaseWidth;
        float bottom = mBaseY;
        float top = mBaseY + mBaseHeight;
        if (mLeftActive) {
            left = Math.min(left + dx, right - minWidth);
        } else if (mRightActive) {
            right = Math.max(right + dx, left + minWidth);
        }
        if (mTopActive) {
            top = Math.max(top - dy, bottom + minHeight);
        } else if (mBottomActive) {
            bottom = Math.min(bottom - dy, top - minHeight);
        }
        setFrame(left, bottom, right - left, top - bottom);
    }

    /**
     * Ends the resize: the frame's size in cells, kept on the edges that did not move, becomes the
     * widget's area when those cells are free; then the frame returns onto the widget.
     */
    public void commitResizeForDelta(float dx, float dy) {
        visualizeResizeForDelta(dx, dy);

        int spanX = Math.max(mMinSpanX, pixelsToSpan(mFrameWidth, mCellLayout.getCellWidth(), mCellLayout.getWidthGap()));
        int spanY = Math.max(mMinSpanY, pixelsToSpan(mFrameHeight, mCellLayout.getCellHeight(), mCellLayout.getHeightGap()));
        int cellX = mCellView.mCellX;
        int cellY = mCellView.mCellY;
        // Cells count up from the bottom row: moving the left or the bottom edge moves the origin.
        if (mLeftActive) {
            cellX = mCellView.mCellX + mCellView.mSpanX - spanX;
        }
        if (mBottomActive) {
            cellY = mCellView.mCellY + mCellView.mSpanY - spanY;
        }

        mCellLayout.markCellsAsUnoccupiedForView(mCellView);
        boolean fits = cellX >= 0 && cellY >= 0
                && !mCellLayout.isOccupiedBySpan(new int[] { cellX, cellY }, spanX, spanY);
        if (fits) {
            mCellView.mCellX = cellX;
            mCellView.mCellY = cellY;
            mCellView.mSpanX = spanX;
            mCellView.mSpanY = spanY;
            LauncherModel.updateItemCellsInDatabase(mContext, mItemInfo, cellX, cellY, spanX, spanY);
        }
        mCellLayout.markCellsAsOccupiedForView(mCellView);
        mCellLayout.getContainer().setupChild(mCellView);

        if (fits && mWidgetView != null) {
            float density = Gdx.graphics != null ? Gdx.graphics.getDensity() : 1f;
            int w = (int) (spanToPixels(spanX, mCellLayout.getCellWidth(), mCellLayout.getWidthGap()) / density);
            int h = (int) (spanToPixels(spanY, mCellLayout.getCellHeight(), mCellLayout.getHeightGap()) / density);
            mWidgetView.updateAppWidgetSize(null, w, h, w, h);
        }
        mLeftActive = mRightActive = mTopActive = mBottomActive = false;
        snapToWidget(true);
    }

    /** Puts the frame over the widget's cells. */
    public void snapToWidget(boolean animate) {
        float[] bottomLeft = { 0, 0 };
        float[] topRight = { mCellView.getWidth(), mCellView.getHeight() };
        mCellView.convertToWorldSpace(bottomLeft);
        mCellView.convertToWorldSpace(topRight);
        if (getParentNode() != null) {
            getParentNode().convertToNodeSpace(bottomLeft);
            getParentNode().convertToNodeSpace(topRight);
        }
        setFrame(bottomLeft[0], bottomLeft[1], topRight[0] - bottomLeft[0], topRight[1] - bottomLeft[1]);
    }

    private static float spanToPixels(int span, int cellSize, int gap) {
        return span * cellSize + (span - 1) * gap;
    }

    private static int pixelsToSpan(float pixels, int cellSize, int gap) {
        return Math.round((pixels + gap) / (cellSize + gap));
    }

    private void setFrame(float x, float y, float width, float height) {
        mFrameX = x;
        mFrameY = y;
        mFrameWidth = width;
        mFrameHeight = height;
        setPosition(x, y);
        setSize(width, height);
        float lw = mLineWidth;
        place(mEdges[0], 0, 0, lw, height);
        place(mEdges[1], width - lw, 0, lw, height);
        place(mEdges[2], 0, 0, width, lw);
        place(mEdges[3], 0, height - lw, width, lw);
        float hs = 4 * lw;
        place(mHandles[0], -hs / 2, height / 2 - hs / 2, hs, hs);
        place(mHandles[1], width - hs / 2, height / 2 - hs / 2, hs, hs);
        place(mHandles[2], width / 2 - hs / 2, -hs / 2, hs, hs);
        place(mHandles[3], width / 2 - hs / 2, height - hs / 2, hs, hs);
    }

    private static void place(UIColorView view, float x, float y, float width, float height) {
        view.setPosition(x, y);
        view.setSize(width, height);
    }
}
