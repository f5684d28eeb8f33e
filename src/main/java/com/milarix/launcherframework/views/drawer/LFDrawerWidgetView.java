/*
 * Builds one drawer cell for a widget or shortcut entry: an icon area stacked above a text area.
 * The text area holds a title label and, unless the title equals the localized "all widgets"
 * string, a span label such as " 4 x 2". The constructor stores sizes, margins, colors and
 * alignment, and registers the view for theme, language and font notifications. setItemInfo must
 * run first to set the title strings, then createWidgetUINode to build the containers, which
 * onReceive, getContentView and the visibility setter all use. onReceive rebuilds the title on a
 * language change and swaps its font on a font change, and dispose unregisters and releases every
 * child.
 */
package com.milarix.launcherframework.views.drawer;

import android.content.Context;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.factory.LFSolidTextFactory;
import com.milarix.launcherframework.factory.LFTextFactory;
import com.milarix.launcherframework.font.TextWidthChecker;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.nodes.LauncherItemView;
import com.milarix.launcherframework.utils.LFActivityUtils;
import com.milarix.launcherframework.views.drawer.utils.LFDrawerTextManager;
import com.milarix.launcherframework.views.icon.LFIconConfigManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.font.UIFont.HAlignment;
import com.milarix.uiengine.font.UIFont.VAlignment;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 *
 * 功能描述 ：LFDrawerWidgetView  控制Drawer小部件的创建，包括创建所有的小部件和Widget
 */
public abstract class LFDrawerWidgetView extends LauncherItemView implements UINotificationListener {
	/**
	 * Node names given to the two containers; clone() finds the text container by the text name to
	 * hide it on the copy.
	 */
	public static final String HS_DRAWER_WIDGET_VIEW_ICON = "HSDrawerWidgetView_icon";
	public static final String HS_DRAWER_WIDGET_VIEW_TEXT = "HSDrawerWidgetView_text";

	/**
	 * Values matched against mWidgetNameAlign in both layout blocks; a string matching none of
	 * them leaves the labels where they were created.
	 */
	public static final String DRAWER_WIDGET_TITLE_ALIGNMENT_LEFT_TOP = "left_top";
	public static final String DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_TOP = "center_top";
	public static final String DRAWER_WIDGET_TITLE_ALIGNMENT_RIGHT_TOP = "right_top";
	public static final String DRAWER_WIDGET_TITLE_ALIGNMENT_LEFT_BOTTOM = "left_bottom";
	public static final String DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_BOTTOM = "center_bottom";
	public static final String DRAWER_WIDGET_TITLE_ALIGNMENT_RIGHT_BOTTOM = "right_bottom";
	/**
	 * Set by setItemInfo with a leading space, e.g. spanX 4 and spanY 2 give " 4 x 2".
	 */
	protected String widgetSpanTitle; // Widget的尺寸
	/**
	 * Starts as the item-info title and is replaced by the localized title when a language change
	 * is handled.
	 */
	protected String widgetTitle; // Widget的名称
	protected UISprite mIcon;
	protected UIView mIconContainer;
	protected UITextLabelTTF mWidgetName;

	protected UIView mNameContainer;
	protected UITextLabelTTF mWidgetSpanName;

	protected UISprite mDragView;

	/**
	 * These flags are only reset here and by clearState.
	 */
	protected boolean uninstall = false; // 卸载App
	protected boolean isHide = false; // 隐藏
	protected boolean hide = false; // 隐藏
	protected boolean show = false;

	// widget字体大小
	protected float mWidgetTitleFontSize;
	protected float mWidgetSpanTitleFontSize;

	protected String mWidgetTitleColor;
	protected String mWidgetSpanTitleColor;

	protected int mWidgetNameMarginLeft;
	protected int mWidgetNameMarginRight;
	protected int mWidgetNameMarginTop;
	protected int mWidgetNameMarginBottom;
	protected int mWidgetCellWidth; // 宽
	protected int mWidgetCellHeight; // 长
	protected int mWidgetIconWidth = -1;
	protected int mWidgetIconHeight = -1;

