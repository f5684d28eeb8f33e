/*
 * Callback that reports either a list of widget info items or a failure with no detail.
 */
package com.melrelix.livesdk.modules.lqwidget;

import com.melrelix.livesdk.modules.lqwidget.model.LqWidgetInfo;

import java.util.List;

public interface LqWidgetListener {
    public void onSuccess(List<LqWidgetInfo> widgetInfos);
    public void onErr();
}
