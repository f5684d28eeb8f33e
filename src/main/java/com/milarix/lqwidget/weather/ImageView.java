/*
 * A button whose normal node also serves as its content: setBackground puts the normal node above
 * the button (z 3) and takes its size from it, and keeps the pressed node hidden below (z -1).
 * setText forwards text to a ClockPart.UITextImageView normal node and re-sizes the button to the
 * new text plus padding.
 */
package com.milarix.lqwidget.weather;

import com.milarix.launcherframework.views.LFButton;
import com.milarix.uiengine.nodes.UINode;

public class ImageView extends LFButton {
	
	private UINode mText;

	public ImageView(UINode normalNode, UINode pressedNode) {
		super(normalNode, pressedNode);
		mText = normalNode;
	}

	@Override
	protected void onPressed() {
		super.onPressed();
		// Makes the normal node visible again after the base press handling has run.
		if (mBackgroundNormal != null) {
			mBackgroundNormal.setVisible(true);
			mBackgroundNormal.setVisible(true);
		}
	}

	@Override
	public void setBackground(UINode normalNode, UINode pressedNode) {
		mBackgroundNormal = normalNode;

		if (mBackgroundNormal != null) {
			addChild(mBackgroundNormal, 3);
			mBackgroundNormal.ignoreAnchorPointForPosition(true);
			// The content size comes from the normal node only; requestLayout adds padding to it.
			mWidth = mBackgroundNormal.getWidth();
			mHeight = mBackgroundNormal.getHeight();
		}
		mBackgroundPressed = pressedNode;
		if (mBackgroundPressed != null) {
			mBackgroundPressed.setVisible(false);
			addChild(mBackgroundPressed, -1);
			mBackgroundPressed.ignoreAnchorPointForPosition(true);
		}

	}

	@Override
	protected void requestLayout() {
		// The final size is the content plus the left, right, top and bottom padding, and the
		// pressed node is stretched to match.
		setSize(mWidth + mRightPadding + mLeftPadding, mHeight
				+ mTopPadding + mBottomPadding);
		if (mBackgroundPressed != null) {
			mBackgroundPressed.setSize(getWidth(), getHeight());
		}
	}

	public void setText(String text) {
		// Any other node type ignores the text, and the size stays unchanged.
		if(mText != null && mText instanceof ClockPart.UITextImageView)
		{
			((ClockPart.UITextImageView) mText).setText(text);
			mWidth = mText.getWidth();
			mHeight = mText.getHeight();
			requestLayout();
		}
	}
}
