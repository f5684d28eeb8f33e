package com.milarix.uiengine.widgets.scrollable;

/**
 * The scroller reads getStepVal for each axis while IsGoing stays true.
 */
public interface percentageProcess {

    /**
     * 是否仍在进行中
     * @return 仍在进行中时为 true
     */
    boolean IsGoing();

    /**
     * 获取进展的步进值
     * @return 进展的步进值
     */
    float getStepVal();

    void reset();
}
