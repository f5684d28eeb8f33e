/*
 * Go-to-desktop button: an icon followed by a localized label, sized to fit both side by side with
 * a gap and anchored at its centre. The constructor builds it only when an Android context exists,
 * then subscribes to language and font notifications. onReceive re-reads the text and refits the
 * size on a language change, or moves the label to the current icon text style on a font change,
 * and dispose unsubscribes from both.
 */
package com.milarix.launcher.views.folder.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.changefont.FontChangeNotifier;
import com.milarix.launcherframework.language.LanguageNotifier;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

import lf.launcher.R;

/**
 * This class represents to go desktop button.
 *
 */
public class FolderToDesktopView extends UIView implements UINotificationListener {

    private UISprite iconSprite;
    private float gap;

    private UITextLabelTTF labelView;

    public FolderToDesktopView() {
        if (Gdx.cntx != null) {
            Context context = (Context) Gdx.cntx.getApplicationContext();

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_go_to_desktop);
            // The decoded bitmap is stored as a texture keyed by its hash code.
            Texture texture = EFResourceManager.getInstance().updateIconTexture(bitmap.hashCode() + "", bitmap);

            iconSprite = new UISprite(texture);
            addChild(iconSprite);
            
            float fontSize = context.getResources().getDimension(R.dimen.folder_to_desktop_font_size);
            gap = context.getResources().getDimension(R.dimen.folder_to_desktop_gap);
            
            String text = context.getString(R.string.folder_to_desktop);
            LFIconManager iconManager = LFIconManager.getInstance();
            String textStyle = iconManager.getTextStyle();
            labelView = new UITextLabelTTF(text,textStyle, fontSize);
            labelView.ignoreAnchorPointForPosition(false);
            labelView.setAnchorPoint(0.5f, 0.5f);
            addChild(labelView);
            
            // Width is label plus icon plus gap; a 200-wide label, 48-wide icon and gap of 10 give
            // 258. Height is the taller of the two.
            setSize(labelView.getWidth() + iconSprite.getWidth() + gap, Math.max(labelView.getHeight(), iconSprite.getHeight()));
            
            iconSprite.setPosition(iconSprite.getWidth() / 2, getHeight() / 2);
            // Icon centre at half its width and label centre after the icon and the gap, both
            // vertically centred.
            labelView.setPosition(iconSprite.getWidth() + labelView.getWidth() / 2 + gap, getHeight() / 2);

            ignoreAnchorPointForPosition(false);
            setAnchorPoint(0.5f, 0.5f);
            
            //语言改变与字体改变重新绘制文字
            LanguageNotifier.addLanguageObserver(this, this, null);
            FontChangeNotifier.addFontObserver(this, this, null);
        }
    }

    @Override
    public void onReceive(Object userObject) {
        // On a language change the icon stays where it is; only the text, the size and the label's
        // x are updated.
        if ("language_changed".equals(userObject)) {
        	Context context = (Context) Gdx.cntx.getApplicationContext();
            String text = context.getString(R.string.folder_to_desktop);
            labelView.setString(text);
            setSize(labelView.getWidth() + iconSprite.getWidth() + gap, Math.max(labelView.getHeight(), iconSprite.getHeight()));
            labelView.setPosition(iconSprite.getWidth() + labelView.getWidth() / 2 + gap, getHeight() / 2);
        } else if("font_changed".equals(userObject)){
        	// On a font change the label switches to the icon manager's text style only when its
        	// font differs, so an unchanged style causes no redraw.
        	if(labelView != null) {
        		LFIconManager iconManager = LFIconManager.getInstance();
        		String fontName = labelView.getFontName();
        		String textStyle = iconManager.getTextStyle();
        		if(!fontName.equals(textStyle)) {
        			labelView.setFontName(textStyle);
        		}
        	}
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

    }

    @Override
    public void dispose() {
        super.dispose();
        LanguageNotifier.removeLanguageObserver(this);
        FontChangeNotifier.removeFontObserver(this);
    }
    
}
