/*
 * Tab widget container whose background is a sprite built from the texture named by the
 * "tab_widget_bg" attribute of a layout element. The sprite keeps the texture's own height, while
 * its width follows the container. setupLayout rebuilds the background with onCreateBackground and
 * then initializeBackground, and after that rebuilds the tab indicator container. updateLayout
 * only re-applies size and position to the nodes that already exist. The texture name is read from
 * the first element passed in and reused on every later rebuild.
 */
package com.milarix.launcher.configcenter;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.XmlReader;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.views.LFTabWidgetContainer;
import com.milarix.launcherframework.views.tab.AbsTab;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;

public class XmlBackgroundTabContainer extends LFTabWidgetContainer{
    
    /**
     * First layout element passed to onCreateBackground; once set it is never replaced, so later
     * elements do not change the texture name.
     */
    private XmlReader.Element backgroundElement;
    
    private String backgroundTextureName;
    
    /**
     * Natural height of the background sprite, taken when the sprite is created; every resize
     * passes this value instead of the container height, so the background is never stretched
     * vertically.
     */
    private float backgroundHeight;

    public XmlBackgroundTabContainer(AbsTab tabFrame, AbsTab.TabLocation tabLocation) {
        super(tabFrame, tabLocation);
    }

    
    @Override
    public void setHeight(float newHeight) {
        super.setHeight(newHeight);
        // mBackground is null before the first layout and whenever the texture lookup found
        // nothing.
        if(mBackground != null) {
            mBackground.setHeight(backgroundHeight);
        }
    }
    
    @Override
    public void setSize(float newWidth, float newHeight) {
        super.setSize(newWidth, newHeight);
        if(mBackground != null) {
            mBackground.setSize(newWidth, backgroundHeight);
        }
        
    }

    @Override
    protected void onCreateBackground(XmlReader.Element pElement) {
        // Remove curent background if exist.
        UINode tempBackground = mBackground;
        // Cleared before the lookup so that a failed lookup leaves no background instead of
        // keeping the old one.
        mBackground = null;
        if(backgroundElement == null) {
            backgroundElement = pElement;
            backgroundTextureName = pElement.getAttribute("tab_widget_bg");
        }
        Texture backgroundTexture = EFResourceManager.getInstance().getTexture(backgroundTextureName);
        
        if (backgroundTexture != null) {
            mBackground = new UISprite(backgroundTexture);
            backgroundHeight = mBackground.getHeight();
            }
        
        // The old sprite is detached and disposed only after the replacement exists, whether or
        // not a replacement could be built.
        if (tempBackground != null) {
            tempBackground.removeFromParent();
            tempBackground.dispose();
        }
        
    }

    @Override
    protected void initializeBackground() {
        
        if (mBackground != null) {
            // Width follows the container and height stays at the sprite's own height; ignoring
            // the anchor point makes (0, 0) the sprite's corner rather than its anchor.
            mBackground.setSize(getWidth(), backgroundHeight);
            mBackground.ignoreAnchorPointForPosition(true);
            mBackground.setPosition(0, 0);

            // Attached only while it has no parent, so repeated updateLayout calls do not add it
            // twice.
            if (mBackground.getParentNode() == null) addChild(mBackground,  0);
        }
        
    }

    @Override
    public void setupLayout(int portraitWidth,int portraitHeight,int landscapeWidth,int landscapeHeight,XmlReader.Element pElement) {
        
        // Layout background.
        onCreateBackground(pElement);
        initializeBackground();
        
        // Layout tab indicator container.
        if(mTabIndicatorContainer != null && mTabIndicatorContainer.getParentNode() != null) {
            mTabIndicatorContainer.removeAllChildren();
            mTabIndicatorContainer.removeFromParent();
            mTabIndicatorContainer.dispose();
        }
        
        mTabIndicatorContainer = onCreateTabIndicatorContainer(pElement);
        initializeTabIndicatorContainer();
    }

    @Override
    public void updateLayout() {
        initializeBackground();
        initializeTabIndicatorContainer();
    }
    
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        System.out.println("y---" + y);
    };
    
    @Override
    public void setY(float y) {
        super.setY(y);
        System.out.println("y---" + y);
    };
}
