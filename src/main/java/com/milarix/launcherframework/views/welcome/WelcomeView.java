/*
 * Shows a full-screen splash image and, once started, removes itself after a delay of
 * welcome_time. startAnimation schedules a delay followed by a runnable and notifies the listener
 * of the start straight away. When the delay ends and a listener is set, the runnable takes the
 * view off the scene and then reports the stop.
 */
package com.milarix.launcherframework.views.welcome;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.milarix.uiengine.actions.base.UIAction;
import com.milarix.uiengine.actions.instant.UIRunnableAction;
import com.milarix.uiengine.actions.interval.UIDelayTimeAction;
import com.milarix.uiengine.actions.interval.UISequenceAction;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.nodes.UISprite;
import com.milarix.uiengine.nodes.UIView;
import com.milarix.uiengine.utils.UIFileUtils;

public class WelcomeView extends UIView {
    private static final String WELCOMEVIEW_JPG = "lq_welcome_icon.jpg";

    protected UISprite welcomeIcon;

    /**
     * This value is read when startAnimation builds its delay, so a subclass must change it before
     * that call. With the default of 3, teardown runs 3 time units after the start.
     */
    protected float welcome_time = 3f;

    private WelcomeAnimationListener mWelcomeAnimationListener;

    public WelcomeView() {
        createWelcomeView();
    }

    /**
     * 将welcomeIcon添加到View中
     *
     */
    protected void createWelcomeView() {
        // container
        UINode welcomeView = new UINode();
        welcomeView.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        // icon
        welcomeIcon = createWelcomeIcon();
        welcomeIcon.setPosition(welcomeView.getWidth() / 2, welcomeView.getHeight() / 2);
        welcomeIcon.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        welcomeView.addChild(welcomeIcon);

        addChild(welcomeView);
    }

    /**
     * 创建welcomeIcon
     *
     */
    protected UISprite createWelcomeIcon() {
        // This method runs from the WelcomeView constructor through createWelcomeView, so an
        // override executes before any subclass field initializers.
        Texture welcome_icon_texture = new Texture(UIFileUtils.getInstance().getFile(WELCOMEVIEW_JPG));
        return new UISprite(welcome_icon_texture);
    }

    /**
     * 开启动画播放
     *
     */
    public void startAnimation() {
        UIAction sequenceAction = UISequenceAction.obtain((UIDelayTimeAction.obtain(welcome_time)), (UIRunnableAction.obtain(new Runnable() {
            @Override
            public void run() {
                // Teardown and the stop callback run only when a listener is set at the moment the
                // delay ends, and without one the view stays on screen. Removal comes before
                // onAnimationStop, so the listener sees the view already detached and disposed.
                if(mWelcomeAnimationListener != null) {
                    removeFromLauncherScene();
                    mWelcomeAnimationListener.onAnimationStop();
                }
            }
        })));
        runAction(sequenceAction);
        // onAnimationStart fires right after scheduling, before any of the delay has passed.
        if(mWelcomeAnimationListener != null) {
            mWelcomeAnimationListener.onAnimationStart();
        }
    }

    /**
     * 清除所有数据
     * 
     */
    @Override
    public void dispose() {
        super.dispose();

        welcomeIcon.dispose();
    }

    /**
     * 移除当前显示
     *
     */
    public void removeFromLauncherScene() {
        setVisible(false);
        removeFromParent();
        dispose();
    }

    public void setWelcomeAnimationListener(WelcomeAnimationListener listener) {
        this.mWelcomeAnimationListener = listener;
    }
}
