/*
 * Base tab for the theme center that holds an optional title label and one content view supplied
 * by subclasses. The constructor stores the callback and adapter before calling createContent.
 * layoutTab reads the content heights from XML on its first call and passes the same sizes and
 * element on to the content.
 */
package com.milarix.launcher.configcenter;

import com.badlogic.gdx.utils.XmlReader;
import com.milarix.launcher.views.configcenter.ConfigCenterCallback;
import com.milarix.launcher.views.configcenter.wallpaper.WallpaperResourcesAdapter;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

/**
 * 桌面设置-主题中心-Tab
 *
 */
public abstract class ConfigCenterTab extends UIView
{
    // childs
    protected UITextLabelTTF titleLabel;
    protected ConfigCenterContent content;

    // callback
    protected ConfigCenterCallback callback;

    protected WallpaperResourcesAdapter resourceAdapter;
    protected int portraitWidth;
    protected int portraitContentHeight;
    protected int landscapeWidth;
    protected int landscapeContentHeight;

    protected XmlReader.Element layoutElement;

    public ConfigCenterTab(ConfigCenterCallback controller, WallpaperResourcesAdapter adapter) {
        super();
        enableTouch(); // 防止事件穿透

        callback = controller;
        resourceAdapter = adapter;

        // create content
        content = createContent();

        addContent();
    }

    protected void addContent() {
        if (content != null) {
            addChild(content);
        }
    }

    protected abstract ConfigCenterContent createContent(); // 构造对应的content

    public void setTitle(String title) {
        // titleLabel is never created in this class, so setTitle does nothing until a subclass
        // assigns it. A null or empty title hides the label.
        if (titleLabel != null) {
            if (title != null && !"".equals(title)) {
                titleLabel.setVisible(true);
                titleLabel.setString(title);
            } else {
                titleLabel.setVisible(false);
            }
        }
    }

    public void layoutTab(int portraitWidth, int portraitHeight, int landscapeWidth, int landscapeHeight,
            XmlReader.Element parent) {
        // 首次调用时读取xml的值
        this.portraitWidth = portraitWidth;
        this.landscapeWidth = landscapeWidth;
        if (layoutElement == null) {
            layoutElement = parent;
            portraitContentHeight = parent.getIntAttribute("tab_content_height", 456);
            landscapeContentHeight = parent.getIntAttribute("landscape_tab_content_height", 200);
        }
        // The tab size uses portraitContentHeight from the XML (default 456); portraitHeight and
        // landscapeHeight are not used.
        this.setSize(this.portraitWidth, this.portraitContentHeight);

        if (content != null) {
            content.layoutTab(this.portraitWidth, portraitContentHeight, this.landscapeWidth, landscapeContentHeight,
                    parent);
        }
    }

    public void updateLayout(int portraitWidth, int portraitContentHeight, int landscapeWidth,
            int landscapeContentHeight, XmlReader.Element parent) {
    }
}
