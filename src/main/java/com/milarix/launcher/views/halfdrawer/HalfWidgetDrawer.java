/*
 * Builds a half-height drawer panel that lists shortcuts and widgets in a horizontally scrolling
 * cell grid under a localized title label. layoutWithSize must run first: it reads the XML
 * attributes once and computes the grid geometry, which setItems and refresh depend on. setItems
 * filters the incoming list, disposes views whose items left, and calls refresh. refresh sizes the
 * grid, rebuilds the scroll container and title, places one cached view per item key, and
 * recreates the spring physics. Taps go through one shared gesture adapter to the host, and
 * previews are decoded on a worker thread and uploaded as textures on the GL thread.
 */
package com.milarix.launcher.views.halfdrawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.launcher.sdk10.ComponentItemInfo;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ResolvedWidgetItemInfo;
import com.android.launcher.sdk10.ResolveShortcutItemInfo;
import com.android.launcher.sdk10.WidgetProviderItemInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.engine.framework.resources.theme.EFThemeNotification;
import com.milarix.launcher.spring.SpringContainer;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.utils.LFAndroidWidgetUtils;
import com.milarix.launcherframework.utils.LFUtils;
import com.milarix.launcherframework.views.celllayout.LFCellLayoutAttrData;
import com.milarix.launcherframework.views.drawer.LFDrawerWidgetView;
import com.milarix.launcherframework.views.drawer.LFSimpleDrawerWidgetView;
import com.milarix.launcherframework.views.icon.LFIconConfigManager;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.events.UIGestureAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.springEffect.CellViewSpringPhys;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.celllayout.UICellContainer;
import com.milarix.uiengine.widgets.celllayout.UICellLayout;
import com.milarix.uiengine.widgets.celllayout.UICellView;
import com.milarix.uiengine.widgets.draglayer.UIDragObject;
import com.milarix.uiengine.widgets.draglayer.UIDragSource;
import com.milarix.uiengine.widgets.draglayer.UIDropTarget;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import lf.launcher.R;

/**
 * Half drawer view showing a widget title and a horizontally scrollable
 * grid of widgets and shortcuts, optionally with an entry into all widgets.
 *
 **/
public class HalfWidgetDrawer extends UIView implements UINotificationListener, UIDragSource {
    /**
     * Static, so it is shared by every instance; while it is true, onWidgetTap ignores all taps.
     */
    public static boolean widgetOpening = false;

    private HalfDrawerHost callback;
    /**
     * Created lazily on the first setScrollContent call and reused afterwards, being detached and
     * re-added on each refresh.
     */
    protected SpringContainer scrollView;
    private Texture widgetBgTexture;
    /**
     * Read from the "widget_all" attribute only when showAllWidgets is false; while it is null, no
     * all-widgets entry is added and no tap is treated as one.
     */
    private String allWidgetKey;
    private Texture allWidgetTexture;
    private int allWidgetWidth;
    private int allWidgetHeight;
    /**
     * Cell views cached by item key, so views and their preview textures survive refreshes.
     * setItems removes the entries of departing items, and dispose empties the whole map.
     */
    private HashMap<String, LFDrawerWidgetView> widgetViews = new HashMap<String, LFDrawerWidgetView>();

    protected int titleHeight;
    protected String titleAlignment = "left_bottom";
    protected int cellWidth = 160;
    protected int cellHeight = 160;

    /**
     * Ordered list whose position decides each view's cell. When the all-widgets entry is
     * configured and showAllWidgets is false, that entry sits at index 0.
     */
    private ArrayList<ComponentItemInfo> items;

    private int containerWidth;
    private int containerHeight;
    /**
     * Stays -1 until computeColumnCount runs, because the column count depends on how many items
     * there are.
     */
    private int columnCount = -1;
    private int rowCount = -1;
    protected float marginTop;
    protected float marginBottom;
    protected float marginH;
    protected float gapH;

    protected int nameMarginTop;
    protected int nameMarginBottom;
    protected int nameMarginLeft;
    protected int nameMarginRight;

    private int visibleNumber = 3;
    private int visibleRows = 1;
    private int defaultVisibleCount = 5;

    private LFCellLayoutAttrData cellLayoutAttr;
    private UICellLayout cellLayout;

    protected int nameWidth;
    protected int nameHeight;
    protected float nameFontSize;
    protected float spanFontSize;
    protected String nameColor;
    protected String spanColor;
    protected int nameGapV;
    protected int iconWidth;
    protected int iconHeight;

