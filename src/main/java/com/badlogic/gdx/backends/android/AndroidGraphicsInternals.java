package com.badlogic.gdx.backends.android;

/**
 * Calls the package-private lifecycle steps of libgdx's {@link AndroidGraphics} (pause, resume,
 * destroy) for the engine's applications that embed a GL view without being an AndroidApplication.
 */
public final class AndroidGraphicsInternals {
	private AndroidGraphicsInternals() {
	}

	public static void pause(AndroidGraphics graphics) {
		graphics.pause();
	}

	public static void resume(AndroidGraphics graphics) {
		graphics.resume();
	}

	public static void destroy(AndroidGraphics graphics) {
		graphics.destroy();
	}
}
