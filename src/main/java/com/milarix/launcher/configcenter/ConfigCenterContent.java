/*
 * Base content view for a theme-center tab that lays items out in a UICellLayout inside a
 * scrolling SpringContainer. layoutTab reads sizes and spacing from XML on its first call only.
 * Subclasses fill layoutAttr (buildLayoutAttr computes one) plus countX, countY and the cell
 * sizes, and layoutCells then sizes the grid and swaps it into the scroll view. ensureInitialized
 * calls initializeContent until it reports success, and release destroys the spring physics and
 * clears that flag. beforeRender advances the spring each frame while one exists.
 */
package com.milarix.launcher.configcenter;

import android.content.res.Configuration;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcher.spring.SpringContainer;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperResourcesAdapter;
import com.milarix.launcherframework.utils.LFRectangle;
import com.milarix.launcherframework.utils.LFScreenOrientaionUtils;
import com.milarix.launcherframework.views.celllayout.LFCellLayoutAttrData;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.SpringPhys;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;

/**
 * 桌面设置-主题中心-ContentView
 */
public abstract class ConfigCenterContent extends UIView {
	// 按下时的弹性手势管理
	protected SpringPhys springPhys;

	// 回掉
	protected ConfigCenterCallback callback;

	protected LFCellLayoutAttrData layoutAttr; // 存放celllayout布局所需属性
	// 道具布局
	protected XmlReader.Element layoutElement;
	protected float marginH; // 左右间距
	protected float gapH; // 横向item间隔
	protected float itemWidth;
	protected float itemHeight;
	protected float itemMarginY;// 设置数据居中
	protected float itemMarginX;// 设置数据居中
	
	// childs
	protected SpringContainer scrollView;
	protected UICellLayout cellLayout;
	
	// Theme资源管理器
	protected WallpaperResourcesAdapter resourceAdapter;
	
	// 窗口尺寸
	protected int portraitWidth;
	protected int portraitContentHeight;
	protected int landscapeWidth;
	protected int landscapeContentHeight;
	// 缩放的倍数
	protected float scaleFactor;
	// Title
	protected String title;
	// 一行默认最少显示item个数
	protected int minCellCount;
	// cell的宽度
	protected int cellWidth;
    // cell的高度
    protected int cellHeight;
    // 一行默认最多显示item个数
    protected int maxCellCount;
    // 列数
    protected int columnCount;
    // 行数
    protected int rowCount;
    // page数
    protected int pageCount;
    // 界面尺寸
    protected LFRectangle bounds;
    // 实际Item展示的主要区域
    protected LFRectangle clipBounds;

	
	
	public ConfigCenterContent(ConfigCenterCallback callback) {
		super();
		enableTouch();

		this.callback = callback;
	}
	
	
	protected int selectedIndex = -1;
    
	
	protected int getVisibleNumber() {
		int orientation = LFScreenOrientaionUtils.getOrientation();
		// Any orientation other than portrait, including an undefined one, uses the landscape
		// count.
		return orientation == Configuration.ORIENTATION_PORTRAIT ? portraitVisibleNumber : landscapeVisibleNumber;
	}
	
	
	protected int cellWidthValue = 0;;
	
	protected int cellHeightValue = 0;;
	
	/**
	 * countX and countY start at -1, so layoutCells needs them, layoutAttr and the cell size
	 * values set to real values before it runs.
	 */
	protected int countX = -1;
	
	protected int countY = -1;
	
	protected int portraitVisibleNumber = 3; // 默认的可见个数(Portrait)
	
	protected int landscapeVisibleNumber = 3; // 默认的可见个数(Landscape)
	
	private boolean initialized = false;
	
	public void setResourceAdapter(WallpaperResourcesAdapter resourceAdapter) {
		this.resourceAdapter = resourceAdapter;
	}

	@Override
	public void beforeRender() {
		super.beforeRender();
		
		if (springPhys != null) {
			springPhys.update();
			springPhys.getData();
		}
	}
    
	/**
	 * 界面内容布局
	 * 
	 * @param portraitWidth
	 * @param	portraitHeight
	 * @param landscapeWidth
	 * @param landscapeHeight
	 * @param parent
	 */
	public void layoutTab(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight,
			XmlReader.Element parent) {
		// 首次调用时读取xml的值
		this.portraitWidth = portraitWidth;
		this.landscapeWidth = landscapeWidth;
		// Only the first call reads the XML. Later calls update the widths but keep the stored
		// element and heights. The height arguments are not used: the size comes from
		// tab_content_height.
		if (layoutElement == null) {
			layoutElement = parent;
			readAttributes(parent, true);
		}
		this.setSize(this.portraitWidth, this.portraitContentHeight);
	}
	
	
	protected void readAttributes(XmlReader.Element parent, boolean isPortrait) {
		// The two int attributes fall back to 456 and 200, but the four getFloat/getInt lookups
		// below have no default, so libGDX throws if one is missing; isPortrait is not read.
		portraitContentHeight = parent.getIntAttribute("tab_content_height", 456);
		landscapeContentHeight = parent.getIntAttribute("landscape_tab_content_height", 200);
		marginH = parent.getFloat("margin_h");
		gapH = parent.getFloat("gap_h");
		portraitVisibleNumber = parent.getInt("visible_number");
		landscapeVisibleNumber = parent.getInt("landscape_visible_number");
	}
	
	protected int getSelectedIndex() {
		return selectedIndex;
	}

