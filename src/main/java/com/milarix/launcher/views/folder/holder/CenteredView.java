/*
 * Page container that puts every child added to it at its own centre, measured from the size it
 * has when the child is added.
 */
package com.milarix.launcher.views.folder.holder;

import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;

public class CenteredView extends UIView {

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        setSize(width, height);
    }

    @Override
    public void addChild(UINode node) {
        super.addChild(node);

        // Children already added are not moved by a later resize, so the size must be set before
        // the child is added.
        node.setPosition(getWidth() / 2f, getHeight() / 2f);
    }
}
