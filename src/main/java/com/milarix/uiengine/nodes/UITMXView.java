/*
 * Loads a Tiled TMX map at construction and draws it inside the UI tree with a renderer supplied
 * later through setRender. Until a renderer is set, onRender draws nothing. Each draw suspends the
 * sprite batch and gives the renderer the camera's combined matrix times the current model-view
 * matrix from UIGLMatrix.
 */
package com.milarix.uiengine.nodes;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.BatchTiledMapRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.milarix.uiengine.graphics.UISpriteBatch;
import com.milarix.uiengine.math.UIGLMatrix;

public final class UITMXView extends UIView
{
	private TiledMap tiledMap;
	private BatchTiledMapRenderer renderer;

	public UITMXView(String fileName) {
		this(fileName, new InternalFileHandleResolver(), new TmxMapLoader.Parameters());
	}

	public UITMXView(String pFileName, FileHandleResolver pFileResolver) {
		this(pFileName, pFileResolver, new TmxMapLoader.Parameters());
	}

	public UITMXView(String pFileName, FileHandleResolver pFileResolver,
			TmxMapLoader.Parameters pParameters) {
		super();
		TmxMapLoader mapLoader = new TmxMapLoader(pFileResolver);
		tiledMap = mapLoader.load(pFileName, pParameters);
	}

	@Override
	public void dispose() {
		super.dispose();
		if (tiledMap != null) {
			tiledMap.dispose();
			tiledMap = null;
		}
		
		// The renderer reference is only dropped, not disposed.
		renderer = null;
	}

	public TiledMap getTiledMap() {
		return tiledMap;
	}

	/**
	 * One scratch matrix shared by all instances and overwritten on each draw.
	 */
	private static final Matrix4 viewMatrix = new Matrix4();

	@Override
	public void onRender(UISpriteBatch batch) {
		if (renderer == null) {
			return;
		}
		// Ends the batch so its queued sprites flush before the map renderer draws, then restarts
		// it afterwards.
		batch.end();

		Matrix4 projectionMatrix = UIStage.getInstance().getCamera().combined;
		Matrix4 modelViewMatrix = UIGLMatrix.glGetMatrix(UIGLMatrix.GL_MODELVIEW);
		viewMatrix.set(projectionMatrix).mul(modelViewMatrix);

		// The visible area is this view's own width and height, starting at its local origin.
		renderer.setView(viewMatrix, 0, 0, getWidth(), getHeight());
		renderer.render();

		batch.begin();
	}

	public void setRender(BatchTiledMapRenderer pRenderer) 
	{
		renderer = pRenderer;
	}
}