    protected void layoutCells() {
        // Grid size is the cells plus the gaps between them plus padding. For example, countX 3,
        // cellWidthValue 100, gapX 20 and padding 10 on each side give 300 + 40 + 20 = 360.
        int width = countX * cellWidthValue + (countX - 1) * layoutAttr.gapX + layoutAttr.paddingLeft + layoutAttr.paddingRight;
        layoutAttr.width = width;
        int height = countY * cellHeightValue + (countY - 1) * layoutAttr.gapY + layoutAttr.paddingTop + layoutAttr.paddingBottom;
        layoutAttr.height = height;
        int scrollViewWidth = (int) getWidth();
        int scrollViewHeight = height;
        
        // ScrollView
        setScrollContent(createCellLayout(countX, countY), scrollViewWidth, scrollViewHeight);
    }
	
	
	protected void setScrollContent(UIView contentView, float width, float height) {
		if (scrollView == null) {
			scrollView = new SpringContainer();
			scrollView.setScrollEnabled(true);
			scrollView.setSpringTime(0.1f);
		} else {
			scrollView.removeFromParent();
			
			UINode oldContent = scrollView.findContentChild("config_center_scrollview");
			if (oldContent != null) {
				oldContent.removeAllChildren();
				oldContent.removeFromParent();

				oldContent.dispose();
			}
		}
				
		scrollView.setSize(width, height);
		
		// Centres the scroll view vertically: a 456-high view holding a 360-high grid places it at
		// y = 48.
		scrollView.setPosition(0, (getHeight() - height) / 2);
		// This name is how the next call finds, empties and disposes this content.
		contentView.setName("config_center_scrollview");
		scrollView.addContentChild(contentView);
		
		addChild(scrollView);
	}
	
	protected UICellLayout createCellLayout(int countX, int countY) {
        // A disposed layout cannot be reused, so a new one is built. Otherwise the same instance
        // is reset with touch disabled during the rebuild, and touch is enabled again below.
        if (cellLayout == null || cellLayout.isDisposed()) {
            cellLayout = newCellLayout(layoutAttr.width, layoutAttr.height, 0, layoutAttr.paddingTop, 0, layoutAttr.paddingBottom,
                    countX, countY, cellWidthValue, cellHeightValue, layoutAttr.gapX, layoutAttr.gapY, layoutAttr.gapX,
                    layoutAttr.gapY);
        } else {
            cellLayout.disableTouch();

            cellLayout.removeFromParent();
            cellLayout.removeAllViews();

            cellLayout.updateCellLayout(layoutAttr.width, layoutAttr.height, 0, layoutAttr.paddingTop, 0, layoutAttr.paddingBottom,
                    countX, countY, cellWidthValue, cellHeightValue, layoutAttr.gapX, layoutAttr.gapY, layoutAttr.gapX,
                    layoutAttr.gapY);
        }
        cellLayout.enableTouch();

        return cellLayout;
    }


     protected UICellLayout newCellLayout(int width, int height, int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom, int cellCountX, int cellCountY, int cellWidth, int cellHeight, int defGapX, int defGapY,
            int minGapX, int minGapY) {
        UICellLayout cellLayout = new UICellLayout(width, height, paddingLeft, paddingTop, paddingRight, paddingBottom,
                cellCountX, cellCountY, cellWidth, cellHeight, defGapX, defGapY, minGapX, minGapY);
        return cellLayout;
    }


	
	public void ensureInitialized(){
		if (!initialized) {
			// A false result leaves initialized unset, so the next call tries again.
			initialized = initializeContent();
		}
	}
	
	protected abstract boolean initializeContent();
	
    protected void release() {
        // The field is cleared before destroy, so beforeRender stops updating it. Resetting
        // initialized makes the next ensureInitialized rebuild the content.
        SpringPhys temp = springPhys;
        springPhys = null;
        if (temp != null){
            temp.destroy();
        }

        initialized = false;
    }
	
	
	 protected LFCellLayoutAttrData buildLayoutAttr(int countX, int countY, float width, float height, float itemWidth, float itemHeight,
	            float itemMarginY,
	            float surplusY,
	            float marginH,
	            float itemMarginH) {
	        // Data
	        LFCellLayoutAttrData data = new LFCellLayoutAttrData();
	        data.width = (int) width;
	        data.height = (int) height;

	        // Count
	        data.cellCountX = countX;
	        data.cellCountY = countY;
	       
	        // Item
	        float _gapHeight = 0.0f;
	        // With more than one row, the leftover height is split into equal gaps. For example,
	        // height 400, two rows of 150, itemMarginY 20 and surplusY 30 give (400 - 300 - 50) /
	        // 1 = 50. In this branch -1 enters the formula as a plain number.
	        if (data.cellCountY > 1) {
	            _gapHeight = (height - data.cellCountY * itemHeight - itemMarginY - surplusY) / (data.cellCountY - 1);
	        } else if (itemMarginY == -1 && surplusY == -1) {
	            // With a single row and both margins at -1, the item is centred; for example,
	            // height 200 and item height 150 give 25 above and 25 below.
	            itemMarginY = surplusY = (height - itemHeight) / 2;
	        } else if (surplusY == -1) {
	            surplusY = height - itemHeight - itemMarginY;
	        } else {
	            // This branch also covers itemMarginY = -1 with a real surplusY: the given
	            // surplusY is kept and the top margin takes the rest.
	            itemMarginY = height - itemHeight - surplusY;
	        }
	 
	        // Margin
	        data.paddingLeft = data.paddingRight = (int) marginH;
	        data.paddingTop = (int) itemMarginY;
            data.paddingBottom = (int) surplusY;
		
	        // Gap
	        data.gapX = (int) (itemMarginH);
	        data.gapY = (int) (_gapHeight);
	        return data;
	    }
}
