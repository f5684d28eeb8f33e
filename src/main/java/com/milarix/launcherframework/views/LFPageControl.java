/*
 * Page control that plays a one-shot preview of a transition effect, "barrel", by snapping to a
 * neighbour page and back. It creates an LFPageContainer as its page container and registers that
 * container's listener plus its own preview adapter. status moves from FINISH to GO in
 * previewBarrel, to BACK after the first move ends, and to FINISH after the return move ends.
 * Touch and stage input are blocked for the whole preview, and beforeRender releases input
 * interception once afterwards.
 */
package com.milarix.launcherframework.views;

import com.milarix.uiengine.nodes.UIStage;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.pagectrol.UIPageControl;
import com.milarix.uiengine.widgets.pagectrol.UIPageControlAdapter;

public class LFPageControl extends UIPageControl {

    private static final int BACK_STATUS = 2;
    private static final int FINISH_STATUS = 3;
    private static final int GO_STATUS = 1;

    public static final double DRAG_SLOP_ANGLE = 60;


    private int status = FINISH_STATUS;//默认状态

    /**
     * Has no initializer, so it keeps whatever onCreatePageContainer stored; the constructor
     * dereferences it.
     */
    private LFPageContainer mLFPageContainer;

    protected float mPagePreviewSnapAnimationDuration = 1.0f;

    public LFPageControl() {
        this.addListener(mLFPageContainer.getPageControlListener());
        this.addListener(mPreviewAdapter);
    }

    /**
     * Drives the preview state machine from move callbacks: the page recorded when the outbound
     * move starts is the target of the return snap.
     */
    private UIPageControlAdapter mPreviewAdapter = new UIPageControlAdapter() {

        private int srcPage=-1;

        @Override
        public void onPageEndMoving(UIPageControl pageControl) {

            if (status == GO_STATUS) {
                snapToPage(srcPage, mPagePreviewSnapAnimationDuration);
                status = BACK_STATUS;
            } else if (status == BACK_STATUS) {
                srcPage = -1;
                UIStage.getInstance().setInterceptTouch(false);
                UIStage.getInstance().setInterceptKeypad(false);
                enableTouch();
                status = FINISH_STATUS;
                // Marks that beforeRender must clear stage input interception on the next frame
                // where touch or keypad is still intercepted.
                isDirty=true;
            }
        }


        @Override
        public void onPageBeginMoving(UIPageControl pageControl) {
            if(status==GO_STATUS){
                // The return move starts in BACK status, so srcPage is not overwritten by it.
                srcPage=mCurrentPage;
            }
        }

    };

    private boolean isDirty=false;

    @Override
    public void beforeRender() {
        super.beforeRender();

        if(isDirty  && (UIStage.getInstance().isInterceptTouch() || UIStage.getInstance().isInterceptKeypad())){
            isDirty=false;
            UIStage.getInstance().setInterceptInput(false);
        }
    }

    @Override
    protected UIView onCreatePageContainer() {
        mLFPageContainer = new LFPageContainer();
        return mLFPageContainer;
    }

    /**
     * 此方法用于预览
     *
     */
    public void previewBarrel(int barrelID) {
        //如果正处于动画状态,或者页面个数小于1,全返回
        if(status!=FINISH_STATUS||getPageCount()<1){
            return;

        }

        // These three effect IDs get a 1.0 second snap, every other ID 0.55 seconds.
        if (barrelID == 27
                || barrelID == 28
                || barrelID == 29) {
            mPagePreviewSnapAnimationDuration = 1.0f;
        } else {
            mPagePreviewSnapAnimationDuration = 0.55f;
        }


        // The preview starts only when the control is idle; otherwise it returns after having
        // changed only the duration, with status left at FINISH.
        if (!mPressed && !isMoving() && mScroller.isFinished()) {

            //设置动画样式
            this.setTransitionEffect(barrelID);
            this.initTransitionEffect(this.getTransitionEffect());

            //重置属性(会阻止触屏事件)
            resetBarrel();

            //如果只有一个页面,刷新动画
            if (1 == mPageCount) {
                // A single page has no neighbour to snap to, so the effect is shown with a quarter
                // of the duration, for example 0.55/4 = 0.1375 seconds.
                ShowEffect(mPagePreviewSnapAnimationDuration/4);
            } else if (this.mCurrentPage == 0) {
                // Page 0 goes forward and any other page goes back one, so the target always
                // exists without wrapping.
                this.snapToPage(this.mCurrentPage + 1,
                        mPagePreviewSnapAnimationDuration);
            } else {
                this.snapToPage(this.mCurrentPage - 1,
                        mPagePreviewSnapAnimationDuration);
            }

        }
    }
    /**
     * 重置桶
     */
    private void resetBarrel() {
        // Setting GO before moving makes onPageBeginMoving record the source page for the return
        // snap.
        status = GO_STATUS;
        disableTouch();
        UIStage.getInstance().setInterceptTouch(true);
        UIStage.getInstance().setInterceptKeypad(true);
    }

}
