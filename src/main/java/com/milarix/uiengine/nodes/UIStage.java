/*
 * Runs a libgdx-based UI as one shared stage that owns a stack of scenes and an optional overlay
 * node. draw is the per-frame entry: it advances actions and the scheduler, clears the buffers,
 * swaps in any pending scene, then visits the running scene and the overlay with a UISpriteBatch.
 * pushScene, popScene, replaceScene and the pop-to methods only record nextScene and adjust the
 * stack; exit, enter and dispose of scenes happen later in updateRunningScene, inside the next
 * drawScene. Touch and mouse input bypass the base Stage's own pointer bookkeeping and use this
 * class's arrays, with hit testing delegated to the running scene, while key presses are posted to
 * a keypad dispatcher. dispose tears down all scenes, batches and a set of engine-wide singletons.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.loader.LQDBModelLoader;
import com.badlogic.gdx.graphics.g3d.loader.ObjLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.StageInternals;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.UBJsonReader;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import com.milarix.uiengine.actions.UIActionManager;
import com.milarix.uiengine.events.UIForceTouchFocusAdapter;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.events.UIKeypadDispatcher;
import com.milarix.uiengine.extensions.microplugin.UIMpBundleException;
import com.milarix.uiengine.extensions.microplugin.impl.UIMicroPlugin;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.graphics.UITextureCache;
import com.milarix.uiengine.log.UILogTrace;
import com.milarix.uiengine.math.UIGLMatrix;
import com.milarix.uiengine.scheduler.UIScheduler;
import com.milarix.uiengine.shaders.UIShaderCache;
import com.milarix.uiengine.transitions.UITransition;
import com.milarix.uiengine.utils.UIConfiguration;
import com.milarix.uiengine.utils.UIFileUtils;
import com.milarix.uiengine.utils.UIIMEDispatcher;
import com.milarix.uiengine.utils.UILocalization;
import com.milarix.uiengine.utils.UINotificationCenter;
import com.milarix.uiengine.utils.UIPoolManager;
import com.milarix.uiengine.utils.UIRuntimeException;
import com.milarix.uiengine.widgets.common.UIToastMaster;

/**
 * Shared stage reached through getInstance; the constructor is private, so destroyInstance
 * followed by getInstance is the only way to get a fresh one.
 */
public final class UIStage extends Stage {
	
	/**
	 * Chooses the viewport built by createViewport; resize also switches on it to decide whether
	 * the camera must be rebuilt.
	 */
	private enum ViewportType {
        FIT,
        SCREEN
    }
    
    /**
     * Posted through UINotificationCenter by pause before the running scene is paused.
     */
    public static final String MSG_COME_TO_BACKGROUND = "msg_come_to_background"; // constant for system, do not modify
    
    /**
     * Posted through UINotificationCenter by resume after the running scene is resumed.
     */
    public static final String MSG_COME_TO_FOREGROUND = "msg_come_to_foreground"; // constant for system, do not modify
	
	/**
	 * Read by getInstance when creating the stage and by resize; nothing in this class assigns it,
	 * so it stays SCREEN.
	 */
	private static ViewportType defaultViewportType = ViewportType.SCREEN;
	
	/**
	 * Created lazily by getInstance and cleared by destroyInstance after dispose.
	 */
	private static UIStage instance;
	
	/**
	 * Scene visited each frame; it is swapped only in updateRunningScene, except popAllScene and
	 * dispose, which set it to null directly.
	 */
	private UIScene runningScene;
	
	/**
	 * Pending scene recorded by the stack methods; while it is non-null, the next drawScene calls
	 * updateRunningScene, which moves it into runningScene and clears it.
	 */
	private UIScene nextScene;
	
	/**
	 * Top entry is the scene that should be running; membership is checked by identity, and a
	 * scene not found here is disposed when it stops running.
	 */
	private Array<UIScene> sceneStack;
	
	/**
	 * Visited after the running scene, so it is drawn over it each frame.
	 */
	private UINode notificationNode;
	
	/**
	 * Set by end and by popScene when the stack empties; the next draw then asks the application
	 * to exit instead of rendering.
	 */
	private boolean ended;
	
	/**
	 * Keeps draw from calling Gdx.app.exit more than once while ended stays true.
	 */
	private boolean exitRequested;
	
	/**
	 * While true, draw renders nothing and no actions or timers advance, since those are updated
	 * inside drawScene.
	 */
	private boolean paused;
	
	/**
	 * Tells updateRunningScene whether to call cleanup on the outgoing scene: pop and replace set
	 * it true, push sets it false because the old scene stays on the stack.
	 */
	private boolean sendCleanupToScene;
	
	/**
	 * Batch handed to every visit call; draw sets its projection from the camera and wraps
	 * drawScene in begin and end.
	 */
	private UISpriteBatch uiSpriteBatch;
	
	/**
	 * Starts as the stage's own batch; when stats are shown it is replaced by a separate small
	 * batch used only for the stats text.
	 */
	private SpriteBatch spriteBatch;
	
	private BitmapFont fpsFont;
	
	/**
	 * Consumed once per drawScene: one requestRendering call produces at most one extra frame in
	 * non-continuous mode.
	 */
	private boolean renderRequested;
	
	/**
	 * Input object the stage registered with; getInstance compares it with Gdx.input to detect
	 * that the input backend object was replaced.
	 */
	private Input input;
	
	private UIScheduler scheduler;
	
	private UIActionManager actionManager;
	
	/**
	 * Frame delta cached by drawScene and returned by getDeltaTime.
	 */
	private float deltaTime;
	
