/*
 * Gives a launcher item an edit mode. Four badge child nodes (select, unselect, uninstall,
 * location) live in protected fields that this class reads but never creates, and the enter and
 * exit methods show and hide them. Each badge that appears pops in through setVisibleAnimation on
 * the GL thread. Two looping animations, a rotation shake and a scale pulse, run under fixed
 * action names, so a start call made while one is running adds nothing and a stop call finds it by
 * name. clearState undoes both the badges and the loops.
 */
package com.milarix.launcherframework.nodes;

import com.android.launcher.sdk10.ApplicationInfo2;
import com.android.launcher.sdk10.ItemInfo;
import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.ease.UIEaseElasticOutAction;
import com.milarix.uiengine.actions.ease.UIEaseInterpolationAction;
import com.milarix.uiengine.actions.interval.UIRepeatForeverAction;
import com.milarix.uiengine.actions.interval.UIRotateToAction;
import com.milarix.uiengine.actions.interval.UIScaleToAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.interpolator.UIQuartOutInterpolator;
import com.milarix.uiengine.nodes.UINode;

public class EditableItemView extends LauncherItemView {
	private UIQuartOutInterpolator mUIQuintInOutInInterpolator;

	protected UINode selectView;
	protected UINode unselectView;
	protected UINode uninstallView;
	protected UINode mLocationView;

	private static final String ICON_SHAKE_NAME = "icon_shake_name";
	private static final String ICON_ANIMATION_NAME = "icon_animation_name";
	private static final float HSITEMVIEW_ANIMATION_DURATION = 0.3f;
	public static final float ICON_INIT_SCARE = 0.75f;

	/**
	 * Set to force or its negation by enableSelect, and set to true by enterFolderSelect.
	 */
	public boolean isHide = false;

	public EditableItemView() {
		mUIQuintInOutInInterpolator = new UIQuartOutInterpolator();
	}

	public EditableItemView(ItemInfo itemInfo) {
		super(itemInfo);
		mUIQuintInOutInInterpolator = new UIQuartOutInterpolator();
	}

	/**
	 * Converts to node space and reports a hit only when both coordinates lie strictly between
	 * half the size and the full size; for a 100x100 node, (80, 90) hits while (80, 100) and (50,
	 * 90) do not.
	 */
	public boolean isClickRightTop(float localX, float localY) {
		float[] point = this.convertToNodeSpace(localX, localY);
		return (point[0] > getWidth() / 2 && point[0] < getWidth() && point[1] > getHeight() / 2 && point[1] < getHeight());
	}

	/**
	 * Toggles between the two selection badges. If unselect is hidden it is shown and isHide takes
	 * force; otherwise, if select is hidden, select is shown and isHide takes !force. When both
	 * are already visible nothing changes, and any missing badge makes the call a no-op.
	 */
	public void enableSelect(boolean force)
	{
		if (selectView != null && unselectView != null && uninstallView != null) {
			if (!unselectView.isVisible()) {
				selectView.setVisible(false);
				setVisibleAnimation(unselectView);
				uninstallView.setVisible(false);
				isHide = force;
				return;
			}

			if (!selectView.isVisible()) {
				setVisibleAnimation(selectView);
				unselectView.setVisible(false);
				uninstallView.setVisible(false);
				isHide = !force;
				return;
			}
		}
	}

	public void enableSelect() {
	}

	/**
	 * When select is already visible nothing happens, and isHide keeps its old value.
	 */
	public void enterFolderSelect() {
		if (selectView != null && unselectView != null && uninstallView != null) {
			if (!selectView.isVisible()) {
				setVisibleAnimation(selectView);
				unselectView.setVisible(false);
				uninstallView.setVisible(false);
				isHide = true;
				return;
			}
		}
	}

	public void enterUnSelect() {
		if (selectView != null && unselectView != null && uninstallView != null) {
			// Unlike enableSelect, this shows unselect without checking, so the pop-in replays
			// even if the badge is already visible.
			setVisibleAnimation(unselectView);
			selectView.setVisible(false);
			uninstallView.setVisible(false);
		}
	}