	/**
	 * Set in createWidgetUINode only when a context exists; onReceive passes it to getString for
	 * item infos that are none of the three known subtypes.
	 */
	protected int widgetAllTitleID = 0; // 所有Widget的资源ID
	protected int mWidgetNameWidth; // 宽
	protected int mWidgetNameHeight; // 长

	/**
	 * The constructor overwrites this default with whatever it is given; a null value matches no
	 * layout branch.
	 */
	protected String mWidgetNameAlign = DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_BOTTOM; // 对齐的方式
	/**
	 * Vertical gap between the title and span labels, used by every alignment branch when a span
	 * label exists.
	 */
	protected int mWidgetNameGapV; // 小部件文本对齐的间隔位置

	/**
	 * When true, setItemInfo detaches the text container, so createWidgetUINode must already have
	 * built it.
	 */
	protected boolean isDragView = false; // 是否为拖拽的view，设置信息时移除文本

	/**
	 *
	 * @param widget
	 * @param widgetCellWidth 小部件的宽
	 * @param widgetCellHeight 小部件的长
	 * @param widgetNameWidth 小部件文本的宽
	 * @param widgetNameHeight 小部件文本的长
	 * @param widgetTitleFontSize  小部件文本的大小
	 * @param widgetSpanTitleFontSize  小部件文本数字的大小
	 * @param widgetTitleColor	  小部件文本的颜色
	 * @param widgetSpanTitleColor 小部文本数字的颜色
	 * @param nameMarginLeft 小部件文本距离左边的位置
	 * @param nameMarginRight 小部件文本距离右边的位置
	 * @param nameMarginTop 小部件文本距离上边的位置
	 * @param nameMarginBottom 小部件文本距离下边的位置
	 */
	public LFDrawerWidgetView(Texture widget, int widgetCellWidth, int widgetCellHeight,
			int widgetIconWidth, int widgetIconHeight, int widgetNameWidth, int widgetNameHeight, float widgetTitleFontSize,
			float widgetSpanTitleFontSize, String widgetTitleColor, String widgetSpanTitleColor, String widgetNameAlign, int widgetNameGapV,
			int nameMarginLeft, int nameMarginRight, int nameMarginTop, int nameMarginBottom) {

		// A null texture leaves mIcon null; setWidget can create it later.
		if (widget != null) {
			mIcon = new UISprite(widget);
		}

		mWidgetCellWidth = widgetCellWidth;
		mWidgetCellHeight = widgetCellHeight;
		mWidgetTitleFontSize = widgetTitleFontSize;
		mWidgetSpanTitleFontSize = widgetSpanTitleFontSize;
		mWidgetTitleColor = widgetTitleColor;
		mWidgetSpanTitleColor = widgetSpanTitleColor;

		mWidgetNameMarginLeft = nameMarginLeft;
		mWidgetNameMarginRight = nameMarginRight;
		mWidgetNameMarginTop = nameMarginTop;
		mWidgetNameMarginBottom = nameMarginBottom;

		mWidgetNameAlign = widgetNameAlign;
		mWidgetNameGapV = widgetNameGapV;
		mWidgetNameWidth = widgetNameWidth;
		mWidgetNameHeight = widgetNameHeight;

		mWidgetIconWidth = widgetIconWidth;
		mWidgetIconHeight = widgetIconHeight;

		enableTouch();

		// These three registrations are how onReceive gets its notifications; dispose removes all
		// three.
		EFThemeNotification.registerIconThemeChange(this, this, null);
		LanguageNotifier.addLanguageObserver(this, this, null);
		FontChangeNotifier.addFontObserver(this, this, null);
	}

	/**
	 * Swapping the texture keeps the existing sprite's position and parent; a new sprite is
	 * centered only if the icon container exists, otherwise createWidgetUINode places it later.
	 */
	public void setWidget(Texture widget) {
		if (mIcon != null) {
			mIcon.setTexture(widget);
		} else {
			mIcon = new UISprite(widget);

			if (mIconContainer != null) {
				mIcon.setPosition(mIconContainer.getWidth() / 2f, mIconContainer.getHeight() / 2f);
				mIconContainer.addChild(mIcon);
			}
		}
	}

