/*
 * Builds a touchable button whose bounds come from dimension resources and which centres an icon
 * sprite inside those bounds. The sprite's texture is made from a decoded drawable through the
 * resource manager. The given listener is attached as the click listener. Also declares a callback
 * interface for offset changes.
 */
package com.milarix.launcher.views.folder.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.engine.framework.resources.EFResourceManager;
import com.milarix.uiengine.events.UIClickListener;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;

import lf.launcher.R;

public class OperationButton extends UIView {

	private UISprite operationIcon = null;

	public OperationButton(UIClickListener onClickListener) {
		// Without a context the constructor returns here, so nothing is sized or added and
		// operationIcon stays null.
		if (Gdx.cntx == null) {
			return;
		}

		ignoreAnchorPointForPosition(true);

		Context context = (Context) Gdx.cntx.getApplicationContext();
		Resources resources = context.getResources();

		float boundWidth = resources.getDimension(R.dimen.operation_width);
		float boundHeight = resources.getDimension(R.dimen.operation_height);
		float buttonWidth = resources.getDimension(R.dimen.operation_button_width);
		float buttonHeight = resources.getDimension(R.dimen.operation_button_height);

		setSize(boundWidth, boundHeight);

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.folder_holder_peration_icon);
		// The texture is registered under the string form of the bitmap's hashCode.
		Texture spriteTexture = EFResourceManager.getInstance().updateIconTexture(bitmap.hashCode() + "", bitmap);
		operationIcon = new UISprite(spriteTexture);
		operationIcon.ignoreAnchorPointForPosition(true);
		operationIcon.setSize(buttonWidth, buttonHeight);
		// Centres the icon; a 48-wide bound with a 24-wide icon puts it at x 12.
		operationIcon.setPosition((boundWidth - buttonWidth) / 2, (boundHeight - buttonHeight) / 2);
		addChild(operationIcon);
		
		setOnClickListener(onClickListener);
		enableTouch();
	}

	@Override
	public void setHeight(float height) {
		super.setHeight(height);
		// Centres the icon vertically again for the new height.
		operationIcon.setY((height - operationIcon.getHeight()) / 2);
	}

	public static interface OffsetListener {

		public abstract void onOffsetChanged(float offset);

	}

}