    private UITextLabelTTF titleLabel;
    private boolean showAllWidgets = false;
    /* last widget title */
    private String lastWidgetTitle = null;
    /**
     * Zero until setScrollContent runs with a context present; the language_changed handler acts
     * only when this is positive, so a change that arrives before the first layout does nothing.
     */
    private int titleResId = 0;
    /**
     * Remembers the first element passed in, so loadAttributes reads attributes only once and
     * ignores any later element.
     */
    private XmlReader.Element attrElement = null;

    private float titleFontSize;
    private CellViewSpringPhys springPhys;

    /**
     * When null, the title takes the default theme color instead.
     */
    private String titleColor;
    /* row */
    private int rowNumber;

    /**
     * Enables touch and reads the show-all flag from the application context. If no context
     * exists, the flag stays false and the filtered mode with an all-widgets entry applies. The
     * instance then registers itself as listener and owner for icon theme, language and font
     * notifications, which dispose unregisters.
     */
    public HalfWidgetDrawer(HalfDrawerHost halfWidgetDrawerCallback) {
        enableTouch();
        callback = halfWidgetDrawerCallback;
        items = new ArrayList<ComponentItemInfo>();

        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
        }

        if (context != null) {
            // When true, setItems lists every item unfiltered, and loadAttributes never reads the
            // all-widgets key.
            showAllWidgets = LFUtils.isNeedShowAllWidget(context);
        }