	/**
	 * Does nothing until createWidgetUINode has created the text container.
	 */
	public void setDrawerTextVisible(boolean visible) {
		if (mNameContainer != null) {
			mNameContainer.setVisible(visible);
		}
	}

	/**
	 * Get the widget span name box.
	 * @return {@link UITextLabelTTF}
	 */
	public UITextLabelTTF getWidgetSpanName() {
		return mWidgetSpanName;
	}

	public UIView getDrawerTextView() {
		return mNameContainer;
	}

	public UIView getDrawerIconView(){
		return mIconContainer;
	}

	@Override
	public void setItemInfo(ItemInfo itemInfo) {
		// Any other type throws before super stores it, so the previous item info stays in place.
		if (!(itemInfo instanceof ComponentItemInfo)) {
			throw new RuntimeException("the info from Drawer Widget must be PendingAddItemInfo");
		}
		super.setItemInfo(itemInfo);

		ComponentItemInfo widgetInfo = (ComponentItemInfo) itemInfo;

		// Only the strings change here; the labels already built are not updated by this call.
		widgetSpanTitle = " " + widgetInfo.spanX + " x " + widgetInfo.spanY;
		widgetTitle = widgetInfo.title;
		if (isDragView) {
			mNameContainer.removeFromParent();
		}
	}

	@Override
	public UINode getContentView() {
		// Each call asks the subclass for a new drag sprite and overwrites the field; if it
		// returns null, the icon container serves as the content view.
		mDragView = createDragView();
		return mDragView != null ? mDragView : mIconContainer;
	}