	public void enterUninstall() {
		if (selectView != null && unselectView != null && uninstallView != null) {
			selectView.setVisible(false);
			unselectView.setVisible(false);

			// Only ApplicationInfo2 items whose isUserApp() is false get the uninstall badge; for
			// any other item the uninstall badge is left as it was.
			if (getItemInfo() instanceof ApplicationInfo2) {
				if (!((ApplicationInfo2) getItemInfo()).isUserApp()) {
					setVisibleAnimation(uninstallView);
				}
			}

		}
	}

	public void exitUninstall() {
		// Needs all four badges; if the location view is absent, nothing at all is hidden.
		if (selectView != null && unselectView != null && uninstallView != null && mLocationView != null) {
			selectView.setVisible(false);
			unselectView.setVisible(false);
			uninstallView.setVisible(false);
			mLocationView.setVisible(false);
		}
	}

	public void enterLocation() {
		if (selectView != null && unselectView != null && uninstallView != null && mLocationView != null) {
			setVisibleAnimation(mLocationView);
		}
	}

	public void enterForSelect(boolean force) {
		if (selectView != null && unselectView != null && uninstallView != null) {
			enableSelect(force);
			// Covers the case where both selection badges were already visible and enableSelect
			// changed nothing.
			uninstallView.setVisible(false);
		}
	}

	public void exitForSelect() {
		if (selectView != null && unselectView != null && uninstallView != null) {
			selectView.setVisible(false);
			unselectView.setVisible(false);
		}
	}

	public void enterUninstallFromSelect(boolean needTranslateY) {
		exitForSelect();
		// The shake starts only when needTranslateY is set; the uninstall badge logic runs in both
		// branches.
		if (needTranslateY) {
			startShake();
			enterUninstall();
		} else {
			enterUninstall();
		}
	}

	public void enterSelectFromUnistall(boolean needTranslateY, boolean force) {
		if (needTranslateY) {
			stopShake();
			exitUninstall();
		} else {
			exitUninstall();
		}
		// Runs after every badge has been hidden, so selection is rebuilt through enableSelect's
		// toggle.
		enterForSelect(force);
	}

	/**
	 * Hides the badges and stops both named loops, whose stop listeners put rotation back to 0 and
	 * scale back to 1.
	 */
	public void clearState() {
		exitUninstall();

		UIAction action = getActionByName(ICON_SHAKE_NAME);
		if (action != null) {
			stopActionByName(ICON_SHAKE_NAME);
		}

		action = getActionByName(ICON_ANIMATION_NAME);
		if (action != null) {
			stopActionByName(ICON_ANIMATION_NAME);
		}
	}

