/*
 * Fades the pages next to the current one to half opacity when a page control with positive page
 * spacing moves, and limits which pages are visited for drawing. The listener is registered from
 * outside and, on each callback, reads the owning page control by casting getParentNode, so this
 * container must sit directly under a UIPageControl. Begin-moving shows all pages, offset
 * callbacks blend opacities by drag progress, and end-moving stops the fade-in action, settles
 * opacities and turns show-all back off. isChildVisitable culls by position at unit scale and by
 * page index otherwise.
 */
package com.milarix.launcherframework.views;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.pagectrol.UIPageContainer;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlListener;

public class LFPageContainer extends UIPageContainer {
  /**
   * Name of the fade-in action stopped on every page when a move ends, so a running fade cannot
   * overwrite the opacity set there.
   */
  private static final String CELLLAYOUT_FADEIN_CHILD = "celllayout_fadein_child";
  private static final float CELLLAYOUT_FADEIN_DURATION = 0.5f;

  public UIPageControlListener getPageControlListener() {
    return mPageControlListener;
  }

  private UIPageControlListener mPageControlListener = new UIPageControlListener() {

    @Override
    public void onPageSwitch(UIPageControl pageControl, int startX) {

    }

    @Override
    public void onPageBeginMoving(UIPageControl pageControl) {
      // Show-all is turned on only when pages are spaced apart; onPageEndMoving turns it off again
      // under the same condition.
      if (pageControl.getPageSpacing() > 0) {
        pageControl.getTransition().setShowAllPage(true);
      }
    }

    @Override
    public void onPageEndMoving(UIPageControl pageControl) {
      UIPageControl pc = (UIPageControl) getParentNode();
      if (pageControl.getPageSpacing() > 0) {
        int totalPage = pc.getPageCount();
        if (totalPage == 0) return;

        int nextPage = pc.getCurrentPage();

        // With loopback, neighbours wrap: with 5 pages and current page 0, left is (0-1+5)%5=4 and
        // right is 1. Without loopback left becomes -1, which no loop index matches, so only the
        // right page is dimmed.
        int leftPage = pc.isLoopback() ? (nextPage - 1 + totalPage) % totalPage : nextPage - 1;
        int rightPage = pc.isLoopback() ? (nextPage + 1) % totalPage : nextPage + 1;

        for (int i = 0; i < pc.getPageCount(); i++) {

          UINode child = pc.getPageAt(i);

          child.stopActionByName(CELLLAYOUT_FADEIN_CHILD);

          // Neighbours rest at half opacity and every other page is fully opaque.
          if (i == leftPage || i == rightPage) {
            child.setOpacity(0.5f);
          } else {
            child.setOpacity(1.0f);
          }
        }

        pc.getTransition().setShowAllPage(false);
      } else {
        // Without spacing there is no dimming, so every page is reset to full opacity.
        for (int i = 0; i < pc.getPageCount(); i++) {

          UINode child = pc.getPageAt(i);

          child.stopActionByName(CELLLAYOUT_FADEIN_CHILD);

          child.setOpacity(1.0f);
        }
      }
    }

    @Override
    public void onPageOffset(UIPageControl pageControl) {
      UIPageControl pc = (UIPageControl) getParentNode();
      if (pageControl.getPageSpacing() > 0) {

        int totalPage = pc.getPageCount();
        if (totalPage == 0) return;
        int nextPage = pc.getCurrentPage();
        int leftPage = pc.isLoopback() ? (nextPage - 1 + totalPage) % totalPage : nextPage - 1;
        int rightPage = pc.isLoopback() ? (nextPage + 1) % totalPage : nextPage + 1;

        // These wraps run after left and right are computed, so they change only which node is
        // treated as current.
        if (nextPage == -1) {
          nextPage = totalPage - 1;
        }
        if (nextPage == totalPage) {
          nextPage = 0;
        }


        UINode child = pc.getPageAt(0);

        // x is the drag distance past the current page's start, and pecent its fraction of one
        // page width: with width 400 and x -100, pecent is 100%400/400 = 0.25.
        float x = -pageControl.getOffsetX() - pc.getCurrentPage() * pageControl.getPageSpacing();
        float pecent = Math.abs(x) % child.getWidth() / child.getWidth();

        UINode left = pc.getPageAt(leftPage);
        UINode current = pc.getPageAt(nextPage);
        UINode right = pc.getPageAt(rightPage);
        // Opacities change only when all three nodes are non-null.
        if (left != null && current != null && right != null) {
          // The blend is symmetric about the middle of the drag: pecent 0.25 gives current 0.875
          // and neighbours 0.625, and pecent 0.75 also gives current 0.875 and neighbours 0.625.
          if (pecent > 0.5f) {
            if (nextPage == totalPage) {
              current.setOpacity(1 - 0.5f * pecent);
              left.setOpacity((0.5f * pecent) + 0.5f);
              right.setOpacity((0.5f * pecent) + 0.5f);
            } else {
              current.setOpacity((0.5f * pecent) + 0.5f);
              left.setOpacity(1 - 0.5f * pecent);
              right.setOpacity(1 - 0.5f * pecent);
            }

          } else {
            current.setOpacity(1 - 0.5f * pecent);
            left.setOpacity((0.5f * pecent) + 0.5f);
            right.setOpacity((0.5f * pecent) + 0.5f);
          }
        }

      }
    }

    @Override
    public void onPageChanged(UIPageControl pageControl, int newPage) {

    }
  };

  /**
   * At unit scale a child is culled when its point, the centre if it ignores the anchor point,
   * lies more than one child width left or right of the page control or outside its height. At any
   * other scale the current page and its neighbours are always visitable and other children fall
   * back to super.
   */
  @Override
  public boolean isChildVisitable(UINode child) {
    UIPageControl pc = (UIPageControl) this.getParentNode();
    int totalPage = pc.getPageCount();
    if (totalPage == 0) {
      return super.isChildVisitable(child);
    }

    int nextPage = pc.getCurrentPage();
    // Without loopback neighbours are clamped: current page 0 gives left 0, and the last page
    // gives right equal to itself.
    int leftPage = pc.isLoopback() ? (nextPage - 1 + totalPage) % totalPage : nextPage < 1 ? 0 : nextPage - 1;
    int rightPage = pc.isLoopback() ? (nextPage + 1) % totalPage : nextPage >= totalPage - 1 ? totalPage - 1 : nextPage + 1;

    if (pc.getScaleX() == 1.0f && pc.getScaleY() == 1.0f) {
      try {
        float[] result = new float[2];
        if (child.isIgnoreAnchorPointForPosition()) {
          result[0] = child.getX() + child.getWidth() / 2;
          result[1] = child.getY() + child.getHeight() / 2;
        } else {
          result[0] = child.getX();
          result[1] = child.getY();
        }


        child.getParentNode().convertToWorldSpace(result);


        pc.convertToNodeSpace(result);

        if (result[0] < -child.getWidth() || result[0] > (pc.getWidth() + child.getWidth())) {
          return false;
        }

        if (result[1] < 0.0f) {
          return false;
        }

        if (result[1] > pc.getHeight()) {
          return false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      int pageIndex = pc.indexOfPage(child);
      if (pageIndex == nextPage || pageIndex == leftPage || pageIndex == rightPage) {
        return true;
      }
    }

    return super.isChildVisitable(child);
  }
}