	/**
	 * While true, hit returns null, so touchDown fires on the root and act sees no actor under any
	 * pointer.
	 */
	private boolean interceptTouch;
	
	/**
	 * While true, keyDown and keyUp return true at once without posting anything to the keypad
	 * dispatcher.
	 */
	private boolean interceptKeypad;
	
	private UIKeypadDispatcher keypadDispatcher;
	
	/**
	 * Loaded from preferences in the constructor; enables the fps and heap overlay in draw.
	 */
	private boolean displayStats;
	
	//关于Asset的属性======begin
	
	private ModelBatch modelBatch;
	
	/**
	 * 加载obj模型的loader
	 */
	private ObjLoader objLoader;
	
	/**
	 * 加载json格式的3d模型的loader
	 */
	private G3dModelLoader g3djModelLoader;
	
	/**
	 * 加载二进制格式的3d模型的loader
	 */
	private G3dModelLoader g3dbModelLoader;
	
	/**
	 * Only stored and returned by this class.
	 */
	private boolean kickOutSpecialNode=false;
	
	/**
	 * Created on first call to getSkeletonRendererDebug and dropped in dispose.
	 */
	private SkeletonRendererDebug skeletonRendererDebug;
	
	//关于Asset的属性======end
	
	// Pointer state of this stage's own touch dispatch (libgdx's Stage keeps its copy private).
	private final Vector2 stageCoords = new Vector2();
	/**
	 * Indexed by pointer number, so pointer indices 0 to 19 are tracked; holds the actor last
	 * found under each pointer so act can fire enter and exit.
	 */
	private final Actor[] pointerOverActors = new Actor[20];
	private final boolean[] pointerTouched = new boolean[20];
	private final int[] pointerScreenX = new int[20];
	private final int[] pointerScreenY = new int[20];
	/**
	 * Last position seen by touchDragged, used by act for hover tracking on desktop and web
	 * builds; the mouse uses pointer -1 in the events it fires.
	 */
	private int mouseScreenX, mouseScreenY;
	private Actor mouseOverActor;
	
	/**
	 * The order matters: the camera is configured after super has sized the viewport, and
	 * loadPreferences must run before the displayStats check at the end.
	 */
	private UIStage(ViewportType viewportType) {
		super(createViewport(viewportType), new SpriteBatch(100));

		// The cast holds because every branch of createViewport builds its viewport around a
		// PerspectiveCamera.
		PerspectiveCamera camera = (PerspectiveCamera)this.getCamera();
		this.configureCamera(camera);
		
		// The stage becomes the input processor so all touch and key callbacks below reach it.
		this.input = Gdx.input;
		this.input.setInputProcessor(this);
		
		this.loadPreferences();
		
		//init Matrix stack
		UIGLMatrix.initialize();

		// Ordered array with an initial capacity of 4.
		this.sceneStack = new Array<UIScene>(true, 4);
		
		this.uiSpriteBatch = new UISpriteBatch(100, null);
		// Until displayStats replaces it, this is the same object the base Stage holds, which
		// dispose relies on when deciding what to free.
		this.spriteBatch = (SpriteBatch) this.getBatch();
		
		this.scheduler = new UIScheduler();
		this.actionManager = new UIActionManager();
		this.keypadDispatcher = new UIKeypadDispatcher();
		// The field is already set, so setKeypadDispatcher first calls setStage(null) on this same
		// dispatcher and then setStage(this); the net effect is that the dispatcher is attached to
		// this stage.
		this.setKeypadDispatcher(this.keypadDispatcher);
		
		UIConfiguration.getInstance().gatherGPUInfo();
		Gdx.app.log("UIStage", UIConfiguration.getInstance().toString());
		
		// The micro-plugin framework lives as long as the stage: dispose stops it.
		try {
			// A start failure is only logged; the stage is still built and usable.
			UIMicroPlugin.getInstance().newFramework(null).start();
		} catch (UIMpBundleException e) {
			Gdx.app.error("UIStage", "micro-plugin framework did not start", e);
		}

		// 2D UI drawing runs without depth testing; setDepthTest(true) turns it back on with a
		// LEQUAL test.
		this.setDepthTest(false);

		// Display feed back stats
		if (this.displayStats) {
			// shared font
			this.fpsFont = new BitmapFont();
			
			//use a small batch
			this.spriteBatch = new SpriteBatch(100);
		}
	}
	
	/**
	 * Each branch makes a new PerspectiveCamera: FIT fixes the world size to the window size at
	 * creation and scales it on resize, while SCREEN lets the world size follow the window 1:1.
	 * The default branch builds the same viewport as FIT.
	 */
	private static Viewport createViewport(ViewportType viewportType) {
		Viewport viewport;
        switch (viewportType) {
            case FIT:
            	PerspectiveCamera camera = new PerspectiveCamera();
                viewport = new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), camera);
                break;
            case SCREEN:
            	PerspectiveCamera camera2 = new PerspectiveCamera();
                viewport = new ScreenViewport(camera2);
                break;
            