        // icon 主题
        EFThemeNotification.registerIconThemeChange(this, this,null);
        // 注册语言监听
        LanguageNotifier.addLanguageObserver(this,this,null);
        // 注册字体变化响应类
        FontChangeNotifier.addFontObserver(this,this,null);
    }

    /**
     * Handles three notification strings. "icon_text_color_change" is accepted but changes
     * nothing. The language message reloads the title text from titleResId, and the font message
     * swaps the title's font name.
     */
    public void onReceive(Object userObject) {
        if("icon_text_color_change".equals(userObject)) {


        } else if("language_changed".equals(userObject)) {
            Context context = null;
            if (Gdx.cntx != null) {
                context = (Context) Gdx.cntx.getApplicationContext();
            }

            // Skips the update when the label has not been built yet, when no context exists, or
            // when no title resource has been recorded.
            if (titleLabel != null && context != null && titleResId > 0) {
                String title = context.getString(titleResId);
                if (title != null) {
                    titleLabel.setString(title);
                }
            }

        } else if("font_changed".equals(userObject)) {
            if(titleLabel != null) {

                LFIconManager iconManager = LFIconManager.getInstance();
                String oldTextStyle = titleLabel.getFontName();
                String newTextStyle = iconManager.getTextStyle();
                // The new font is applied only when it differs, which avoids a needless font
                // reload; the equals call requires the label's current font name to be non-null.
                boolean fontChange = oldTextStyle.equals(newTextStyle) ? false : true;
                if (fontChange) {
                    titleLabel.setFontName(newTextStyle);
                }
            }
        }
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {

    }

    @Override
    public void onDropCompleted(UIDropTarget target, UIDragObject d, boolean isFlingToDelete, boolean success) {

    }

    @Override
    public void beforeRender() {
        // Steps the spring simulation once per frame, before drawing, for as long as one is
        // attached.
        super.beforeRender();
        if (springPhys != null) {
            springPhys.update();
            springPhys.getData();
        }
    }

    @Override
    public void dispose() {
        // Unregisters the three observers that the constructor added, then removes and disposes
        // every cached view.
        super.dispose();

        // unregister language observer
        LanguageNotifier.removeLanguageObserver(this);

        // unregister icon change
        EFThemeNotification.unRegisterIconThemeChange(this);

        // unregister font change 触发
        FontChangeNotifier.removeFontObserver(this);

        Collection<LFDrawerWidgetView> drawerWidgetViews = widgetViews.values();
        for (LFDrawerWidgetView drawerWidgetView : drawerWidgetViews) {
            drawerWidgetView.removeFromParent();
            drawerWidgetView.dispose();
        }
        widgetViews.clear();

        // From here on items is null, so setItems and refresh must not be called after dispose.
        if (items != null) {
            items.clear();
            items = null;
        }

        // The texture fields are only dereferenced here, not disposed.
        widgetBgTexture = null;
        allWidgetKey = null;
        allWidgetTexture = null;

        if (springPhys != null) {
            springPhys.destroy();
            springPhys = null;
        }
    }

    /**
     * Called from layoutWithSize. Attributes read with no default are required, since libGDX's
     * XmlReader throws when a required attribute is absent.
     */
    private void loadAttributes(XmlReader.Element element) {
        if (attrElement == null) {
            attrElement = element;

            titleFontSize = element.getFloatAttribute("title_font_size", 36);
            titleHeight = element.getIntAttribute("title_height", 50);
            titleAlignment = element.getAttribute("widget_title_alignment", "left_bottom");

            // The all-widgets attributes are read only in filtered mode, so allWidgetKey stays
            // null when every item is shown.
            if (!showAllWidgets) {
                allWidgetKey = element.getAttribute("widget_all", null);
                allWidgetWidth = element.getIntAttribute("widget_all_width", 60);
                allWidgetHeight = element.getIntAttribute("widget_all_height", 60);
            }

            // A value of -1 marks a margin as unset; computeLayoutAttr derives it from the
            // leftover height when there is a single row.
            marginTop = element.getIntAttribute("margin_top", -1);
            marginBottom = element.getIntAttribute("margin_bottom", -1);
            marginH = element.getFloat("margin_h");
            gapH = element.getFloat("gap_h");

            cellWidth = element.getIntAttribute("widget_cell_width", 315);
            cellHeight = element.getIntAttribute("widget_cell_height", 315);
            visibleNumber = element.getIntAttribute("visible_number");	// 可视列数
            rowNumber = element.getIntAttribute("row_number"); // 行数
            nameGapV = element.getIntAttribute("widget_name_gap_v", 0);
            iconWidth = element.getIntAttribute("widget_icon_width");
            iconHeight = element.getIntAttribute("widget_icon_height");
            nameMarginLeft = element.getIntAttribute("widget_name_margin_left", 0);
            nameMarginRight = element.getIntAttribute("widget_name_margin_right", 0);
            nameMarginTop = element.getIntAttribute("widget_name_margin_top", 0);
            nameMarginBottom = element.getIntAttribute("widget_name_margin_bottom", 0);
            nameFontSize = element.getFloatAttribute("widget_name_font_size");
            spanFontSize = element.getFloatAttribute("widget_span_font_size");
            nameColor = element.getAttribute("widget_name_color", "000000ff");
            spanColor = element.getAttribute("widget_span_color", "333333ff");
            nameWidth = element.getIntAttribute("widget_name_width");
            nameHeight = element.getIntAttribute("widget_name_height");
        }
    }

    /**
     * Gives the grid the container height minus the title band: for example, a height of 400 with
     * a titleHeight of 50 leaves 350. The rows come from row_number, and columnCount is left for
     * refresh, because it depends on the item count.
     */
    public void layoutWithSize(XmlReader.Element element, int width, int height) {
        loadAttributes(element);

        containerWidth = width;
        containerHeight = height;

        float titleHeight_ = titleHeight;
        float containerHeight_ = containerHeight - titleHeight_;
        // cellLayout size update
        cellLayoutAttr = computeLayoutAttr(-1, rowNumber, containerWidth, containerHeight_, cellWidth, cellHeight, marginTop, marginBottom, marginH, gapH);
        rowCount = cellLayoutAttr.cellCountY;
        visibleRows = rowCount;
        setSize(containerWidth, containerHeight);
    }

    /**
     * Grows the content to fit every column. For example, with cellWidth 315, 3 columns, gapX 20
     * and 30 padding on each side, the width is 945+40+60=1045. The scroll view keeps the
     * container width, so any wider content scrolls horizontally.
     */
    private void updateContentSize() {
        cellLayoutAttr.width = cellWidth * columnCount + (columnCount - 1) * cellLayoutAttr.gapX + cellLayoutAttr.paddingLeft + cellLayoutAttr.paddingRight;
        cellLayoutAttr.height = cellHeight * rowCount + (rowCount - 1) * cellLayoutAttr.gapY + cellLayoutAttr.paddingTop + cellLayoutAttr.paddingBottom;
        float scrollViewWidth = containerWidth;         // whole scrollview width
        float scrollViewHeight = cellLayoutAttr.height; // whole scrollview height
        setScrollContent(obtainCellLayout(columnCount, rowCount), scrollViewWidth, scrollViewHeight);
    }

    /**
     * Reuses a single SpringContainer. On later calls it is detached first, so addChild does not
     * attach it twice.
     */
    protected void setScrollContent(UIView content, float scrollWidth, float scrollHeight) {
        if (scrollView == null) {
            scrollView = new SpringContainer();
            scrollView.setScrollEnabled(true);
            scrollView.setSpringTime(0.1f);
        } else {
            scrollView.removeFromParent();
        }

        scrollView.setSize(scrollWidth, scrollHeight);
        // Centers the scroll view vertically in the area below the title: with a height of 400, a
        // title of 50 and a scroll height of 300, y=(400-50-300)/2=25.
        scrollView.setPosition(0, (getHeight() - titleHeight - scrollHeight) / 2);
        content.setName("mi_half_drawer_content");
        scrollView.addContentChild(content);
        addChild(scrollView);

        // Falls back to "Widget" only when no libGDX context exists; otherwise the string comes
        // from the title resource, whose id is recorded for language changes.
        String widgetName = "Widget";
        Context context = null;
        if (Gdx.cntx != null) {
            context = (Context) Gdx.cntx.getApplicationContext();
            titleResId = R.string.halfdrawer_widget_text;
            widgetName = context.getString(titleResId);
        }
        LFIconManager iconManager = LFIconManager.getInstance();

        // Update title
        if (titleLabel == null || !widgetName.equals(lastWidgetTitle)) {
            UINode oldWidgetTitle = titleLabel;

            LFIconManager iconManger = LFIconManager.getInstance();
            String textStyle = iconManger.getTextStyle();

            titleLabel = new UITextLabelTTF(widgetName, textStyle, titleFontSize, 0, 0, UIFont.HAlignment.CENTER, UIFont.VAlignment.TOP, null);
            // The label is centered on its own width, so this x places its left edge at the grid's
            // left padding: with paddingLeft 30 and a width of 120, x is 90. The y value centers
            // it in the title band.
            titleLabel.setPosition(cellLayoutAttr.paddingLeft + titleLabel.getWidth() / 2, getHeight() - titleHeight / 2);

            if (titleColor != null) {
                titleLabel.setFontFillColor(Color.valueOf(titleColor),false);
            } else {
                String defaultColor = LFIconConfigManager.getDefaultThemeColor(context);
                titleLabel.setFontFillColor(Color.valueOf(defaultColor));
            }

            titleLabel.setFontName(iconManager.getTextStyle());

            addChild(titleLabel);

            if (oldWidgetTitle != null) {
                oldWidgetTitle.removeFromParent();
                oldWidgetTitle.dispose();
            }
        } else {
            titleLabel.setPosition(cellLayoutAttr.paddingLeft + titleLabel.getWidth() / 2, getHeight() - titleHeight / 2);
        }

        // Stored for comparison, so the next refresh can tell whether the title needs rebuilding.
        lastWidgetTitle = widgetName;
    }

    /**
     * Keeps a single cell layout. It is created again only when missing or disposed; otherwise it
     * is detached, emptied and resized in place. Touch stays off while it is rebuilt and is turned
     * back on before it is returned.
     */
    private UICellLayout obtainCellLayout(int countX, int countY) {
        if (cellLayout == null || cellLayout.isDisposed()) {
            cellLayout = createCellLayout(cellLayoutAttr.width, cellLayoutAttr.height, 0, cellLayoutAttr.paddingTop, 0, cellLayoutAttr.paddingBottom, countX, countY, cellWidth, cellHeight, cellLayoutAttr.gapX, cellLayoutAttr.gapY, cellLayoutAttr.gapX, cellLayoutAttr.gapY);
        } else {
            cellLayout.disableTouch();
            cellLayout.removeFromParent();
            cellLayout.removeAllViews();
            cellLayout.updateCellLayout(cellLayoutAttr.width, cellLayoutAttr.height, 0, cellLayoutAttr.paddingTop, 0, cellLayoutAttr.paddingBottom, countX, countY, cellWidth, cellHeight, cellLayoutAttr.gapX, cellLayoutAttr.gapY, cellLayoutAttr.gapX, cellLayoutAttr.gapY);
        }

        cellLayout.enableTouch();
        return cellLayout;
    }

    /**
     * Removing the new items from the old list leaves only the departing ones. For example, old
     * [A,B,C] and new [B,C,D] leave [A], whose cached view and item info are disposed. B and C
     * keep their cached views by key. The old all-widgets entry is never in the new list, so its
     * view is disposed too, and a fresh entry and view are made from the retained texture.
     */
    public void setItems(ArrayList<ComponentItemInfo> allShortcutAndWidgetsList) {
        this.items.removeAll(allShortcutAndWidgetsList);

        ArrayList<ComponentItemInfo> removes = new ArrayList<ComponentItemInfo>(this.items);

        Iterator<ComponentItemInfo> iterator = removes.iterator();
        while (iterator.hasNext()) {
            ComponentItemInfo pendingAddItemInfo = iterator.next();
            LFDrawerWidgetView widget2dshortcut = widgetViews.remove(pendingAddItemInfo.key);
            if (widget2dshortcut != null) {
                widget2dshortcut.removeFromParent();
                widget2dshortcut.dispose();
            }

            pendingAddItemInfo.dispose();
        }
        removes.clear();

        this.items.clear();

        // In filtered mode the all-widgets entry comes first, then only ResolveShortcutItemInfo
        // and ResolvedWidgetItemInfo items are kept; widget providers and any other type are
        // dropped.
        if (showAllWidgets) {
            this.items.addAll(allShortcutAndWidgetsList);
        } else {
            addAllWidgetItem();

            iterator = allShortcutAndWidgetsList.iterator();
            while (iterator.hasNext()) {
                ComponentItemInfo pendingAddItemInfo = iterator.next();
                if (pendingAddItemInfo instanceof ResolveShortcutItemInfo) {
                    this.items.add(pendingAddItemInfo);
                } else if (pendingAddItemInfo instanceof ResolvedWidgetItemInfo) {
                    this.items.add(pendingAddItemInfo);
                } else if (pendingAddItemInfo instanceof WidgetProviderItemInfo) {
                    // widget providers are not listed here
                }
            }
        }

        refresh();
    }

    public ArrayList<ComponentItemInfo> getItems() {
        return items;
    }

    /**
     * Adds a synthetic entry only when a key is configured, titled with the localized string, or
     * "Widgets" when no context exists.
     */
    private void addAllWidgetItem() {
        if (allWidgetKey != null) {
            ComponentItemInfo add = new ComponentItemInfo();

            String widgetAllName = "Widgets";
            if (Gdx.cntx != null) {

                Context context = (Context) Gdx.cntx.getApplicationContext();

                if (context != null) {
                    widgetAllName = context.getString(R.string.drawer_all_widget);
                }
            }

            add.key = allWidgetKey;
            add.title = widgetAllName;

            this.items.add(add);
        }
    }

    /**
     * Fills column by column: 7 items in 2 rows give ceil(3.5)=4 columns. The row count must be
     * positive.
     */
    private void computeColumnCount() {
        columnCount = (int) Math.ceil((float) (items.size()) / cellLayoutAttr.cellCountY);
    }

    /**
     * Builds the grid with a cell container that culls its children. A child is skipped when its
     * bounds lie fully outside the screen width horizontally, or fully outside the parent node's
     * height vertically.
     */
    private UICellLayout createCellLayout(int width, int height, int leftPadding, int topPadding, int rightPadding, int bottomPadding, int countX, int countY, int cellWidth, int cellHeight, int widthGap, int heightGap, int maxWidthGap, int maxHeightGap) {
        return new UICellLayout(width, height, leftPadding, topPadding, rightPadding, bottomPadding, countX, countY, cellWidth, cellHeight, widthGap, heightGap, maxWidthGap, maxHeightGap) {
            @Override
            protected UICellContainer onCreateCellContainer() {
                UICellContainer container = new UICellContainer() {
                    @Override
                    public boolean isChildVisitable(UINode child) {
                        boolean isVistable = true;
                        float width_l, width_r;
                        float height_b, height_t;

                        // When the anchor is ignored, the position is already the bottom-left
                        // corner. Otherwise it is shifted back by the anchor: x 100, width 315 and
                        // anchor 0.5 give a left edge of -57.5 and a right edge of 257.5, so the
                        // child stays visible.
                        boolean isAnchor = child.isIgnoreAnchorPointForPosition();
                        if (isAnchor) {
                            width_l = child.getX();
                            height_b = child.getY();
                        } else {
                            width_l = child.getX() - child.getWidth() * child.getAnchorPointX();
                            height_b = child.getY() - child.getHeight() * child.getAnchorPointY();
                        }

                        width_r = width_l + child.getWidth();
                        height_t = height_b + child.getHeight();

                        // The horizontal limit is the whole screen width rather than the
                        // container, while the vertical limit is the parent node's height.
                        float width = Gdx.graphics.getWidth();

                        float height = this.getParentNode().getHeight();

                        if (width_r < 0) {
                            isVistable = false;
                        }
                        if (width_l > width) {
                            isVistable = false;
                        }
                        if (height_t < 0) {
                            isVistable = false;
                        }
                        if (height_b > height) {
                            isVistable = false;
                        }

                        return isVistable;
                    }
                };
                return container;
            }
        };
    }

    /**
     * Order matters here. Columns must be known before sizing, sizing resets the cell layout that
     * populateViews fills, and the spring physics is rebuilt last so that it holds the new views.
     */
    public void refresh() {
        computeColumnCount();
        updateContentSize();
        populateViews();

        detachSpringPhys();
        attachSpringPhys();
    }

    private ComponentItemInfo getItem(int index) {
        return items.get(index);
    }

    /**
     * One listener is shared by all cells; the listener actor identifies the tapped cell, and the
     * stage coordinates are passed on.
     */
    private final UIGestureAdapter tapAdapter = new UIGestureAdapter() {
        @Override
        public void onTap(UIInputEvent event, float x, float y, int count, int button) {
            super.onTap(event,x,y,count,button);
            UIView view = (UIView) event.getListenerActor();
            onWidgetTap((UINode) view,event.getStageX(),event.getStageY());
        }
    };

    /**
     * Places item i at x = i / rows and y = rows-1 - i % rows, filling each column from its
     * highest row index downward. With 2 rows, i=0 gives (0,1), i=1 gives (0,0) and i=2 gives
     * (1,1).
     */
    public synchronized void populateViews() {
        EFResourceManager resourceManager = EFResourceManager.getInstance();
        cellLayout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            int index = i;

            int y = cellLayoutAttr.cellCountY - 1 - index % cellLayoutAttr.cellCountY;
            int x = index / cellLayoutAttr.cellCountY;

            ComponentItemInfo widgetshortcutinfo = getItem(i);

            LFDrawerWidgetView widget2dshortcut = widgetViews.get(widgetshortcutinfo.key);

            // A cache miss builds a new view; the texture may still be null at this point and is
            // filled in later by the preview loader.
            if (widget2dshortcut == null) {
                Texture drawerWidgetTexture = null;

                if (allWidgetKey != null && allWidgetKey.equals(widgetshortcutinfo.key)) {

                    // The all-widgets texture is built once and built again only when it is
                    // missing or its GL handle is no longer positive.
                    if (allWidgetTexture == null || allWidgetTexture.getTextureObjectHandle() <= 0) {
                        allWidgetTexture = createAllWidgetTexture(resourceManager, allWidgetWidth, allWidgetHeight);
                    }

                    drawerWidgetTexture = allWidgetTexture;
                    widgetshortcutinfo.key = allWidgetKey;
                } else if (widgetshortcutinfo instanceof ResolvedWidgetItemInfo) {
                    drawerWidgetTexture = resourceManager.getTexture(widgetshortcutinfo.key);
                } else {
                    drawerWidgetTexture = resourceManager.getTexture(widgetshortcutinfo.key);
                }

                widget2dshortcut = createWidgetView(widgetshortcutinfo.key, drawerWidgetTexture, widgetBgTexture);
                widgetshortcutinfo.cellX = x;
                widgetshortcutinfo.cellY = y;
                widget2dshortcut.setItemInfo(widgetshortcutinfo);
                widget2dshortcut.createWidgetUINode();
                widget2dshortcut.mCellX = x;
                widget2dshortcut.mCellY = y;

                // Every item except a textured all-widgets entry gets an asynchronous preview
                // load.
                if (drawerWidgetTexture == null || allWidgetKey == null
                        || !allWidgetKey.equals(widgetshortcutinfo.key)) {
                    loadWidgetPreview(widget2dshortcut, widgetshortcutinfo);
                }
                widgetViews.put(widgetshortcutinfo.key, widget2dshortcut);

            } else {
                // A cached view is reset, detached from any earlier parent, and given its new cell
                // coordinates before it is added again.
                widget2dshortcut.clearState();


                if (widget2dshortcut.getParentNode() != null) {
                    widget2dshortcut.removeFromParent();
                }

                widgetshortcutinfo.cellX = x;
                widgetshortcutinfo.cellY = y;
                widget2dshortcut.setItemInfo(widgetshortcutinfo);
                widget2dshortcut.mCellX = x;
                widget2dshortcut.mCellY = y;
            }

            cellLayout.addViewToCellLayout(widget2dshortcut, -1, widgetshortcutinfo.title, true);
            widget2dshortcut.setOnGestureListener(tapAdapter);

            // Refreshes the scroll layout after each added view.
            if (scrollView != null) {
                scrollView.refreshLayout();
            }
        }
    }

    /**
     * Scales the drawable uniformly by the larger ratio, so the result covers the requested size.
     * A 100x50 bitmap with a 60x60 target gives ratios of 0.6 and 1.2, so 1.2 is used and the
     * result is 120x60. The texture is registered under the scaled bitmap's hash code, and the
     * method returns null when no context exists.
     */
    private Texture createAllWidgetTexture(EFResourceManager resourceManager, int width, int height) {
        Texture texture;

        if (Gdx.cntx != null) {

            Context context = (Context) Gdx.cntx.getApplicationContext();
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theme_half_drawer_widget_all);
            float xRatio = (float) width / (float) bitmap.getWidth();
            float yRatio = (float) height / (float) bitmap.getHeight();

            Bitmap bitmapScaled = null;

            if (xRatio >= yRatio) {
                bitmapScaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * xRatio), (int) (bitmap.getHeight() * xRatio), true);
            } else {
                bitmapScaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * yRatio), (int) (bitmap.getHeight() * yRatio), true);
            }

            bitmap.recycle();
            texture = resourceManager.updateTexture("" + bitmapScaled.hashCode(), bitmapScaled);
        } else {
            texture = null;
        }

        return texture;
    }

    /**
     * Protected factory, so a subclass can supply a different cell view; every sizing, font, color
     * and margin value loaded from the attributes goes into it.
     */
    protected LFDrawerWidgetView createWidgetView(String name, Texture widget, Texture widgetBg) {
        return new LFSimpleDrawerWidgetView(widget, widgetBg, cellWidth, cellHeight, iconWidth, iconHeight, nameWidth, nameHeight, nameFontSize, spanFontSize, nameColor, spanColor, titleAlignment, nameGapV, nameMarginLeft, nameMarginRight, nameMarginTop, nameMarginBottom);
    }

    /**
     * widgetOpening is static, so one open in progress blocks taps in every instance. It is set
     * before handing the item to the host; HalfDrawerTab clears it when the drawer is dismissed. The all-widgets
     * entry is recognised by its key plus a null componentName. It toggles the drawer instead of
     * being dropped.
     */
    private boolean onWidgetTap(UINode view, float x, float y) {
        if (!widgetOpening && (view instanceof LFDrawerWidgetView)) {

            LFDrawerWidgetView widgetView = (LFDrawerWidgetView) view;

            if (widgetView.getItemInfo() != null && (widgetView.getItemInfo() instanceof ComponentItemInfo)) {
                ComponentItemInfo info = (ComponentItemInfo) widgetView.getItemInfo();


                float xPos = widgetView.getX();
                float yPos = widgetView.getY();
                widgetView.getParentNode().convertToWorldSpace(xPos, yPos);

                if (allWidgetKey != null && allWidgetKey.equals(info.key) && info.componentName == null) {

                    onAllWidgetTapped();

                } else {
                    if (callback != null) {
                        widgetOpening = true;
                        // Hands the host the tapped item, the stage coordinates of the tap and the
                        // view itself.
                        callback.onDropItem(info, x, y, widgetView);
                    }
                }
            }
        }
        // Reports the tap as handled even when it was ignored.
        return true;
    }

    private void onAllWidgetTapped() {
        if (callback != null) {
            callback.toggle();
        }
    }

    /**
     * Builds physics only when none is attached and the drawer is visible from the root; otherwise
     * it makes sure none remains. The views are gathered in item order, and items without a cached
     * view are skipped.
     */
    public void attachSpringPhys() {
        if (springPhys == null) {
            if (isVisibleFromRoot()) {
                ArrayList<UICellView> widgets = new ArrayList<UICellView>();
                UICellView cellView = null;

                for (ComponentItemInfo widget : items) {
                    cellView = widgetViews.get(widget.key);

                    if (cellView != null) {
                        widgets.add(cellView);
                    }
                }
                // The physics receives the same geometry as the grid: rows, columns, cell size,
                // padding and gaps, and the content height from cellLayoutAttr.
                springPhys = new CellViewSpringPhys(widgets,false, true, getWidth(), cellLayoutAttr.height, cellWidth, cellHeight, rowCount, columnCount, 4, 1, cellLayoutAttr.paddingLeft, cellLayoutAttr.paddingTop, cellLayoutAttr.gapX, cellLayoutAttr.gapY);
                if (scrollView != null) {
                    scrollView.setSpringPhys(springPhys);
                }
            } else {
                detachSpringPhys();
            }
        }
    }

    public void detachSpringPhys() {
        // The field is cleared before destroy, so nothing that reads springPhys afterwards sees
        // the instance being torn down.
        CellViewSpringPhys temp = springPhys;
        springPhys = null;

        if (temp != null) {
            temp.destroy();
        }
    }

    /**
     * With several rows, the spare height becomes the vertical gap: a height of 350, 2 rows of 150
     * and margins of 10 give (350-300-20)/1=30. With one row, gapY is 0 and unset margins are
     * derived. If both are unset, each gets half of 350-150, which is 100. If only one is unset,
     * it takes the remainder. The int casts truncate fractions.
     */
    private LFCellLayoutAttrData computeLayoutAttr(int cellCountX, int cellCountY, float totalWidth, float totalHeight, float cellWidth, float cellHeight, float marginTop, float marginBottom, float marginH, float gapH) {
        LFCellLayoutAttrData attr = new LFCellLayoutAttrData();
        attr.width = (int) totalWidth;
        attr.height = (int) totalHeight;
        attr.cellCountX = cellCountX;
        attr.cellCountY = cellCountY;
        float paddingV = 0;

        if (attr.cellCountY > 1) {
            paddingV = (totalHeight - attr.cellCountY * cellHeight - marginTop - marginBottom) / (attr.cellCountY - 1);
        } else {
            if (marginBottom == -1 && marginTop == -1) {
                marginTop = marginBottom = (totalHeight - cellHeight) / 2;
            } else if (marginBottom == -1) {
                marginBottom = totalHeight - cellHeight - marginTop;
            } else if (marginTop == -1) {
                marginTop = totalHeight - cellHeight - marginBottom;
            }
        }

        attr.paddingLeft = attr.paddingRight = (int) marginH;
        attr.paddingTop = (int) marginTop;
        attr.paddingBottom = (int) marginBottom;
        attr.gapX = (int) gapH;
        attr.gapY = (int) paddingV;

        return attr;
    }

    /**
     * Needs a non-null callback. When the host supplies no IconCache, no preview is loaded and the
     * view keeps its current texture.
     */
    public void loadWidgetPreview(final LFDrawerWidgetView drawerWidgetView, final ComponentItemInfo info) {

        final IconCache iconCache = callback.getDropTarget();

        // Previews are built on a worker thread and uploaded on the GL thread
        if (iconCache != null) {
            // Each call starts its own thread, which picks the preview builder by item type; any
            // other type yields no bitmap.
            new Thread() {
                @Override
                public void run() {

                    Bitmap drawerWidget = null;

                    if (info instanceof ResolveShortcutItemInfo) {
                        ResolveShortcutItemInfo shortcutInfo = ((ResolveShortcutItemInfo) info);
                        drawerWidget = LFAndroidWidgetUtils.getShortcutPreview(shortcutInfo.resolveInfo, iconCache, iconWidth, iconHeight);
                    } else if (info instanceof WidgetProviderItemInfo) {
                        WidgetProviderItemInfo widgetInfo = (WidgetProviderItemInfo) info;

                        drawerWidget = LFAndroidWidgetUtils.getWidgetPreview(widgetInfo.providerInfo, iconCache, widgetInfo.spanX, widgetInfo.spanY, iconWidth, iconHeight);
                    } else if (info instanceof ResolvedWidgetItemInfo) {
                        ResolvedWidgetItemInfo lqWidgetInfo = (ResolvedWidgetItemInfo) info;

                        drawerWidget = LFAndroidWidgetUtils.getLQWidgetPreview(lqWidgetInfo.resolveInfo, iconCache, iconWidth, iconHeight);
                    } else {
                        // do nothing
                    }

                    if (drawerWidget != null) {
                        if (Gdx.cntx != null) {
                            final Bitmap bitmap = drawerWidget;
                            // The texture upload must run on the GL thread. The bitmap is
                            // registered under the item key and is set on the view only if the
                            // upload returned a texture.
                            Gdx.cntx.runOnGLThreadSafely(new Runnable() {
                                @Override
                                public void run() {
                                    EFResourceManager resourceManager = EFResourceManager.getInstance();
                                    Texture texture = resourceManager.updateTexture(info.key, bitmap);

                                    if (texture != null) {
                                        drawerWidgetView.setWidget(texture);
                                    }
                                }
                            });
                        } else {
                            // With no libGDX context to upload through, the decoded bitmap is
                            // recycled straight away.
                            drawerWidget.recycle();
                        }
                    }
                }
            }.start();
        }
    }
}
