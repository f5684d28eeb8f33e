/*
 * Reorders a folder's cells as one linear list in reading order, not as free grid placement. Each
 * cell (x, y) maps to index x + (countY - 1 - y) * countX, so the row with the largest y is index
 * row zero. An index maps back to a cell with num % countX and countY - 1 - num / countX.
 * findNearestArea and moveStateToSolution clamp targets to the last child's index. simpleSwap
 * starts from the dragged view's own cell, lets moveStateToSolution shift the cells between start
 * and target by one index, and records the clamped target as the drag view's new place.
 */
package com.milarix.launcherframework.views.folder;

import com.milarix.launcherframework.views.LFCellAnimation;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellAndSpan;
import com.milarix.uiengine.widgets.celllayout.UICellItemConfiguration;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;

public class LFExchangeCellLayout extends UICellLayout {

    public LFExchangeCellLayout(int width, int height, int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom, int countX, int countY, int cellWidth, int cellHeight, int widthGap, int heightGap,
            int maxGap, int widthGapSeperateLandscape) {
        super(width, height, paddingLeft, paddingTop, paddingRight, paddingBottom, countX, countY, cellWidth,
                cellHeight, widthGap, heightGap, maxGap, widthGapSeperateLandscape);
        setAnimator(new LFCellAnimation());
    }

    @Override
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int spanHSpan, int spanVSpan,
            UICellView ignoreView, boolean ignoreOccupied, int[] recycle, int[] directionVector,
            boolean[][] occupied) {
        // Returns the cell under the pixel coordinate, limited to the last occupied position
        pointToCellExact(pixelX, pixelY, recycle);

        int totalNum = this.getContainer().getChildrenCount();
        // Example with countX 4, countY 3 and 5 children: a point in cell (3, 1) gives index 3 +
        // (2 - 1) * 4 = 7, which clamps to 4 and maps back to cell (0, 1).
        int curNum = getCountY() - 1 - recycle[1];
        curNum = recycle[0] + curNum * getCountX();
        if (curNum > totalNum - 1) {
            curNum = totalNum - 1;
        }
        recycle[0] = curNum % getCountX();
        recycle[1] = getCountY() - 1 - curNum / getCountX();

        return recycle;
    }

    @Override
    protected UICellItemConfiguration simpleSwap(int pixelX, int pixelY, int spanX, int spanY, int spanHSpan,
            int spanVSpan, int[] direction, UINode dragView, boolean decX, UICellItemConfiguration itemSolution) {
        if (!(dragView instanceof UICellView)) {
            itemSolution.mIsSolution = false;
            return itemSolution;
        }
        // The drag view's current cell is the reorder start.
        int[] recycle = { ((UICellView) dragView).mCellX, ((UICellView) dragView).mCellY };
        int[] dropTarget = new int[2];
        pointToCellExact(pixelX, pixelY, dropTarget);
        // A negative coordinate means the pointer maps outside the grid, so no reorder is offered.
        if (dropTarget[0] < 0 || dropTarget[1] < 0) {
            itemSolution.mIsSolution = false;
            return itemSolution;
        }
        //Get item position for solution;
        moveStateToSolution(recycle, dropTarget, itemSolution,direction);
        //Update the solution parameters.
        itemSolution.mDragViewX = dropTarget[0];
        // Both drop coordinates are read after moveStateToSolution, which may have clamped
        // dropTarget in place to the last occupied cell.
        itemSolution.mDragViewY = dropTarget[1];
        itemSolution.mDragViewSpanX = spanX;
        itemSolution.mDragViewSpanY = spanY;
        itemSolution.mIsSolution = true;

        return itemSolution;
    }

    @Override
    public boolean isNearestDropLocationOccupied(int pixelX, int pixelY, int spanX, int spanY, UINode dragView,
            int[] result) {
        return true;
    }

    /**
     * Fills itemSolution with a target cell for every child except the dragged one, whose target
     * goes into its mTmpCellX and mTmpCellY instead. Moving forward (start index below end),
     * children after start up to end step back one index. Moving backward, children from end up to
     * just before start step forward one. All other children keep their index. Example: start 1
     * and end 3 move indexes 2 and 3 to 1 and 2, and the dragged view to 3.
     */
    protected void moveStateToSolution(int[] reorderStartCell, int[] reorderEndCell,
            UICellItemConfiguration itemSolution,int[] directionVector) {

        int totalNum = this.getContainer().getChildrenCount();
        int startNum = getCountY() - 1 - reorderStartCell[1];
        startNum = reorderStartCell[0] + startNum * getCountX();
        int endNum = getCountY() - 1 - reorderEndCell[1];
        endNum = reorderEndCell[0] + endNum * getCountX();
        //limit the drop area
        if (endNum > totalNum - 1) {
            // Clamping also rewrites reorderEndCell, which simpleSwap reads back as the drop cell.
            endNum = totalNum - 1;
            reorderEndCell[0] = endNum % getCountX();
            reorderEndCell[1] = getCountY() - 1 - endNum / getCountX();
        }
        // Add items to the solution
        boolean down = startNum < endNum ? true : false;
        // Equal start and end indexes take the backward branch, whose range is then empty, so
        // every other child keeps its cell.
        for (int i = 0; i < totalNum; i++) {
            UICellView view = (UICellView) this.getContainer().getChildAt(i);
            int viewNum = view.mCellX + (getCountY() - 1 - view.mCellY) * getCountX();
            if (down) {
                directionVector[0] = 1;
                directionVector[1] = 0;
                if (viewNum > startNum && viewNum <= endNum) {
                    viewNum = viewNum - 1;
                    int newCellX = viewNum % getCountX();
                    int newCellY = getCountY() - 1 - viewNum / getCountX();
                    UICellAndSpan c = new UICellAndSpan(newCellX, newCellY, view.mSpanX, view.mSpanY);
                    itemSolution.add(view, c);
                } else if (viewNum == startNum) {
                    // The dragged view is not added to the solution; its target is kept in its
                    // temporary cell fields.
                    view.mTmpCellX = reorderEndCell[0];
                    view.mTmpCellY = reorderEndCell[1];
                } else {
                    // Children outside the range are still added at their unchanged cell.
                    int newCellX = viewNum % getCountX();
                    int newCellY = getCountY() - 1 - viewNum / getCountX();
                    UICellAndSpan c = new UICellAndSpan(newCellX, newCellY, view.mSpanX, view.mSpanY);
                    itemSolution.add(view, c);
                }
            } else {
                if (viewNum >= endNum && viewNum < startNum) {
                    directionVector[0] = -1;
                    directionVector[1] = 0;
                    viewNum = viewNum + 1;
                    int newCellX = viewNum % getCountX();
                    int newCellY = getCountY() - 1 - viewNum / getCountX();
                    UICellAndSpan c = new UICellAndSpan(newCellX, newCellY, view.mSpanX, view.mSpanY);
                    itemSolution.add(view, c);
                } else if (viewNum == startNum) {
                    view.mTmpCellX = reorderEndCell[0];
                    view.mTmpCellY = reorderEndCell[1];
                } else {
                    int newCellX = viewNum % getCountX();
                    int newCellY = getCountY() - 1 - viewNum / getCountX();
                    UICellAndSpan c = new UICellAndSpan(newCellX, newCellY, view.mSpanX, view.mSpanY);
                    itemSolution.add(view, c);
                }
            }
        }
    }

}
