/*
 * Exchange cell layout used inside a folder. It builds its cells in a FolderExchangeCellContainer,
 * switches off reorder hint animations, and can find the folder's add button among its children.
 * An add button is a shortcut whose component package name equals a fixed marker string.
 */
package com.milarix.launcherframework.views.folder;

import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ShortcutItemInfo;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.celllayout.UICellContainer;
import com.milarix.uiengine.widgets.celllayout.UICellItemConfiguration;

import java.util.ArrayList;

/**
 * Cell layout used inside a folder.
 *
 */
public class FolderExchangeCellLayout extends LFExchangeCellLayout {

    /**
     * Constructor.
     *
     * @param width
     * @param height
     * @param paddingLeft
     * @param paddingTop
     * @param paddingRight
     * @param paddingBottom
     * @param columns
     * @param rows
     * @param cellWidth
     * @param cellHeight
     * @param wSpace
     * @param hSpace
     * @param wGap
     * @param hGap
     */
    public FolderExchangeCellLayout(int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
            int columns, int rows, int cellWidth, int cellHeight, int wSpace, int hSpace, int wGap, int hGap) {
        // All geometry is passed unchanged to LFExchangeCellLayout.
        super(width, height, paddingLeft, paddingTop, paddingRight, paddingBottom, columns, rows, cellWidth, cellHeight, wSpace, hSpace, wGap,
                hGap);
    }

    @Override
    protected UICellContainer onCreateCellContainer() {
        return new FolderExchangeCellContainer();
    }

    @Override
    protected void beginOrAdjustHintAnimations(UICellItemConfiguration solution, UINode dragView) {
        // No reorder hint animations inside a folder.
    }

    @Override
    protected void completeAndClearReorderHintAnimations() {
        // do nothing.
    }

	/**
	 * Scans the container's children in order and returns the first LauncherItemView that is an
	 * add button. Nodes that are not launcher items are skipped, and null is returned when no add
	 * button is present.
	 */
	public LauncherItemView getAddButton() {
		ArrayList<UINode> children = mContainer.getChildren();
		for (UINode childNode : children) {

			if (!(childNode instanceof LauncherItemView)) {
				continue;
			}
			LauncherItemView launcherItemView = (LauncherItemView) childNode;

			boolean flag = isAddButton(launcherItemView);
			if (flag) {
				return launcherItemView;
			}
		}
		return null;
	}

	@Override
	public void setHeight(float h) {
		super.setHeight(h);
	}
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
	}
	
	private boolean isAddButton(LauncherItemView launcherItemView) {
		ItemInfo itemInfo = launcherItemView.getItemInfo();
		return isAddButton(itemInfo);
	}

	/**
	 * Items that are not shortcuts, and shortcuts with no component name, are never add buttons.
	 */
	private boolean isAddButton(ItemInfo itemInfo) {
		if (itemInfo instanceof ShortcutItemInfo) {
			ShortcutItemInfo shortcutItemInfo = (ShortcutItemInfo) itemInfo;
			if(shortcutItemInfo.getComponentName()!=null){
				if (shortcutItemInfo.getComponentName().getPackageName().equals("aa.bb")) {
					return true;
				} else {
					return false;
				}
			}

		}
		return false;
	}

}
