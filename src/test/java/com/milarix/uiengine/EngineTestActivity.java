/*
 * Runs the UIStage singleton inside a GL view: creation replaces any earlier stage with one
 * running an empty scene, each render advances the stage by the raw frame time and then draws it,
 * and resizes pass straight to the stage.
 */
package com.milarix.uiengine;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.backends.android.UIAndroidActivity;
import com.milarix.uiengine.backends.android.UIAndroidEditText;
import com.milarix.uiengine.nodes.UIScene;
import com.milarix.uiengine.nodes.UIStage;

/**
 * The engine's activity as the launcher sets it up (a GL view and the hidden edit text of
 * LFSupportEditTextLauncher), running an empty scene that a test fills.
 */
public class EngineTestActivity extends UIAndroidActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.addView(initializeForView(new ApplicationAdapter() {
            @Override
            public void create() {
                // Dropping the old singleton first stops a stage left by an earlier test from
                // carrying its scene into this one.
                UIStage.destroyInstance();
                UIStage.getInstance().runWithScene(new UIScene());
            }

            @Override
            public void render() {
                UIStage stage = UIStage.getInstance();
                // The raw delta is used, so actions advance by the real time between frames;
                // UIActionManagerTest spaces its frames with sleeps for this reason.
                stage.act(Gdx.graphics.getRawDeltaTime());
                stage.draw();
            }

            @Override
            public void resize(int width, int height) {
                UIStage.getInstance().resize(width, height);
            }
        }));
        // mEditText and mInputWraper are inherited from UIAndroidActivity; the edit text's editor
        // actions go to that input wrapper.
        mEditText = new UIAndroidEditText(this);
        container.addView(mEditText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mEditText.setOnEditorActionListener(mInputWraper);
        setContentView(container);
    }
}
