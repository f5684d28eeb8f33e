/*
 * Cell container for folder layouts that treats every child as visitable, whatever the base class
 * would decide. Visibility changes go straight to the base class.
 */
package com.milarix.launcherframework.views.folder;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellContainer;

/**
 * Folder cell container.
 *
 */
public class FolderExchangeCellContainer extends UICellContainer {

    /*
     * (non-Javadoc)
     * @see com.milarix.uiengine.widgets.celllayout.UICellContainer#isChildVisitable(com.milarix.uiengine.nodes.UINode)
     */
    @Override
    public boolean isChildVisitable(UINode child) {
    	return true;
    }

    /*
     * (non-Javadoc)
     * @see com.milarix.uiengine.widgets.celllayout.UICellContainer#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
    }
}
