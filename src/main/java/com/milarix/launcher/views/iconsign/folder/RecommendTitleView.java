/*
 * Header row for the recommendation folder, with a text title, a small label icon to its left and
 * a hidden refresh button. The constructor builds and positions all children from resources, then
 * registers for language and font notifications. onReceive updates the title text or font in
 * place, and dispose unregisters both observers. If no libGDX context exists at construction, the
 * view is left empty and only touch-enabled.
 */
package com.milarix.launcher.views.iconsign.folder;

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
 * 推荐应用标题内容
 */
public class RecommendTitleView extends UIView implements UINotificationListener 
{
	// 标题
	private UITextLabelTTF titleLabel;

	// 刷新，目前没实现
	private UIView refreshView;

	public RecommendTitleView() 
	{
		enableTouch();
		// Returning here leaves titleLabel and refreshView null.
		if (Gdx.cntx == null)//获取不到上下文环境，处理下
		{
			return;
		}
		Context context = (Context) Gdx.cntx.getApplicationContext();
		String title = context.getResources().getString(R.string.recommend_title);
		float fontSize = context.getResources().getDimension(R.dimen.recommend_title_font_size);
		LFIconManager iconManger = LFIconManager.getInstance();
		String font = iconManger.getTextStyle();
		titleLabel = new UITextLabelTTF(title, font, fontSize);
		titleLabel.ignoreAnchorPointForPosition(false);
		titleLabel.setAnchorPoint(0, 0.5f);
		addChild(titleLabel);

		// 添加refresh
		UISprite refresh = new UISprite();
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.refresh);
		// The texture key is the bitmap's hash code as text, so each construction decodes a new
		// bitmap and registers it under a new key.
		Texture texture = EFResourceManager.getInstance().updateTexture(bm.hashCode() + "", bm);
		refresh.setTexture(texture);
		refresh.setSize(texture.getWidth(), texture.getHeight());

		refreshView = new UIView();
		refreshView.addChild(refresh);
		refreshView.enableTouch();

		refreshView.ignoreAnchorPointForPosition(false);
		refreshView.setAnchorPoint(0.5f, 0.5f);
		refreshView.setSize(refresh.getWidth(), refresh.getHeight());
		// Centers the sprite in its holder, whose 0.5 anchor then positions the whole button by
		// its center.
		refresh.setPosition(refreshView.getWidth() / 2, refreshView.getHeight() / 2);
		addChild(refreshView);
		// 目前无刷新，隐藏
		refreshView.setVisible(false);

		// Width is kept as it was; height is the taller of the title and the refresh button, so
		// hiding the button does not shrink the row.
		float width = getWidth();// 这个可以根据实际稍作调整
		float height = Math.max(titleLabel.getHeight(), refreshView.getHeight());
		setSize(width, height);
		EFResourceManager efrm = EFResourceManager.getInstance();
		Texture labelTex = efrm.getTexture("recommend_label_icon.png");
		UISprite labelSp = new UISprite(labelTex);
		UIView labelView = new UIView();
		labelView.ignoreAnchorPointForPosition(false);
		labelView.setAnchorPoint(0.0F, 0.0F);
		labelView.addChild(labelSp);
		addChild(labelView);

		// Only the y value of the result is used below: a third of the row height just set.
		float[] padding = computeTitlePosition(titleLabel);
		float marginLeft = context.getResources().getDimension(R.dimen.recommend_title_icon_margin_left);
		// Example: a left margin of 10 puts the label icon at x 28, and 3 above the title's y.
		labelView.setPosition(marginLeft * 2.8f, padding[1] + 3);
		// The title starts 10 units inside the label icon's right edge; with the icon at x 28 and
		// 40 wide, the title's left anchor sits at 58, vertically centred by its 0.5 anchor.
		titleLabel.setPosition(labelView.getX() + labelSp.getWidth() - 10, padding[1]);
		// Right-aligned and vertically centred within the row, though it stays hidden.
		refreshView.setPosition(getWidth() - refreshView.getWidth(), getHeight() / 2);
		ignoreAnchorPointForPosition(true);

		// 注册语言改变监听
		LanguageNotifier.addLanguageObserver(this, this, null);
		// 注册字体改变监听
		FontChangeNotifier.addFontObserver(this, this, null);
	}

	@Override
	public void onReceive(Object userObject) 
	{
		// Notification payloads are compared as strings; the text color change is received but
		// ignored.
		if ("language_changed".equals(userObject)) 
		{
			// The title is read again from resources so it follows the new locale.
			if (Gdx.cntx != null)
			{
				Context context = (Context) Gdx.cntx.getApplicationContext();
				String title = context.getResources().getString(R.string.recommend_title);
				titleLabel.setString(title);
			}
		} 
		else if ("icon_text_color_change".equals(userObject)) 
		{
		} 
		else if ("font_changed".equals(userObject)) 
		{
			if (titleLabel != null) 
			{
				LFIconManager iconManager = LFIconManager.getInstance();
				String oldTextStyle = titleLabel.getFontName();
				String newTextStyle = iconManager.getTextStyle();
				// The font is replaced only when the style name actually differs.
				if (!oldTextStyle.equals(newTextStyle)) 
				{
					titleLabel.setFontName(newTextStyle);
				}
			}
		}
	}

	/**
	 * 计算title在视图中的位置
	 * 
	 * @param title
	 * @return 返回的值为数组，0索引为锚点x值，1为锚点y值
	 */
	private float[] computeTitlePosition(UITextLabelTTF title) 
	{
		float x, y;

		// Uses the screen width in pixels: a 300-wide title gives x 50 at 1080 or wider, and 75 on
		// a 720-wide screen.
		float width = Gdx.graphics.getWidth();
		y = this.getHeight() / 3;
		if (width >= 1080)
		{
			x = title.getWidth() / 6;
		} 
		else 
		{
			x = title.getWidth() / 4;
		}

		return new float[] { x, y };
	}

	@Override
	public void dispose() 
	{
		// Both observers registered in the constructor are removed, so no language or font notices
		// reach the disposed view.
		super.dispose();
		// 注销语言改变监听
		LanguageNotifier.removeLanguageObserver(this);
		// 注销字体改变监听
		FontChangeNotifier.removeFontObserver(this);
	}
}
