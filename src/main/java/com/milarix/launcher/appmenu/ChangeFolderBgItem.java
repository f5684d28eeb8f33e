/*
 * A tile of the folder-background dialog, with children stacked upward by y: a message label, a
 * title, an icon and a small indicator badge on the icon's top-right corner, all sized from
 * dimension resources. Type 0 shows the folder's current background, masked, with the folder
 * title. Type 1 shows the default background, or a placeholder drawable when none loads. The
 * indicator marks the tile that matches the folder's current state. start2 sizes the node to its
 * children and positions them after binding and after a language change, and onReceive handles the
 * language and font notifications the constructor registers for.
 */
package com.milarix.launcher.appmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.android.launcher.sdk10.FolderInfo2;
import com.android.launcher.sdk10.IconCache;
import com.android.launcher.sdk10.ItemInfo;
import com.android.launcher.sdk10.LauncherApplication;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.launcherframework.R;
import com.milarix.launcherframework.views.icon.LFIconManager;
import com.milarix.uiengine.font.UIFont;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UINotificationListener;
import com.milarix.uiengine.widgets.textlabels.UITextLabelTTF;

public class ChangeFolderBgItem extends UIView implements UINotificationListener{
	/**
	 * Only 0 and 1 are handled; any other value leaves the message empty and makes bindInfo bind
	 * nothing.
	 */
	private byte itemType = 0;
	
	/**
	 * Both gaps are read in the constructor and used by start2 for the vertical stacking.
	 */
	private float messageTitleSpace = 0.0f;
	private float titleIconSpace = 0.0f;

	//text
    public UITextLabelTTF messageLabel = null;
    public UITextLabelTTF titleLabel = null;
    
    //icon
    private UISprite iconSprite = null;
    private UISprite indicatorSprite = null;
    
	public ChangeFolderBgItem(byte type) {
		// Without a context no child is created, so the labels and sprites stay null.
		if(Gdx.cntx != null)
		{
			itemType = type;
			
			Context context = (Context)Gdx.cntx.getApplicationContext();
			Resources resources = context.getResources();
			
            ignoreAnchorPointForPosition(true);
			
			//text
			Color color = Color.valueOf("333333");
			
			float messageFontSize = resources.getDimension(R.dimen.item_message_font_size);
			messageTitleSpace = resources.getDimension(R.dimen.item_message_and_title_space);

			float titleFontSize = resources.getDimension(R.dimen.item_title_font_size);
			titleIconSpace = resources.getDimension(R.dimen.item_title_and_icon_space);

			float iconWidth = resources.getDimension(R.dimen.change_folderbg_dialog_item_icon_width);
			float iconHeight = resources.getDimension(R.dimen.change_folderbg_dialog_item_icon_height);
			
			float indicatorWidthAndHeight = resources.getDimension(R.dimen.item_indicator_width_height);
			
			messageLabel = new UITextLabelTTF();
			messageLabel.setColor(color);
			messageLabel.ignoreAnchorPointForPosition(true);
			// The message is drawn at half opacity under the fuller title.
			messageLabel.setOpacity(0.5f);
			messageLabel.setFontSize(messageFontSize);
			if(type == 0)
			{
				messageLabel.setString(resources.getString(R.string.item_left_message));
			}
			else  if(type == 1)
			{
				messageLabel.setString(resources.getString(R.string.item_right_message));
			}
			
			addChild(messageLabel);
			
			titleLabel = new UITextLabelTTF();
	        titleLabel.setColor(color);
	        titleLabel.ignoreAnchorPointForPosition(true);
	        titleLabel.setFontSize(titleFontSize);
			addChild(titleLabel);
			
			iconSprite = new UISprite();
			iconSprite.setSize(iconWidth, iconHeight);
			iconSprite.ignoreAnchorPointForPosition(true);
			addChild(iconSprite);
			
			indicatorSprite = new UISprite();
			indicatorSprite.setSize(indicatorWidthAndHeight,indicatorWidthAndHeight);
	        indicatorSprite.ignoreAnchorPointForPosition(true);
	
	        Bitmap iconBitmap = BitmapFactory.decodeResource(resources, R.drawable.app_menu_change_icon_diaog_item_indicator);
	        EFResourceManager manager = EFResourceManager.getInstance();
	        // The texture is keyed by the hash code of the freshly decoded bitmap, not by a fixed
	        // name.
	        Texture icontexture = manager.updateIconTexture(String.valueOf(iconBitmap.hashCode()), iconBitmap);
	        indicatorSprite.setTexture(icontexture);
			addChild(indicatorSprite);
			
			//字体修改
			String textStyle = LFIconManager.getInstance().getTextStyle();
			if(!TextUtils.isEmpty(textStyle))
			{
				titleLabel.setFontName(textStyle);
				messageLabel.setFontName(textStyle);
			}

			//notification
	        com.milarix.launcherframework.language.LanguageNotifier.addLanguageObserver(this, this, null);
	        com.milarix.launcherframework.changefont.FontChangeNotifier.addFontObserver(this, this, null);
		}
	}
	
