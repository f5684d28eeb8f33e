package com.melrelix.livesdk.modules.lqwidget.model;

/**
 * A desktop widget the store offers.
 */
public class LqWidgetInfo {
}
