package com.badlogic.gdx.input;

/**
 * libgdx's {@link GestureDetector} velocity tracker (package-private there), open to callers
 * outside this package: start, update, getVelocityX, getVelocityY.
 */
public class GestureVelocityTracker extends GestureDetector.VelocityTracker {
}