	public void bindInfo(final ItemInfo appInfo,Runnable callBack)
	{
		if(Gdx.cntx != null)
		{
			Object appObj = Gdx.cntx.getApplicationContext();
			// Binding happens only when the application is a LauncherApplication and the item is a
			// FolderInfo2; in every other case start2 just lays out the current content.
			if(appObj instanceof LauncherApplication)
			{
				//icon
				LauncherApplication appContext = (LauncherApplication)appObj;
				IconCache iconCache = appContext.getIconCache();
		        Bitmap iconBitmap = null;
				if(appInfo instanceof FolderInfo2)
				{
					FolderInfo2 info = (FolderInfo2)appInfo;
					if(itemType == 0){
						
						iconBitmap = info.getFolderBackground();
						
						// The folder background is redrawn at icon size through the mask before it
						// becomes a texture.
						iconBitmap = createMaskedBitmap((Context)appObj, iconBitmap);
						
						Texture texture = EFResourceManager.getInstance().getTexture(iconBitmap.hashCode() + "", iconBitmap);
						iconSprite.setTexture(texture);
						
						//title
						titleLabel.setString(info.title.toString());
						
						//indicator
						indicatorSprite.setVisible(info.usesDefaultBackground(iconCache)?false:true);
					}
					else if(itemType == 1)
					{
						// The placeholder is set first and stays when loadBackground returns null.
						titleLabel.setString(appContext.getString(R.string.item_right_default_title));
						iconBitmap = BitmapFactory.decodeResource(((LauncherApplication)appObj).getResources(), R.drawable.app_menu_change_folderbg_diaog_item_no);
						Texture mDefaultIcon = EFResourceManager.getInstance().updateIconTexture("AppMenuChangeFolderBgDiaog", iconBitmap);
				        iconSprite.setTexture(mDefaultIcon);
				        
				        iconBitmap = info.loadBackground(iconCache,info.getDefaultBackgroundKey());
				        
				        if(iconBitmap!=null)
				        {
				        	iconBitmap = createMaskedBitmap((Context)appObj, iconBitmap);
				        	Texture texture = EFResourceManager.getInstance().getTexture(iconBitmap.hashCode() + "", iconBitmap);
							iconSprite.setTexture(texture);
				        }
					
				        indicatorSprite.setVisible(info.usesDefaultBackground(iconCache));
					}
				}
			}
		}	
		
		// Layout runs on every call, because the title and icon may have changed size.
		start2();
	}
	
    private void start2(){
    	//排列区域宽度以文件名和icon的最大宽度为准
    	if(titleLabel.getWidth() > iconSprite.getWidth())
    	{
    		titleLabel.setWidth(iconSprite.getWidth());
			titleLabel.setHorizontalAlignment(UIFont.HAlignment.CENTER);
    	}
    	
    	float width = Math.max(messageLabel.getWidth(),titleLabel.getWidth());
    	
    	// Half the indicator juts past the icon's right edge, so that half is added to the width.
    	// Message 200, title 150, icon 120 and indicator 30 give width max(200, 150, 135) = 200.
    	width = Math.max(width, iconSprite.getWidth() + indicatorSprite.getWidth()/2);
    	
    	// Height stacks the message, title, both gaps, the icon and the top half of the indicator:
    	// 30 + 40 + 10 + 8 + 120 + 15 = 223.
    	float height = messageLabel.getHeight() + titleLabel.getHeight() + 
    			titleIconSpace + messageTitleSpace + iconSprite.getHeight()
    			+indicatorSprite.getHeight()/2;
    			
		
		setSize(width, height);
		
		messageLabel.setPosition((width-messageLabel.getWidth())/2, 0);
		titleLabel.setPosition((width-titleLabel.getWidth())/2, messageLabel.getHeight() + messageTitleSpace);
		iconSprite.setPosition((width-iconSprite.getWidth())/2, messageLabel.getHeight() + 
				messageTitleSpace + titleLabel.getHeight() + titleIconSpace);
		
		// The badge is centred on the icon's top-right corner: icon x = (200 - 120) / 2 = 40 gives
		// badge x = 40 + 120 - 15 = 145.
		indicatorSprite.setPosition(iconSprite.getX() + iconSprite.getWidth() - indicatorSprite.getWidth()/2, 
				iconSprite.getY() + iconSprite.getHeight() - indicatorSprite.getHeight()/2);
    }
	