            default:
            	PerspectiveCamera camera3 = new PerspectiveCamera();
            	viewport = new FitViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), camera3);
            
        }
        
        return viewport;
	}
	
	/**
	 * Places the eye so that the world rectangle at z = 0 exactly fills the view: 0.5847 rad is
	 * half of the 67 degree vertical field of view. For a world height of 720, tan(33.5°) ≈ 0.662,
	 * so eyeY ≈ 360 / 0.662 ≈ 544, the far plane is ≈ 2176, and the camera looks down -z at
	 * (width/2, 360, 544).
	 */
	private void configureCamera(PerspectiveCamera camera) {
		float width = this.getViewport().getWorldWidth();
		float height = this.getViewport().getWorldHeight();
		
		// 0.5846852660179138 rad is about 33.5 degrees
		float eyeY =  (float)(height * 0.5 / Math.tan(0.5846852660179138));
		camera.fieldOfView = 67;
		camera.near = 10;
		camera.far = eyeY * 4;
		camera.direction.set(0, 0, -1);
		camera.position.set(width * 0.5f, height * 0.5f, eyeY);
		camera.up.set(0, 1, 0);
	}
	
	/**
	 * Reads the flag from the "ui.engine" preferences; it is false when the key is absent.
	 */
	private void loadPreferences() {
		// In this method you can access your game saved preferences.
		this.displayStats = Gdx.app.getPreferences("ui.engine").getBoolean("engine.display_stats", false);
	}
	
	/**
	 * Actions and timers advance before the scene swap, so a scene change requested by a timer
	 * this frame already takes effect in this frame's draw.
	 */
	private void drawScene () {
		UILogTrace.Log("UIStage", "drawScene");
		this.deltaTime = Gdx.graphics.getDeltaTime();
		// This is region for updating actions and timers.
		// Synchronize timers
		this.actionManager.update(this.deltaTime);
		this.scheduler.update(this.deltaTime);
		
		// glClear only clears the depth buffer while depth writes are enabled, so the mask is
		// forced on before clearing.
		Gdx.gl20.glDepthMask(true);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		// Change scene.
		if (this.nextScene != null) {
			// The swap happens between the clear and the visit, so the incoming scene is drawn in
			// the same frame it becomes running.
			this.updateRunningScene();
		}
		
		// Balanced by the pop below so transforms pushed during the scene and overlay visits do
		// not leak into the next frame.
		UIGLMatrix.glPushMatrix();
		if (this.runningScene != null) {
			this.runningScene.visit(this.uiSpriteBatch);
		}
		
		//维护等待画面始终在场景之上
		if (notificationNode != null) {
			notificationNode.visit(this.uiSpriteBatch);
		}
		
		UIGLMatrix.glPopMatrix();
		
		// In non-continuous rendering mode this schedules one more frame when something asked for
		// it since the last frame; the flag is reset either way.
		if (!Gdx.graphics.isContinuousRendering() && this.renderRequested) {
			Gdx.graphics.requestRendering();
		}
		this.renderRequested = false;
	}
	
	/**
	 * Trace: with A running and transition T next, A is not exited and T is entered. With T
	 * running and B next, T is exited and disposed if it is not on the stack, but B gets no
	 * onEnter or onResume here. After popScene, the popped scene is off the stack, so it is also
	 * disposed; after pushScene, it stays on the stack and is only paused and exited.
	 */
	private void updateRunningScene() {
		// When scene change, we need to stop old scene perform and cleanup.
		// When scene change, we need to start new scene perform and initialize.
		boolean runningTransition = this.runningScene instanceof UITransition;
		boolean newTransition = this.nextScene instanceof UITransition;
		
		// Exit old scene.
		// When we move between scenes, we do not prefer to exit old scene.
		if (!newTransition && this.runningScene != null) {
			this.runningScene.onPause();
			this.runningScene.onExit();
			if (this.sendCleanupToScene) {
				this.runningScene.cleanup();
			}

			// If stage has no reference to scene which we consider to dispose, we should dispose scene and its resource.
			if (!this.sceneStack.contains(this.runningScene, true)) {
				this.runningScene.dispose();
			}
		}
		
		// Set next scene.
		this.runningScene = this.nextScene;
		this.nextScene = null;
		
		if (!runningTransition && this.runningScene != null) {
			// Enter and resume.
			this.runningScene.onEnter();
			this.runningScene.onResume();
		}
	}

	/**
	 * Disposes the current stage, so everything dispose tears down is gone before a later
	 * getInstance builds a new one.
	 */
	public static void destroyInstance() {
		if (instance != null) {
			instance.dispose();
			instance = null;
		}
	}

	/**
	 * Creates the stage on first use. If Gdx.input is now a different object, the stage registers
	 * itself with it again and attaches a new keypad dispatcher, which detaches the old one
	 * through setKeypadDispatcher.
	 */
	public static UIStage getInstance() {
		if (instance == null) {
			instance = new UIStage(UIStage.defaultViewportType);
		}

		if (instance.input != Gdx.input) {
			instance.input = Gdx.input;
			instance.input.setInputProcessor(instance);
			instance.setKeypadDispatcher(new UIKeypadDispatcher());
		}
		
		return instance;
	}
	
	/**
	 * Stage的act动作主要就是处理鼠标和触屏移入移出的事件
	 */
	@Override
	public void act(float delta) {
		UILogTrace.Log("UIStage", "act");
		for (int pointer = 0, n = this.pointerOverActors.length; pointer < n; pointer++) {
			Actor overLast = this.pointerOverActors[pointer];
			// Pointer is up, fire exit on the last over actor.
			if (!this.pointerTouched[pointer]) {
				if (overLast != null) {
					this.pointerOverActors[pointer] = null;
					// Uses the position stored by touchUp, converted to stage space.
					this.screenToStageCoordinates(this.stageCoords.set(this.pointerScreenX[pointer], this.pointerScreenY[pointer]));
					
					UIInputEvent event = Pools.obtain(UIInputEvent.class);
					event.setType(Type.exit);
					event.setStage(this);
					event.setStageX(this.stageCoords.x);
					event.setStageY(this.stageCoords.y);
					event.setRelatedActor(overLast);
					event.setPointer(pointer);
					UILogTrace.Log("UIStage", "act overLast.fire InputEvent.Type.exit");
					overLast.fire(event);
					
					Pools.free(event);
				}
				continue;
			}
			
			// Update over actor for the last pointer position.
			this.pointerOverActors[pointer] = this.fireEnterAndExit(overLast, this.pointerScreenX[pointer], this.pointerScreenY[pointer], pointer);
		}
		
		// Update over actor for the last known mouse position, no button is down.
		ApplicationType appType = Gdx.app.getType();
		// Hover without a pressed button only exists for mouse-driven platforms; pointer -1 marks
		// the mouse in the fired events.
		if (appType == ApplicationType.Desktop 
			|| appType == ApplicationType.Applet
			|| appType == ApplicationType.WebGL
		) {
			this.mouseOverActor = this.fireEnterAndExit(this.mouseOverActor, mouseScreenX, this.mouseScreenY, -1);
		}
	}
	
	/** 
	 * Cancels all touch focuses except the one for the specified listener and actor. Touch focuses whose listener
	 * is a {@link UIForceTouchFocusAdapter} are never cancelled.
	 * @param exceptActor May be null.
	 */
	@Override
	public void cancelTouchFocusExcept (EventListener exceptListener, Actor exceptActor) {
		UIInputEvent event = Pools.obtain(UIInputEvent.class);
		event.setStage(this);
		event.setType(InputEvent.Type.touchUp);
		event.setStageX(Integer.MIN_VALUE);
		event.setStageY(Integer.MIN_VALUE);

		// Cancel all current touch focuses, except for the specified listener and actor.
		SnapshotArray<TouchFocus> touchFocuses = StageInternals.touchFocuses(this);
		// begin returns a snapshot, so removing foci from the list inside the loop does not
		// disturb the iteration; end must always follow.
		TouchFocus[] focuss = touchFocuses.begin();
		for (int i = 0, n = touchFocuses.size; i < n; i++) {
			TouchFocus focus = focuss[i];
			if (StageInternals.listener(focus) == exceptListener && StageInternals.listenerActor(focus) == exceptActor) {
				continue;
			}
			// Forced touch focuses are kept.
			if (StageInternals.listener(focus) instanceof UIForceTouchFocusAdapter) {
				continue;
			}
			// A focus already removed, for example by a listener handling an earlier focus in this
			// loop, gets no event.
			if (!touchFocuses.removeValue(focus, true)) {
				continue;
			}
			
			event.setTarget(StageInternals.target(focus));
			event.setListenerActor(StageInternals.listenerActor(focus));
			event.setPointer(StageInternals.pointer(focus));
			event.setButton(StageInternals.button(focus));
			StageInternals.listener(focus).handle(event);
		}
		touchFocuses.end();

		Pools.free(event);
	}
	
	/**
	 * The running scene is exited, cleaned and disposed first, then removed from the stack so the
	 * loop below does not dispose it again; the remaining scenes are released from the top down.
	 */
	@Override
	public void dispose() {
		if (this.runningScene != null) {
			this.runningScene.onExit();
			this.runningScene.cleanup();
			this.runningScene.dispose();
			if (this.sceneStack != null) {
				this.sceneStack.removeValue(this.runningScene, true);
			}
			this.runningScene = null;
		}
		
		this.nextScene = null;
		
		if (this.sceneStack != null) {
			for (int i = this.sceneStack.size - 1; i >= 0; i--) {
				UIScene scene = this.sceneStack.get(i);
				scene.cleanup();
				scene.dispose();
			}
			this.sceneStack.clear();
			this.sceneStack = null;
		}
		
		if (this.notificationNode != null) {
			this.notificationNode.dispose();
			this.notificationNode = null;
		}
		
		if (this.actionManager != null) {
			this.actionManager.dispose();
			this.actionManager = null;
		}
		
		if (this.scheduler != null) {
			this.scheduler.dispose();
			this.scheduler = null;
		}
		
		if (this.keypadDispatcher != null) {
			this.keypadDispatcher.dispose();
			this.keypadDispatcher = null;
		}
		
		if (this.uiSpriteBatch != null) {
			this.uiSpriteBatch.dispose();
			this.uiSpriteBatch = null;
		}
		
		if (this.spriteBatch != null) {
			// When displayStats replaced spriteBatch, the stage's own batch is a separate object
			// and is freed here as well.
			if (this.spriteBatch != this.getBatch()) {
				this.getBatch().dispose();
			}
			this.spriteBatch.dispose();
			this.spriteBatch = null;
		}

		if(this.modelBatch!=null)
		{
			this.modelBatch.dispose();
			this.modelBatch=null;
		}
		this.objLoader = null;
		this.g3djModelLoader = null;
		this.g3dbModelLoader = null;
		this.skeletonRendererDebug = null;
		
		if (this.fpsFont != null) {
			this.fpsFont.dispose();
			this.fpsFont = null;
		}
		
		// Engine-wide singletons are destroyed after all scenes, so scene cleanup can still use
		// them.
		UIGLMatrix.deInitialize();
		UITextureCache.destroyInstance();
		UIShaderCache.destroyInstance();
		UIFileUtils.destroyInstance();
		UINotificationCenter.destroyInstance();
		UIIMEDispatcher.destroyInstance();
		UIConfiguration.destroyInstance();
		UIToastMaster.destroyInstance();
		UILocalization.destroyInstance();
		UIMicroPlugin.destroyInstance();
		UIPoolManager.destroyInstance();
		
		// The base Stage is disposed last, after the batches it was given have been freed here.
		super.dispose();
	}
	
	@Override
	public void draw() { // Loop main.
		UILogTrace.Log("UIStage", "draw");
		// After end, rendering stops; the exit request is issued at most once thanks to
		// exitRequested.
		if (this.ended) {
			if (instance != null && !this.exitRequested) {
				this.ended = true;
				this.exitRequested = true;
				Gdx.app.exit();
			}
		}
		else if (!this.paused) {
			Camera camera = this.getCamera();
			// The camera must be updated before its combined matrix becomes the batch projection.
			camera.update();
			
			UILogTrace.Log("UIStage", "camera.update() combined:" + camera.combined.toString() + " view:" + camera.view.toString());
			
			this.uiSpriteBatch.setProjectionMatrix(camera.combined);
			this.uiSpriteBatch.begin();
			this.drawScene();
			this.uiSpriteBatch.end();

			// Clear the autorelease pool.
            UIPoolManager.getInstance().getCurrentPool().clear();
			
			// Write fps, memory
			if (this.displayStats) {
				this.spriteBatch.begin();
				
				// Drawn at (20, 30) with the separate stats batch, after the UI batch has ended.
				this.fpsFont.draw(this.spriteBatch, 
						"fps: " + Gdx.graphics.getFramesPerSecond() + '\n'
						+ " java heap: " + Gdx.app.getJavaHeap() + '\n'
						+ " native heap: " + Gdx.app.getNativeHeap() + '\n'
						+ " render call: " + this.uiSpriteBatch.mRenderCalls
					, 20, 30);
				
				this.spriteBatch.end();

                // Dumps only objects added to the pool after the clear above, that is during the
                // stats drawing.
                if(UIPoolManager.getInstance().getCurrentPool().size() > 0) {
                    UIPoolManager.getInstance().getCurrentPool().dump();
                }
			}
		}
	}
	
	/**
	 * Only sets the flag; the exit happens in the next draw.
	 */
	public void end() {
		this.ended = true;
	}
	
	/**
	 * 处理鼠标和触屏移入移除的事件
	 */
	protected Actor fireEnterAndExit (Actor lastOverActor, float screenX, float screenY, int pointer) {
		UILogTrace.Log("UIStage", "fireEnterAndExit");
		// stageCoords is a shared scratch vector, overwritten by each input method and by act.
		this.screenToStageCoordinates(this.stageCoords.set(screenX, screenY));
		
		Actor newOverActor = this.hit(this.stageCoords.x, this.stageCoords.y, true);
		
		// Exit actors.
		if (newOverActor != lastOverActor) {
			UIInputEvent event = Pools.obtain(UIInputEvent.class);
			event.setStage(this);
			event.setStageX(this.stageCoords.x);
			event.setStageY(this.stageCoords.y);
			event.setPointer(pointer);
			
			// Exit over lastOverActor.
			if (lastOverActor != null) {
				event.setType(Type.exit);
				event.setRelatedActor(newOverActor);
				UILogTrace.Log("UIStage", "fireEnterAndExit overLast.fire InputEvent.Type.exit");
				lastOverActor.fire(event);
			}
			
			// Enter new over actor.
			if (newOverActor != null) {
				event.setType(Type.enter);
				event.setRelatedActor(lastOverActor);
				UILogTrace.Log("UIStage", "fireEnterAndExit over.fire InputEvent.Type.enter");
				newOverActor.fire(event);
			}
			
			Pools.free(event);
			lastOverActor = newOverActor;
		}
		
		return lastOverActor;
	}
	
	public UIActionManager getActionManager() {
		return this.actionManager;
	}

	public float getDeltaTime() {
		return this.deltaTime;
	}
	
	
	/**
	 * Created once with a binary UBJson reader and reused for all later calls.
	 */
	public G3dModelLoader getG3dbModelLoader(){
		if(g3dbModelLoader==null)
			g3dbModelLoader=new G3dModelLoader(new UBJsonReader());
			
		return g3dbModelLoader;
	}
	
	
	/**
	 * Created once with a text JSON reader and reused for all later calls.
	 */
	public G3dModelLoader getG3djModelLoader(){
		if(g3djModelLoader==null)
			g3djModelLoader=new G3dModelLoader(new JsonReader());
			
		return g3djModelLoader;
	}
	
	public UIKeypadDispatcher getKeypadDispatcher() {
		return this.keypadDispatcher;
	}
	
	
	/**
	 * 加载Lqdb格式的文件
	 */
	public LQDBModelLoader getLqgbModelLoader(){
		return new LQDBModelLoader();
	}
	
	/**
	 * Created on first use and disposed in dispose.
	 */
	public ModelBatch getModelBatch(){
		if(modelBatch==null){
			modelBatch=new ModelBatch();
		}
		return modelBatch;
	}
	
	public UINode getNotificationNode() {
		return this.notificationNode;
	}
	
	
	/**
	 * Created on first use and reused; dispose only drops the reference.
	 */
	public ObjLoader getObjLoader(){
		if(objLoader==null)
			objLoader=new ObjLoader();
			
		return objLoader;
	}

	public UIScene getRunningScene () {
		return this.runningScene;
	}
	
	public UIScheduler getScheduler () {
		return this.scheduler;
	}
	
	public SkeletonRendererDebug getSkeletonRendererDebug(){
		if(skeletonRendererDebug==null)
			skeletonRendererDebug=new SkeletonRendererDebug();
		
		return skeletonRendererDebug;
	}
	
	public UISpriteBatch getUISpriteBatch() {
		return this.uiSpriteBatch;
	}
	
	/**
	 * Hit testing starts at the running scene, not at the base Stage's root; a null result makes
	 * touchDown fire on the root instead.
	 */
	@Override
	public UINode hit (float stageX, float stageY, boolean touchable) {
		// While touch is intercepted nothing is hit, which simulates modal event dispatching.
		if (this.interceptTouch || this.runningScene == null) {
			return null;
		}
		
		return this.runningScene.hit(stageX, stageY, touchable);
	}
	
	public boolean isInterceptKeypad() {
		return this.interceptKeypad;
	}
	
	public boolean isInterceptTouch() {
		return this.interceptTouch;
	}
	
	public boolean isKickOutSpecialNode(){
		return kickOutSpecialNode;
	}
	
	public boolean isPaused () {
		return this.paused;
	}
	
	public boolean isSendCleanupToScene() {
		return this.sendCleanupToScene;
	}
	
	/**
	 * Called when a key is pressed.
	 * @param keyCode keypad key code
	 * @return always true.
	 */
	@Override
	public boolean keyDown(int keyCode) {
		if (this.interceptKeypad) {
			return true;
		}
		
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (keypadDispatcher != null) {
                    keypadDispatcher.dispatchKeypadMessage(keyCode, Type.keyDown);
                }
            }
        });
		
		return true;
	}
	
	/**
	 * Called when a key is typed.
	 *  
	 * @param character The character
	 * @return whether the input was processed
	 */
	@Override
	public boolean keyTyped(char character) {
		ApplicationType appType = Gdx.app.getType();
		if (appType == ApplicationType.Android || appType == ApplicationType.iOS) {
			// We have ime for android.
			
		}
		else {
			UIIMEDispatcher imeDispatcher = UIIMEDispatcher.getInstance();
			if (imeDispatcher.getListener() != null) {
				// Precess the enter.
				if (character == ('\r')) {
					character = '\n';
				}
				
				boolean isControlChar = Character.isISOControl(character) && character != '\n';
				
				if (!isControlChar) { // insert text
					imeDispatcher.dispatchInsertText("" + character);
				}
				else { // delete text
					if (character == '\b') {
						imeDispatcher.dispatchDeleteBackward();
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Called when a key is released.
	 * @param keyCode keypad key code
	 * @return always true.
	 */
	@Override
	public boolean keyUp(int keyCode) {
		if (this.interceptKeypad) {
			return true;
		}
		
        Gdx.app.postRunnable(new Runnable() {

            @Override
            public void run() {
                if (keypadDispatcher != null) {
                    keypadDispatcher.dispatchKeypadMessage(keyCode, Type.keyUp);
                }
            }
        });

		
		return true;
	}

	/**
	 * Repeated calls do nothing until resume; the background notification goes out before the
	 * scene is paused, the reverse of resume's order.
	 */
	public void pause() {
		if (this.paused) {
			return;
		}

		Gdx.app.debug("UIStage", "UIStage: pause");

		// Send postNotification event.
		UINotificationCenter.getInstance().postNotification(UIStage.MSG_COME_TO_BACKGROUND);

		if (this.runningScene != null) {
			this.runningScene.onPause();
		}
		this.paused = true;
	}

	/**
	 * Every stacked scene is released from the top down, and runningScene is set to null directly
	 * rather than through updateRunningScene, so following frames draw no scene. Unlike popScene,
	 * the stage is not ended.
	 */
	public void popAllScene() {
		int count = this.sceneStack.size;
		if (count <= 0) {
			return;
		}

		while (count > 0) {
			UIScene removedScene = this.sceneStack.get(count - 1);
			if (removedScene.isRunning()) {
				removedScene.onPause();
				removedScene.onExit();
			}
			removedScene.cleanup();
			removedScene.dispose();
			this.sceneStack.removeIndex(count - 1);
			count--;
		}

		this.nextScene = null;
		this.sendCleanupToScene = false;
		this.runningScene = null;
	}
	
	/**
	 * The removed scene is not disposed here; updateRunningScene disposes it when it is running
	 * and no longer on the stack. Emptying the stack ends the stage, so the application exits on
	 * the next draw.
	 */
	public UIScene popScene() {
		if (this.runningScene == null) {
			throw new UIRuntimeException("Running scene should not null.");
		}
		
		UIScene removedScene = this.sceneStack.removeIndex(this.sceneStack.size - 1);
		if (this.sceneStack.size == 0) {
			this.end();
			
			Gdx.app.debug("UIStage", "popScene: Stage will be purged.");
		}
		else {
			this.sendCleanupToScene = true;
			this.nextScene = this.sceneStack.get(this.sceneStack.size - 1);
		}
		
		return removedScene;
	}
	
	public void popToRootScene() {
		this.popToSceneStackLevel(1);
	}
	
	/**
	 * Level 0 ends the stage and a level at or above the stack size changes nothing. Example: with
	 * 4 scenes and level 1, indices 3, 2 and 1 are removed and index 0 becomes the next scene.
	 * cleanup already ran for the running scene here, which is why sendCleanupToScene is set
	 * false.
	 */
	public void popToSceneStackLevel(int level) {
		if (this.runningScene == null) {
			throw new UIRuntimeException("A running Scene is needed");
		}
		
		if (level == 0) {
			this.end();
			return;
		}
		
		int count = this.sceneStack.size;
		if (level >= count) {
			return;	
		}
		
		while (count > level) {
			UIScene removedScene = this.sceneStack.get(count - 1);
			// The running scene is only cleaned up here: updateRunningScene pauses, exits and
			// disposes it once, as it is no longer on the stack.
			boolean running = removedScene == this.runningScene;
			if (!running && removedScene.isRunning()) {
				removedScene.onPause();
				removedScene.onExit();
			}
			removedScene.cleanup();
			if (!running) {
				removedScene.dispose();
			}
			this.sceneStack.removeIndex(count - 1);
			count--;
		}
		
		this.nextScene = this.sceneStack.get(this.sceneStack.size - 1);
		this.sendCleanupToScene = false;
	}
	
	public void purgeCachedData() {
		UIFileUtils.getInstance().purgeCachedEntries();
	}
	
	/**
	 * The outgoing scene stays on the stack, so updateRunningScene pauses and exits it but neither
	 * cleans nor disposes it. Pushing the same scene twice stores it twice.
	 */
	public void pushScene(UIScene scene) {
		if (scene == null) {
			throw new UIRuntimeException("The scene should not be null.");
		}
		
		this.sendCleanupToScene = false;
		
		this.sceneStack.add(scene);
		this.nextScene = scene;
	}
	
	/**
	 * The top entry is overwritten, so the running scene leaves the stack and updateRunningScene
	 * cleans and disposes it when the new scene takes over.
	 */
	public void replaceScene(UIScene scene) {
		if (scene == null) {
			throw new UIRuntimeException("The scene should not be null");
		}
		
		if (this.runningScene == null) {
			throw new UIRuntimeException("Use runWithScene: instead to start the stage.");
		}
		
		this.sendCleanupToScene = true;
		
		this.sceneStack.set(this.sceneStack.size - 1, scene);
		this.nextScene = scene;
	}
	
	/**
	 * Only sets a flag; drawScene turns it into a rendering request on the next frame.
	 */
	public void requestRendering() {
		this.renderRequested = true;
	}
	
	/**
	 * With SCREEN the world size follows the window, so the camera is rebuilt from the new size
	 * and the viewport applied again. With a 1280x720 window the eye ends up at (640, 360, ≈544).
	 * With FIT the world size is fixed, so the camera is left as it is.
	 */
	public void resize (int width, int height) {
		this.getViewport().update(width, height);
		
		switch (defaultViewportType) {
        case FIT:
            break;
        case SCREEN:
        	this.configureCamera((PerspectiveCamera)this.getCamera());
        	this.getViewport().update(width, height);
            break;
        }

		if (this.runningScene != null) {
			this.runningScene.noticeResize(width, height);
		}
	}
	
	public void resume() {
		if (!this.paused) {
			return;
		}
		
		Gdx.app.debug("UIStage", "UIStage: resume");
		
		if (this.runningScene != null) {
			this.runningScene.onResume();
		}
		
		// Send postNotification event.
		UINotificationCenter.getInstance().postNotification(UIStage.MSG_COME_TO_FOREGROUND);
		
		this.paused = false;
	}
	
	/**
	 * Only valid as the first scene change: it fails once a scene is running and otherwise behaves
	 * like pushScene.
	 */
	public void runWithScene(UIScene scene) {
		if (scene == null) {
			throw new UIRuntimeException("The scene should not be null");
		}
		
		if (this.runningScene != null) {
			throw new UIRuntimeException("This command can only be used to start the Stage. There is already a scene present.");
		}
		
		this.pushScene(scene);
	}
	
	/**
	 * touchDown、touchDragged、touchUp属于屏幕的事件，需要将屏幕坐标转化为场景的坐标值
	 */
	@Override
	public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
		screenCoords.y = Gdx.graphics.getHeight() - screenCoords.y;
        
		return screenCoords;
	}
	
	public void setActionManager(UIActionManager actionManager) {
		this.actionManager = actionManager;
	}
	
	public void setDepthTest(boolean depthTest) {
		GL20 gl = Gdx.gl20;
		
		if (depthTest) {
			gl.glClearDepthf(1.0f);
			gl.glEnable(GL20.GL_DEPTH_TEST);
			gl.glDepthFunc(GL20.GL_LEQUAL);
		}
		else {
			gl.glDisable(GL20.GL_DEPTH_TEST);
		}
	}
	
	/**
	 * Specifies whether Keypad and touch events must not being sent to Stage.
	 */
	public void setInterceptInput(boolean intercept) {
		this.interceptTouch = intercept;
		this.interceptKeypad = intercept;
	}
	
	/**
	 * Specifies whether keypad events must not being sent to Stage.
	 */
	public void setInterceptKeypad(boolean intercept) {
		this.interceptKeypad = intercept;
	}
	
	/**
	 * Specifies whether touch events must not being sent to Stage.
	 */
	public void setInterceptTouch(boolean intercept) {
		this.interceptTouch = intercept;
	}
	
	/**
	 * The old dispatcher is detached before the new one is attached; null is accepted and leaves
	 * no dispatcher, which makes the posted key runnables do nothing.
	 */
	public void setKeypadDispatcher(UIKeypadDispatcher dispatcher) {
		if (this.keypadDispatcher != null) {
			this.keypadDispatcher.setStage(null);
		}
		
		this.keypadDispatcher = dispatcher;
		
		if (this.keypadDispatcher != null) {
			this.keypadDispatcher.setStage(this);
		}
	}
	
	public void setKickOutSpecialNode(boolean kickout){
		kickOutSpecialNode=kickout;
	}
	
	public void setNotificationNode(UINode notificationNode) {
		this.notificationNode = notificationNode;
	}
	
	public void setScheduler(UIScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	/**
	 * touchDown、touchDragged、touchUp属于屏幕的事件，需要将屏幕坐标转化为场景的坐标值
	 */
	@Override
	public boolean touchDown (int screenX, int screenY, int pointer, int button) {
		UILogTrace.Log("UIStage", "touchDown");
		if (screenX < this.getViewport().getScreenX() 
			|| screenX >= this.getViewport().getScreenX() + this.getViewport().getScreenWidth()
			|| Gdx.graphics.getHeight() - 1 - screenY < this.getViewport().getScreenY()
			|| Gdx.graphics.getHeight() - 1 - screenY >= this.getViewport().getScreenY() + this.getViewport().getScreenHeight()
		) {
			return false;
		}
		
		UILogTrace.Log("UIStage", "touchDown run");
		// Recorded before dispatch so act tracks this pointer's over actor from the next frame.
		this.pointerTouched[pointer] = true;
		this.pointerScreenX[pointer] = screenX;
		this.pointerScreenY[pointer] = screenY;
		
		this.screenToStageCoordinates(this.stageCoords.set(screenX, screenY));
		
		UIInputEvent event = Pools.obtain(UIInputEvent.class);
		event.setType(Type.touchDown);
		event.setStage(this);
		event.setStageX(this.stageCoords.x);
		event.setStageY(this.stageCoords.y);
		event.setPointer(pointer);
		event.setButton(button);
		
		Actor target = this.hit(this.stageCoords.x, this.stageCoords.y, true);
		if (target == null) {
			UILogTrace.Log("UIStage", "touchDown target == null ==> target = root");
			target = this.getRoot();
		}
		else {
			UILogTrace.Log("UIStage", "touchDown target != null");
		}
		target.fire(event);
		
		boolean handled = event.isHandled();
		
		Pools.free(event);
		
		return handled;
	}

	@Override
	public boolean touchDragged (int mouseScreenX, int mouseScreenY, int pointer) {
		UILogTrace.Log("UIStage", "touchDragged (touchFocuses.size == 0) = " + (StageInternals.touchFocuses(this).size == 0));
		this.pointerScreenX[pointer] = mouseScreenX;
		this.pointerScreenY[pointer] = mouseScreenY;
		this.mouseScreenX = mouseScreenX;
		this.mouseScreenY = mouseScreenY;
		
		if (StageInternals.touchFocuses(this).size == 0) {
			return false;
		}
		
		this.screenToStageCoordinates(this.stageCoords.set(mouseScreenX, mouseScreenY));
		
		UIInputEvent event = Pools.obtain(UIInputEvent.class);
		event.setType(Type.touchDragged);
		event.setStage(this);
		event.setStageX(this.stageCoords.x);
		event.setStageY(this.stageCoords.y);
		event.setPointer(pointer);
		
		SnapshotArray<TouchFocus> touchFocuses = StageInternals.touchFocuses(this);
		TouchFocus[] focuss = touchFocuses.begin();
		for (int i = 0, n = touchFocuses.size; i < n; i++) {
			TouchFocus focus = focuss[i];
			if (StageInternals.pointer(focus) != pointer) {
				continue;
			}
			
			event.setTarget(StageInternals.target(focus));
			event.setListenerActor(StageInternals.listenerActor(focus));
			if (StageInternals.listener(focus).handle(event)) {
				event.handle();
			}
		}
		touchFocuses.end();

		boolean handled = event.isHandled();
		
		Pools.free(event);
		
		return handled;
	}
	
	/**
	 * touchDown、touchDragged、touchUp属于屏幕的事件，需要将屏幕坐标转化为场景的坐标值
	 */
	@Override
	public boolean touchUp (int screenX, int screenY, int pointer, int button) {
		UILogTrace.Log("UIStage", "touchUp (touchFocuses.size == 0) = " + (StageInternals.touchFocuses(this).size == 0));
		this.pointerTouched[pointer] = false;
		this.pointerScreenX[pointer] = screenX;
		this.pointerScreenY[pointer] = screenY;
		
		if (StageInternals.touchFocuses(this).size == 0) {
			return false;
		}
		
		this.screenToStageCoordinates(this.stageCoords.set(screenX, screenY));
		
		UIInputEvent event = Pools.obtain(UIInputEvent.class);
		event.setType(Type.touchUp);
		event.setStage(this);
		event.setStageX(this.stageCoords.x);
		event.setStageY(this.stageCoords.y);
		event.setPointer(pointer);
		event.setButton(button);
		
		SnapshotArray<TouchFocus> touchFocuses = StageInternals.touchFocuses(this);
		TouchFocus[] focuss = touchFocuses.begin();
		for (int i = 0, n = touchFocuses.size; i < n; i++) {
			TouchFocus focus = focuss[i];
			if (StageInternals.pointer(focus) != pointer || StageInternals.button(focus) != button || !touchFocuses.removeValue(focus, true)) {
				continue;
			}
			
			event.setTarget(StageInternals.target(focus));
			event.setListenerActor(StageInternals.listenerActor(focus));
			if (StageInternals.listener(focus).handle(event)) {
				event.handle();
			}
			// The focus is returned to the pool once it has been removed and its listener has run.
			Pools.free(focus);
		}
		touchFocuses.end();

		boolean handled = event.isHandled();
		
		Pools.free(event);
		
		return handled;
	}
}