	public void startShake() {
		UIAction action = getActionByName(ICON_SHAKE_NAME);
		if (action == null) {
			// Each cycle rotates to 3 and then to -3, 0.3 s per leg, so one full swing takes 0.6 s
			// and repeats until stopped by name.
			UIRotateToAction act = UIRotateToAction.obtain(HSITEMVIEW_ANIMATION_DURATION, 3);
			UIRotateToAction act2 = UIRotateToAction.obtain(HSITEMVIEW_ANIMATION_DURATION, -3);
			UISequenceAction sact = UISequenceAction.obtain(act, act2);
			UIRepeatForeverAction forever = UIRepeatForeverAction.obtain(sact);
			forever.setName(ICON_SHAKE_NAME);
			forever.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					setRotation(0f);
				}
			});
			runAction(forever);
		}
	}

	public void stopShake() {
		UIAction action = getActionByName(ICON_SHAKE_NAME);
		if (action != null) {
			stopActionByName(ICON_SHAKE_NAME);
		}
	}

	public void stopScaleAnimation() {
		UIAction action = getActionByName(ICON_ANIMATION_NAME);
		if (action != null) {
			stopActionByName(ICON_ANIMATION_NAME);
		}
	}

	public void startScaleAnimation() {
		UIAction action = getActionByName(ICON_ANIMATION_NAME);
		if (action == null) {
			// Pulses between scale 0.9 and 1.1, 0.3 s per leg.
			UIScaleToAction act = UIScaleToAction.obtain(HSITEMVIEW_ANIMATION_DURATION, 0.9f);
			UIScaleToAction act2 = UIScaleToAction.obtain(HSITEMVIEW_ANIMATION_DURATION, 1.1f);

			UISequenceAction sact = UISequenceAction.obtain(act, act2);
			UIRepeatForeverAction forever = UIRepeatForeverAction.obtain(sact);
			forever.setName(ICON_ANIMATION_NAME);
			forever.addListener(new UIAction.UIActionAdapter() {
				@Override
				public void onActionStop(UIAction action) {
					setScale(1.0f);
				}
			});
			runAction(forever);
		}
	}

	/**
	 * Called from the base constructor; it sets the base field itself, and the constructor then
	 * stores the same node again from the return value.
	 */
	@Override
	protected UINode createClickEffectContainer() {
		mClickEffectNodeContainer = new UINode();
		addChild(mClickEffectNodeContainer, 10);
		return mClickEffectNodeContainer;
	}

	private static final String NEW_INSTALL_EFFECT = "newInstallEffect";

	/**
	 * Keeps at most one new-install effect. An earlier child with the same name is removed, the
	 * effect is detached from any other parent, and it is placed at 5/7 of its own size, so a
	 * 70x70 effect sits at (50, 50).
	 */
	public void addNewInstallEffect(UINode effect) {
		effect.setName(NEW_INSTALL_EFFECT);
		if (mClickEffectNodeContainer == null) {
			createClickEffectContainer();
			mClickEffectNodeContainer.setSize(getWidth(), getHeight());
		}

		if (mClickEffectNodeContainer.getChildByName(NEW_INSTALL_EFFECT) != null) {
			removeNewInstallEffect();
		}

		effect.setPosition((effect.getWidth() * 5 / 7), (effect.getHeight() * 5 / 7));
		if (effect.getParentNode() != null) {
			effect.removeFromParent();
		}

		mClickEffectNodeContainer.addChild(effect);
	}

	public void removeNewInstallEffect() {
		if (mClickEffectNodeContainer == null) {
			createClickEffectContainer();
		}

		mClickEffectNodeContainer.removeChildByName(NEW_INSTALL_EFFECT);
	}

	/**
	 * Posts to the GL thread and skips the work if this node was disposed before the task ran.
	 * Without a context nothing happens, so the badge keeps its earlier visibility.
	 */
	protected void setVisibleAnimation(final UINode appicon3d) {
		if (Gdx.cntx != null) {
			Gdx.cntx.runOnGLThreadSafely(new Runnable() {
				@Override
				public void run() {
					if (!EditableItemView.this.isDisposed()) {
						appicon3d.setVisible(true);

						// Scales to 1 over 3 s, wrapped in an elastic ease with period 0.6 and
						// then in the quart-out interpolator.
						UIScaleToAction actionScale = UIScaleToAction.obtain(3.0f, 1.0f);
						UIEaseElasticOutAction eia = UIEaseElasticOutAction.obtain(actionScale);
						eia.setPeriod(0.6f);
						UIAction actionEase = UIEaseInterpolationAction.obtain(eia, mUIQuintInOutInInterpolator);

						actionEase.addListener(new UIAction.UIActionAdapter() {
							@Override
							public void onActionStop(UIAction action) {
								// Forces scale back to exactly 1 when the action ends, including
								// when it is cut short.
								if ((appicon3d != null) && !appicon3d.isDisposed()) {
									appicon3d.setScale(1.0f);
								}
							}
						});

						// Starting from scale 0 makes the badge grow in from nothing.
						appicon3d.setScale(0.0f);
						appicon3d.runAction(actionEase);
					}
				}
			});
		}
	}
}
