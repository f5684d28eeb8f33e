package com.milarix.uiengine.barrels;

import com.milarix.uiengine.graphics.UICullingType;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.widgets.common.UICellProtocol;

/**
 * 实现转场动画的基础类
 * UIBarrel由于对对象的基础属性、效果等进行处理，保证对象的观感符合要求
 * 
 */
public class UIBarrel {
	/**
	 * 是否始终显示全部页面
	 */
	protected boolean mShowAllPage = false;

	/**
	 * 是否启用剔除特殊节点
	 */
	public boolean mIsEnableKickOutSpecialNode = false;

	/**
	 * 当前布局的页数
	 */
	protected int mPageCount;

	/**
	 * 每个页面的高度
	 */
	protected float mPageHeight;

	/**
	 * 每个页面的宽度
	 */
	protected float mPageWidth;

	/**
	 * 页面之间的间隔值
	 */
	protected float mPageSpacing;

	/**
	 * 布局是否为垂直布局
	 */
	protected boolean mVertical;

	/**
	 * 方格布局
	 */
	protected UICellProtocol mCellLayout;

	/**
	 * 拖动的数据
	 */
	protected float mDummyOffset;

	/**
	 * 创建新的 barrel 属性
	 * @return 新的 UIBarrelProperty
	 */
	public UIBarrelProperty createProperty() {
		return new UIBarrelProperty();
	}

	/**
	 * 获取是否始终显示全部页面
	 * 
	 * @return 如果始终显示全部页面返回true
	 */
	public boolean isShowAllPage() {
		return mShowAllPage;
	}

	/**
	 * 获取当前 Barrel 的剪裁类型, 注意如果不是 UICullingType.CULLING_TYPE_NONE 那么对应的布局参数也要一并修改
	 * @return 剪裁类型
	 */
	public UICullingType getCullingType() {
		return UICullingType.CULLING_TYPE_NONE;
	}

	/**
	 * 设置是否始终显示全部页面
	 * 
	 * @param showAllPage 是否始终显示全部页面
	 */
	public void setShowAllPage(boolean showAllPage) {
		this.mShowAllPage = showAllPage;
	}

	/**
	 * 初始化 Transition 需要的数据，具体见成员
	 * @param isVertical
	 * @param pageWidth
	 * @param pageHeight
	 * @param pageSpacing
	 * @param pageCount
	 * @param dummyOffset
	 * @param cellLayout
	 */
	public void onInitTransition(boolean isVertical, float pageWidth, float pageHeight, float pageSpacing,
			int pageCount, float dummyOffset, UICellProtocol cellLayout) {
		// Must run before onTransition, which reads mVertical and mDummyOffset.
		this.mVertical = isVertical;
		this.mPageWidth = pageWidth;
		this.mPageHeight = pageHeight;
		this.mPageSpacing = pageSpacing;
		this.mPageCount = pageCount;
		this.mDummyOffset = dummyOffset;
		this.mCellLayout = cellLayout;
	}

	/**
	 * 转场之后的回调，释放布局的引用
	 * 
	 * {@link #onInitTransition(boolean, float, float, float, int, float, UICellProtocol)}
	 */
	public void onDeinitTransition() {
		// Only the layout reference is released; the page metrics stay until the next init.
		mCellLayout = null;
	}

	/**
	 * 转场回调函数
	 * 
	 * @param property  要处理的节点属性
	 */
	public void onTransition(UIBarrelProperty property) {
		// Displacement relative to where the node started; e.g. mDummyOffset 300 with mStartOffset
		// 100 moves the node by 200.
		float offset = mDummyOffset - property.mStartOffset;
		UINode node = property.mTarget;
		// Vertical layouts move only Y, horizontal ones only X.
		if (this.mVertical) {
			// When the anchor point is ignored, the offset becomes the position itself; otherwise
			// it is added to the origin coordinate.
			node.setY(node.isIgnoreAnchorPointForPosition() ? offset : node.getOriginY() + offset);
		} else {
			node.setX(node.isIgnoreAnchorPointForPosition() ? offset : node.getOriginX() + offset);
		}
	}
}
