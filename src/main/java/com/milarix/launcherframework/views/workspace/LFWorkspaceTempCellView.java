/*
 * Subclasses UICellView without adding members, giving it a distinct type here.
 */
package com.milarix.launcherframework.views.workspace;

import com.milarix.uiengine.widgets.celllayout.UICellView;

public class LFWorkspaceTempCellView extends UICellView {
}