	public boolean hitTest(float x, float y)
	{
		// The tile's position is subtracted, so x and y must be in the parent's coordinates.
		float resultX = x - getX();
		float resultY = y - getY();
		float startX = iconSprite.getX();
		float startY = iconSprite.getY();
		float endX = startX + iconSprite.getWidth();
		float endY = startY + iconSprite.getHeight();
		
		// Only the icon's area counts and the comparisons are strict, so a point on the icon's
		// edge misses, as does one on a label.
		if( (startX < resultX && resultX < endX) &&
			(startY < resultY && resultY < endY))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * A reused buffer, so a masked bitmap does not allocate a new Rect for the mask bounds.
	 */
	private final Rect maskBounds = new Rect();
    // 带蒙版的bitmap
    public Bitmap createMaskedBitmap(Context context,Bitmap iconBitmap) {
    	
    	// The source is drawn at icon size onto a new ARGB_8888 bitmap, and the mask is then drawn
    	// over it with DST_IN. Source pixels keep only the mask's alpha, so they survive where the
    	// mask is opaque and fade where it is translucent.
    	BitmapDrawable iconBitmapDrawabe = new BitmapDrawable(iconBitmap); 
    	 if (Gdx.cntx != null) {
             Resources resources = ((Context)Gdx.cntx.getApplicationContext()).getResources();
             int iconWidth = (int)(resources.getDimension(R.dimen.change_folderbg_dialog_item_icon_width));
         	 int iconHeight = (int)(resources.getDimension(R.dimen.change_folderbg_dialog_item_icon_height));
  
         	Bitmap result= Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
         	
             final Canvas canvas = new Canvas(result);
             // Antialiasing and bitmap filtering are turned on for every draw, which smooths the
             // scaling.
             canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
             
             final Drawable drawable = context.getResources().getDrawable(R.drawable.choose_folderbg_mask);
             Bitmap mask = BitmapFactory.decodeResource(context.getResources(), R.drawable.choose_folderbg_mask);

             
             final Rect rect = maskBounds;
             rect.set(drawable.getBounds());
             
             iconBitmapDrawabe.setBounds(0, 0, iconWidth, iconHeight);
	        iconBitmapDrawabe.draw(canvas);
	        
	        iconBitmapDrawabe.setBounds(rect);
	        
	        int maskWidth = drawable.getMinimumWidth();
	        int maskHeight = drawable.getMinimumHeight();
	        // The whole mask, taken at the drawable's minimum size, is stretched onto the full
	        // icon area, so mask and icon line up whatever their sizes.
	        Rect src = new Rect(0, 0, maskWidth, maskHeight);
	        
	        Rect dst = new Rect(0, 0, iconWidth, iconHeight);
	        
	        Paint mPaint = new Paint();
	        mPaint.setAntiAlias(true);	
	        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        canvas.drawBitmap(mask, src, dst, mPaint);
	       
	        return result;
         }

    	// Without a context the input bitmap comes back unmasked.
    	return iconBitmap;
    }

	@Override
	public void onReceive(Object message) {
		if(Gdx.cntx !=null)
		{
			Context context = (Context)Gdx.cntx.getApplicationContext();
			boolean updateNeccessary = false;
			boolean languageChanged = "language_changed".equals(message);
			boolean fontChanged = "font_changed".equals(message);
			
			// A language change reloads the message for this type and lays out again, since the
			// new string may change the tile's width.
			if(languageChanged) 
			{
				Resources resources = context.getResources();
				if(messageLabel != null)
				{
					if(itemType == 0)
					{
						messageLabel.setString(resources.getString(R.string.item_left_message));
					}
					else if(itemType == 1)
					{
						messageLabel.setString(resources.getString(R.string.item_right_message));
					}
					start2();
				}
			} 
			else if(fontChanged)
			{
				if(messageLabel!=null)
				{
					LFIconManager manager = LFIconManager.getInstance();
					String newTextStyle = manager.getTextStyle();
					// Only the message label's font changes, and only for a non-empty style that
					// differs from its current font; no new layout follows.
					updateNeccessary = !TextUtils.isEmpty(newTextStyle) && !messageLabel.getFontName().equals(newTextStyle);
					if(updateNeccessary)
					{
						messageLabel.setFontName(newTextStyle);
					}
				}
			}
		}
	}
}
