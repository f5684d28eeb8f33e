/*
 * Draws one sprite per page in a horizontal row. The current page uses the selected texture and
 * every other page uses the normal one. The page-control events initWithPages, onPageAdded,
 * onPageRemoved and onPageAllRemoved update pageCount and currentPage and then call
 * resizeAndRebuildDots, which sets the size and rebuilds every sprite. onPageChanged only
 * rebuilds, because the count and size stay the same. Spacing and textures given through the
 * setters are used at the next rebuild.
 */
package com.milarix.uiengine.widgets.pagectrol;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;

import java.util.ArrayList;

/**
 * 采用圆点结构表示页面数量的分页控件。
 */
public final class UIDotPageIndicator extends UIPageIndicator {

	/**
	 * Sprites currently added as children, in page order; each rebuild disposes all of them and
	 * replaces them.
	 */
	private final ArrayList<UISprite> dotSprites;

	private TextureRegion dotTexture;
	private TextureRegion selectedDotTexture;

	private float dotSpacing;

	private int pageCount;
	private int currentPage;

	/**
	 * 构造函数。
	 */
	protected UIDotPageIndicator() {
		super();

		this.dotSprites = new ArrayList<UISprite>(10);

		this.mAnchorPointX = 0.5f;
		this.mAnchorPointY = 0.5f;

		this.pageCount = 0;
		this.currentPage = 0;
		// The default gap scales with screen density: a density of 1.5 gives 6 units between dots.
		this.dotSpacing = Gdx.graphics.getDensity() * 4.0f;
	}

	/**
	 * 构造函数。
	 * 
	 * @param normalTexture 普通圆点的纹理区域
	 * @param selectedTexture 选中时的圆点纹理区域
	 */
	public UIDotPageIndicator(TextureRegion normalTexture, TextureRegion selectedTexture) {
		this();

		this.dotTexture = normalTexture;
		this.selectedDotTexture = selectedTexture;
	}

	/**
	 * 重新构建圆点
	 */
	private void rebuildDots() {
		// Old dots are removed and disposed before new ones are made, so a rebuild leaves no stale
		// children. Both texture regions must be set before any rebuild, even with zero pages,
		// because their sizes are read below.
		this.removeAllChildren();
		for (UISprite sprite : this.dotSprites) {
			sprite.dispose();
		}
		this.dotSprites.clear();

		// Every slot uses the larger of the two textures, so normal and selected dots share one
		// grid.
		float dotWidth = Math.max(this.dotTexture.getRegionWidth(), this.selectedDotTexture.getRegionWidth());
		float dotHeight = Math.max(this.dotTexture.getRegionHeight(), this.selectedDotTexture.getRegionHeight());

		// 重建圆点
		float x = dotWidth / 2;
		float y = dotHeight / 2;
		UISprite sprite = null;
		for (int i = 0; i < pageCount; i++) {
			// A currentPage outside 0..pageCount-1 leaves every dot with the normal texture.
			if (this.currentPage == i) {
				sprite = new UISprite(this.selectedDotTexture);
			} else {
				sprite = new UISprite(this.dotTexture);
			}
			// The tag is the page index. With slot width 10 and spacing 4, the left edges land at
			// 0, 14 and 28.
			sprite.setPosition(x - dotWidth / 2, y - dotHeight / 2);
			sprite.setTag(i);
			this.addChild(sprite);
			this.dotSprites.add(sprite);
			x += this.dotSpacing + dotWidth;
		}
	}

	/**
	 * 重新计算大小，并重绘所有圆点。
	 */
	private void resizeAndRebuildDots() {
		// 计算大小
		if (pageCount <= 0) {
			// A count of zero or below collapses the size to zero.
			this.setSize(0.0f, 0.0f);
		} else {
			float dotWidth = Math.max(this.dotTexture.getRegionWidth(), this.selectedDotTexture.getRegionWidth());
			float dotHeight = Math.max(this.dotTexture.getRegionHeight(), this.selectedDotTexture.getRegionHeight());
			// The width is the slots plus the gaps between them: 3 pages of width 10 with spacing
			// 4 give 3*10 + 2*4 = 38.
			this.setSize(dotWidth * pageCount + (pageCount - 1) * dotSpacing, dotHeight);
		}

		// 重新构建圆点
		rebuildDots();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.nodes.UIView#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();

		this.dotTexture = null;
		this.selectedDotTexture = null;

		this.dotSprites.clear();
	}

	/**
	 * 获得点间距。
	 * 
	 * @return 点间距
	 */
	public float getDotSpacing() {
		return (dotSpacing);
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageIndicator#initWithPages(int, int)
	 */
	@Override
	public void initWithPages(int pageCount, int currentPage) {
		this.pageCount = pageCount;
		this.currentPage = currentPage;
		resizeAndRebuildDots();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageIndicator#onPageAdded(int)
	 */
	@Override
	public void onPageAdded(int index) {
		// The insert position is not used, and currentPage keeps its value.
		this.pageCount++;
		resizeAndRebuildDots();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageIndicator#onPageAllRemoved()
	 */
	@Override
	public void onPageAllRemoved() {
		this.pageCount = 0;
		this.currentPage = 0;
		resizeAndRebuildDots();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageIndicator#onPageChanged(int)
	 */
	@Override
	public void onPageChanged(int currentPage) {
		// The count is unchanged, so only the textures need swapping and the size is left alone.
		this.currentPage = currentPage;
		rebuildDots();
	}

	/*
	 * (non-Javadoc)
	 * @see com.milarix.uiengine.widgets.pagectrol.UIPageIndicator#onPageRemoved(com.milarix.
	 * uiengine.nodes .UINode, int)
	 */
	@Override
	public void onPageRemoved(UINode child, int index) {
		// The removed index is not used, and currentPage keeps its value.
		this.pageCount--;
		resizeAndRebuildDots();
	}

	/**
	 * 设置点的间距。
	 * 
	 * @param dotSpacing 点的间距
	 */
	public void setDotSpacing(float dotSpacing) {
		// Takes effect at the next rebuild; dots already built are not moved.
		this.dotSpacing = dotSpacing;
	}

	/**
	 * 设置圆点纹理。
	 * 
	 * @param normalTexture 普通状态的圆点纹理
	 * @param selectedTexture 选中状态的圆点纹理
	 */
	public void setDotTextureRegion(TextureRegion normalTexture, TextureRegion selectedTexture) {
		this.dotTexture = normalTexture;
		this.selectedDotTexture = selectedTexture;
	}

}