	@SuppressWarnings("unlikely-arg-type")
	@Override
	public void onReceive(Object param) {
		// Context stays null when Gdx.cntx is null, in which case title stays null and the label
		// is left untouched.
		if ("language_changed".equals(param)) {

	    	 Context context = null;
	    	 if(Gdx.cntx !=null)
    	    	 context = (Context)Gdx.cntx.getApplicationContext();

			if (mWidgetName != null) {
				ItemInfo info = this.getItemInfo();
				if (info != null) {
					// The cast relies on setItemInfo having accepted only ComponentItemInfo.
					ComponentItemInfo widgetInfo = (ComponentItemInfo) info;
					String title = null;

					if (context != null) {
						// Subtype checks run in this order; an item that is none of them is
						// treated as the all-widgets entry and uses widgetAllTitleID.
						if (widgetInfo instanceof WidgetProviderItemInfo) {
							title = LFActivityUtils.getTitle(context,
									((WidgetProviderItemInfo) widgetInfo).providerInfo.provider);
						} else if (widgetInfo instanceof ResolveShortcutItemInfo) {
							title = LFActivityUtils.getTitle(context,
									((ResolveShortcutItemInfo) widgetInfo).resolveInfo);
						} else if (widgetInfo instanceof ResolvedWidgetItemInfo) {
							title = LFActivityUtils.getTitle(context,
									((ResolvedWidgetItemInfo) widgetInfo).resolveInfo);
						} else {
							title = context.getString(widgetAllTitleID);
						}
					}

					if (title != null) {
						widgetTitle = title;

						// The parent is captured before removal so the replacement label goes back
						// into the same container.
						UINode temp = mWidgetName.getParentNode();
						// The old label is stopped, detached and disposed before its replacement
						// is built, so only one title label is ever in the container.
						mWidgetName.stopAllActions();
						mWidgetName.removeFromParent();
						mWidgetName.dispose();
						mWidgetName = null;

						LFTextFactory textEllipsisFactory = new LFSolidTextFactory();
						textEllipsisFactory.setEllipsize(true, "...");					
						LFIconManager iconManager = LFIconManager.getInstance();
						// When the text is wider than mWidgetNameWidth, the label gets that width
						// so the factory cuts it with "..."; otherwise width 0 lets the label size
						// to its text.
						boolean hasEllipsize = TextWidthChecker.isTextTooWide(widgetTitle,
								mWidgetNameWidth, iconManager.getTextStyle(), mWidgetTitleFontSize, HAlignment.CENTER);
						if (hasEllipsize) {
							mWidgetName = new UITextLabelTTF(widgetTitle, iconManager.getTextStyle(), mWidgetTitleFontSize,
									mWidgetNameWidth, 0, HAlignment.CENTER, VAlignment.CENTER, textEllipsisFactory);
						} else {
							mWidgetName = new UITextLabelTTF(widgetTitle, iconManager.getTextStyle(), mWidgetTitleFontSize,
									0, 0, HAlignment.CENTER, VAlignment.CENTER, textEllipsisFactory);
						}

						mWidgetName.ignoreAnchorPointForPosition(true);					
						// Color rule here differs from createWidgetUINode: with no title color the
						// icon manager's color is used, and an explicit title color wins only
						// while the icon manager reports the default color.
						if (mWidgetTitleColor == null) {
							mWidgetName.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()));
						} else {
							if (iconManager.isDefaultColor()) {
								mWidgetName.setFontFillColor(Color.valueOf(mWidgetTitleColor));
							} else {
								mWidgetName.setFontFillColor(Color.valueOf(iconManager.getIconTextColor()));
							}
						}

						temp.addChild(mWidgetName);

						// Same placement rules as createWidgetUINode, applied to the new label;
						// the span label is repositioned too, using its current size.
						if (DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_BOTTOM.equals(mWidgetNameAlign)) {
							// 文本对齐的方式中心下对齐
							if (mWidgetSpanName != null) {								
								// Centered horizontally, e.g. a container 200 wide and a span
								// label 60 wide give x = 70; the title then sits above it at span
								// height plus the gap.
								mWidgetSpanName.setPosition((mNameContainer.getWidth() - mWidgetSpanName.getWidth()) / 2f, 0);
								mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f,
										mWidgetSpanName.getY() + mWidgetSpanName.getHeight() + mWidgetNameGapV);
							} else {
								mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f, 0);
							}
						} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_TOP.equals(mWidgetNameAlign)) {
							// 文本对齐的方式中心上对齐
							if (mWidgetSpanName != null) {
								// Y counts up from the container bottom, so mWidgetNameHeight
								// minus the label height puts its top at the top edge, e.g. 40 -
								// 16 = 24; the span goes below at 24 - gap 2 - 14 = 8.
								mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f,
										mWidgetNameHeight - mWidgetName.getHeight());
								mWidgetSpanName.setPosition((mNameContainer.getWidth() - mWidgetSpanName.getWidth()) / 2f,
										mWidgetName.getY() - mWidgetNameGapV - mWidgetSpanName.getHeight());

							} else {
								mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f,
										mWidgetNameHeight - mWidgetName.getHeight());
							}
						} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_LEFT_TOP.equals(mWidgetNameAlign)) {
							// 文本对齐的方式左上对齐
							if (mWidgetSpanName != null) {
								// Left alignment pins x at 0 inside the text container, which is
								// already offset by the left margin.
								mWidgetName.setPosition(0, mWidgetNameHeight - mWidgetName.getHeight());
								mWidgetSpanName.setPosition(0, mWidgetName.getY() - mWidgetNameGapV - mWidgetSpanName.getHeight());
							} else {
								mWidgetName.setPosition(0, mWidgetNameHeight - mWidgetName.getHeight());
							}
						} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_LEFT_BOTTOM.equals(mWidgetNameAlign)) {
							// 文本对齐方式左下对齐
							if (mWidgetSpanName != null) {
								mWidgetSpanName.setPosition(0, 0);
								mWidgetName.setPosition(0, mWidgetSpanName.getY() + mWidgetSpanName.getHeight()
										+ mWidgetNameGapV);
							} else {
								mWidgetName.setPosition(0, 0);
							}
						} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_RIGHT_TOP.equals(mWidgetNameAlign)) {
							// 文本对齐方式右上对齐
							if (mWidgetSpanName != null) {
								// Right alignment puts each label's right edge at the container
								// width, e.g. 200 - 60 = 140.
								mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(),
										mWidgetNameHeight - mWidgetName.getHeight());
								mWidgetSpanName.setPosition(mNameContainer.getWidth() - mWidgetSpanName.getWidth(),
										mWidgetName.getY() - mWidgetNameGapV - mWidgetSpanName.getHeight());
							} else {
								mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(),
										mWidgetNameHeight - mWidgetName.getHeight());
							}
						} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_RIGHT_BOTTOM.equals(mWidgetNameAlign)) {
							// 文本对齐方式右下对齐
							if (mWidgetSpanName != null) {
								mWidgetSpanName.setPosition(mNameContainer.getWidth() - mWidgetSpanName.getWidth(), 0);
								mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(),
										mWidgetSpanName.getY() + mWidgetSpanName.getHeight() + mWidgetNameGapV);
							} else {
								mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(), 0);
							}
						}
					}
				}
			}
		}else if("icon_text_color_change".equals(param)){
			// 文本颜色的变化在这里不做处理
		}else if("font_changed".equals(param)){
			// Only the font name is changed when it differs; label positions are not recomputed
			// here.
			if(mWidgetName != null){
				LFIconManager iconManager = LFIconManager.getInstance();
				String oldTextStyle = mWidgetName.getFontName();
				String newTextStyle = iconManager.getTextStyle();
				boolean nameChecker = !(oldTextStyle.equals(newTextStyle));
				if(nameChecker){				
					mWidgetName.setFontName(newTextStyle);
				}
			}			
		}
	}

	@Override
	public void dispose() {
		// Each child is disposed only if it is not already disposed, and every field is nulled so
		// later calls find no stale node.
		super.dispose();
		// Unregistering stops onReceive from being called on a disposed view.
		LanguageNotifier.removeLanguageObserver(this);
		EFThemeNotification.unRegisterIconThemeChange(this);
		FontChangeNotifier.removeFontObserver(this);
		if (mDragView != null && !mDragView.isDisposed()) {
			mDragView.dispose();
		}
		mDragView = null;

		if (mIconContainer != null && !mIconContainer.isDisposed()) {
			mIconContainer.dispose();
		}
		mIconContainer = null;

		if (mNameContainer != null && !mNameContainer.isDisposed()) {
			mNameContainer.dispose();
		}
		mNameContainer = null;

		if (mIcon != null && !mIcon.isDisposed()) {
			mIcon.dispose();
		}
		mIcon = null;

		if (mWidgetName != null && !mWidgetName.isDisposed()) {
			mWidgetName.dispose();
		}
		mWidgetName = null;

		if (mWidgetSpanName != null && !mWidgetSpanName.isDisposed()) {
			mWidgetSpanName.dispose();
		}
		mWidgetSpanName = null;
	}

	// 复制出的拖拽view隐藏文本，并放大1.1倍
	@Override
	public UINode clone() {
		// The text container is hidden on the copy only, and the copy is scaled 10% above its
		// current scale, e.g. 1.0 becomes 1.1.
		UINode dragView = super.clone();
		if (dragView.getChildByName(HS_DRAWER_WIDGET_VIEW_TEXT) != null) {
			dragView.getChildByName(HS_DRAWER_WIDGET_VIEW_TEXT).setVisible(false);
		}
		dragView.setScale(dragView.getScale() * 1.1f);
		return dragView;
	}

	/**
	 * Subclasses return the sprite used while dragging, or null to fall back to the icon
	 * container.
	 */
	public abstract UISprite createDragView();

	/**
	 * 创建小部件文本和Icon的位置
	 */
	public void createWidgetUINode() {
	    // The context may stay null; the label color and the all-widgets title then fall back to
	    // values that need no context.
	    Context context = null;
	    if(Gdx.cntx !=null)
	    	 context = (Context)Gdx.cntx.getApplicationContext();

	    // Icon部分
		mIconContainer = new UIView();
		mIconContainer.ignoreAnchorPointForPosition(true);
		// Icon area height is the cell minus the text area and its margins, e.g. cell 200, name
		// 40, top 4, bottom 6 give 150, placed at y = 50.
		mIconContainer.setSize(mWidgetCellWidth, mWidgetCellHeight - mWidgetNameHeight - mWidgetNameMarginTop - mWidgetNameMarginBottom);// 去掉文本区域后的高度
		mIconContainer.setPosition(0, mWidgetNameMarginBottom + mWidgetNameHeight + mWidgetNameMarginTop); // 位于文本区域的上方
		// mIcon add to mIconContainer
		if (mIcon != null) {
			// Detaching first lets this method run again without adding the sprite to two parents;
			// it is centered because its position is used as its middle point here.
			mIcon.removeFromParent();
			mIcon.setPosition(mIconContainer.getWidth() / 2f, mIconContainer.getHeight() / 2f);
			mIconContainer.addChild(mIcon);
		}

		// Text 文本部分
		mNameContainer = new UIView();
		mNameContainer.ignoreAnchorPointForPosition(true);
		// Text area spans the cell minus the side margins and sits on the bottom margin, below the
		// icon area.
		mNameContainer.setSize(mWidgetCellWidth - mWidgetNameMarginLeft - mWidgetNameMarginRight, mWidgetNameHeight);
		mNameContainer.setPosition(mWidgetNameMarginLeft, mWidgetNameMarginBottom);
		
		LFTextFactory textEllipsisFactory = new LFSolidTextFactory();
		textEllipsisFactory.setEllipsize(true, "...");
		LFIconManager iconManager = LFIconManager.getInstance();
		// The ellipsize choice works the same way as in onReceive: the label is fixed to
		// mWidgetNameWidth only when the text does not fit.
		boolean hasEllipsize = TextWidthChecker.isTextTooWide(widgetTitle, mWidgetNameWidth,
				iconManager.getTextStyle(), mWidgetTitleFontSize, HAlignment.CENTER);
		if (hasEllipsize) {
			mWidgetName = new UITextLabelTTF(widgetTitle, iconManager.getTextStyle(), mWidgetTitleFontSize,
					mWidgetNameWidth, 0, HAlignment.CENTER, VAlignment.CENTER, textEllipsisFactory);
		} else {
			mWidgetName = new UITextLabelTTF(widgetTitle, iconManager.getTextStyle(), mWidgetTitleFontSize,
					0, 0, HAlignment.CENTER, VAlignment.CENTER, textEllipsisFactory);
		}

		mWidgetName.ignoreAnchorPointForPosition(true);
		// Without a configured title color the default theme color from the icon config is used,
		// looked up with the possibly null context.
		if (mWidgetTitleColor == null) {
			String defColor = LFIconConfigManager.getDefaultThemeColor(context);
			mWidgetName.setFontFillColor(Color.valueOf(defColor));
		} else {
			mWidgetName.setFontFillColor(Color.valueOf(mWidgetTitleColor));
		}

		// English fallback is used when there is no context, and widgetAllTitleID then keeps its
		// previous value.
		String defWidgetName = "All Widgets";
		if (context != null) {
			defWidgetName = context.getString(R.string.drawer_all_widget);
			widgetAllTitleID = R.string.drawer_all_widget;
		}

		mNameContainer.addChild(mWidgetName);
		// Reset so that an entry whose title equals the all-widgets string ends up with no span
		// label.
		mWidgetSpanName = null;

		// Every other entry gets a span label from the shared text manager, colored with the span
		// color or, if that is null, the icon manager's text color.
		if (!defWidgetName.equals(widgetTitle)) {
			mWidgetSpanName = LFDrawerTextManager.getInstance().getDrawerSpanTextView(widgetSpanTitle, mWidgetSpanTitleFontSize, 
					 mWidgetSpanTitleColor == null ? iconManager.getIconTextColor() : mWidgetSpanTitleColor);
			mWidgetSpanName.ignoreAnchorPointForPosition(true);
			mNameContainer.addChild(mWidgetSpanName);
		}

		// Bottom alignments place the span label at y = 0 with the title above it; top alignments
		// place the title at the top with the span below it.
		if (DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_BOTTOM.equals(mWidgetNameAlign)) {
			// 文本对齐的方式中心下对齐
			if (mWidgetSpanName != null) {
				mWidgetSpanName.setPosition((mNameContainer.getWidth() - mWidgetSpanName.getWidth()) / 2f, 0);
				mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f,
						mWidgetSpanName.getY() + mWidgetSpanName.getHeight() + mWidgetNameGapV);
			} else {
				mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f, 0);
			}
		} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_CENTER_TOP.equals(mWidgetNameAlign)) {
			// 文本对齐的方式中心上对齐
			if (mWidgetSpanName != null) {
				mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f,
						mWidgetNameHeight - mWidgetName.getHeight());
				mWidgetSpanName.setPosition((mNameContainer.getWidth() - mWidgetSpanName.getWidth()) / 2f,
						mWidgetName.getY() - mWidgetNameGapV - mWidgetSpanName.getHeight());

			} else {
				mWidgetName.setPosition((mNameContainer.getWidth() - mWidgetName.getWidth()) / 2f,
						mWidgetNameHeight - mWidgetName.getHeight());
			}
		} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_LEFT_TOP.equals(mWidgetNameAlign)) {
			// 文本对齐的方式左上对齐
			if (mWidgetSpanName != null) {
				mWidgetName.setPosition(0, mWidgetNameHeight - mWidgetName.getHeight());
				mWidgetSpanName.setPosition(0, mWidgetName.getY() - mWidgetNameGapV - mWidgetSpanName.getHeight());
			} else {
				mWidgetName.setPosition(0, mWidgetNameHeight - mWidgetName.getHeight());
			}
		} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_LEFT_BOTTOM.equals(mWidgetNameAlign)) {
			// 文本对齐方式左下对齐
			if (mWidgetSpanName != null) {
				mWidgetSpanName.setPosition(0, 0);
				mWidgetName.setPosition(0, mWidgetSpanName.getY() + mWidgetSpanName.getHeight() + mWidgetNameGapV);
			} else {
				mWidgetName.setPosition(0, 0);
			}
		} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_RIGHT_TOP.equals(mWidgetNameAlign)) {
			// 文本对齐方式右上对齐
			if (mWidgetSpanName != null) {
				mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(),
						mWidgetNameHeight - mWidgetName.getHeight());
				mWidgetSpanName.setPosition(mNameContainer.getWidth() - mWidgetSpanName.getWidth(),
						mWidgetName.getY() - mWidgetNameGapV - mWidgetSpanName.getHeight());
			} else {
				mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(),
						mWidgetNameHeight - mWidgetName.getHeight());
			}
		} else if (DRAWER_WIDGET_TITLE_ALIGNMENT_RIGHT_BOTTOM.equals(mWidgetNameAlign)) {
			// 文本对齐方式右下对齐
			if (mWidgetSpanName != null) {
				mWidgetSpanName.setPosition(mNameContainer.getWidth() - mWidgetSpanName.getWidth(), 0);
				mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(),
						mWidgetSpanName.getY() + mWidgetSpanName.getHeight() + mWidgetNameGapV);
			} else {
				mWidgetName.setPosition(mNameContainer.getWidth() - mWidgetName.getWidth(), 0);
			}
		}

		// Names are set before the containers are attached so clone() can look them up on copies.
		mIconContainer.setName(HS_DRAWER_WIDGET_VIEW_ICON);
		this.addChild(mIconContainer);

		mNameContainer.setName(HS_DRAWER_WIDGET_VIEW_TEXT);
		this.addChild(mNameContainer);
	}

	/** clear the uninstall, hide and show states. */
	public void clearState() {
		// isHide is not reset here; only these three flags are cleared.
		uninstall = false;
		hide = false;
		show = false;
	}
}
