package com.milarix.uiengine.particle;

import com.badlogic.gdx.Gdx;
import com.milarix.uiengine.utils.UIConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.StreamUtils;
import com.milarix.uiengine.base.UIBlendProtocol;
import com.milarix.uiengine.base.UIReference;
import com.milarix.uiengine.base.UITextureProtocol;
import com.milarix.uiengine.base.UIZone;
import com.milarix.uiengine.graphics.UIImage;
import com.milarix.uiengine.graphics.UIImageTextureData;
import com.milarix.uiengine.graphics.UITexture;
import com.milarix.uiengine.nodes.UINode;
import com.milarix.uiengine.scheduler.UITimerTask;
import com.milarix.uiengine.utils.UIDictionary;
import com.milarix.uiengine.utils.UIRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A particle emitter node. It holds a fixed pool of particles and spawns them at emissionRate
 * while active. On each scheduler tick it advances them in gravity mode (velocity plus radial,
 * tangential and gravity acceleration) or in radius mode (orbiting the emitter with a changing
 * radius). Each particle's final position goes to updateQuadWithParticle, which does nothing here.
 */
public class UIParticleSystem extends UINode implements UIBlendProtocol,
		UITextureProtocol, UITimerTask {

	// //////////////////////////////////////////////////////////////////////////
	// UINode property
	// //////////////////////////////////////////////////////////////////////////

	protected static final int DEFAULT_NUMBER_OF_PARTICLES = 150;
	/** Total time of the particle system. */
	private float duration;

	/** Position variance of the emitter. */
	private final Vector2 posVar = new Vector2();

	private final Color startColor = new Color();

	private final Color startColorVar = new Color();

	private final Color endColor = new Color();

	private final Color endColorVar = new Color();

	private float angle;

	private float angleVariance;

	// //////////////////////////////////////////////////////////////////////////
	// particle property
	// //////////////////////////////////////////////////////////////////////////

	private float startSize;

	private float startSizeVariance;

	private float endSize;

	private float endSizeVariance;

	private float life;

	private float lifeVariance;

	private float startSpin;

	private float startSpinVariance;

	private float endSpin;

	private float endSpinVariance;

	/** How many particles can be emitted per second. */
	private float emissionRate;

	/** How long the emitter has been running. */
	private float elapsedTime;

	// //////////////////////////////////////////////////////////////////////////
	//
	// //////////////////////////////////////////////////////////////////////////

	/** Array of particles. */
	protected UIParticle[] mParticles;

	private boolean active;

	/**
	 * Quantity of particles that are being simulated at the moment. The counter will be
	 * incremented when each particle is initialized(initParticle). The counter will be
	 * decremented when each particle is end(update method in subclass).
	 */
	protected int mParticleCount;

	/**
	 * Length of mParticles and the upper bound for totalParticles.
	 */
	int particleCapacity;

	/**
	 * Seconds of emission not yet turned into particles.
	 */
	private float emitCounter;

	/**
	 * The active particle limit, never above particleCapacity.
	 */
	int totalParticles;

	// //////////////////////////////////////////////////////////////////////////
	// position point.
	// //////////////////////////////////////////////////////////////////////////

	private final Vector2 sourcePosition = new Vector2();

	// /////////////////////////////////////////////////////////////////////////
	//
	// /////////////////////////////////////////////////////////////////////////

	/** Path of the config file the system was loaded from. */
	private String configPath;

	/** Config name. */
	private String configName;

	// /////////////////////////////////////////////////////////////////////////
	//
	// /////////////////////////////////////////////////////////////////////////

	/** Whether the texture has premultiplied alpha. */
	protected boolean mHasPremultipliedAlpha;

	/** Whether opacity modifies the RGB values. */
	boolean opacityModifyRGB;

	private boolean autoRemoveOnFinish;

	/**
	 * Multiplies every vertical position step; 1 leaves motion unchanged.
	 */
	private int yCoordFlipped = 1;

	public static final int POSITION_TYPE_FREE = 0;

	public static final int POSITION_TYPE_RELATIVE = 1;

	/**
	 * Living particles are attached to the world and are unaffected by emitter repositioning.
	 */
	public static final int POSITION_TYPE_GROUPED = 2;

	/**
	 * One of the POSITION_TYPE constants. It decides which reference point mStartPos and
	 * worldPosition hold.
	 */
	private int positionType;

	/**
	 * When endSize holds this value, the size stays constant.
	 */
	public static final int START_SIZE_EQUAL_TO_END_SIZE = -1;

	/**
	 * When endRadius holds this value, the radius stays constant.
	 */
	public static final int START_RADIUS_EQUAL_TO_END_RADIUS = -1;

	// //////////////////////////////////////////////////////////////////////////
	// mode A: Gravity + Tangential Accel + Radial Accel.
	// //////////////////////////////////////////////////////////////////////////

	private final Vector2 gravity = new Vector2();

	private float speed;

	private float speedVariance;

	private float tangentialAccel;

	private float tangentialAccelVariance;

	private float radialAccel;

	private float radialAccelVariance;

	private boolean rotationIsDir;

	// //////////////////////////////////////////////////////////////////////////
	// mode B: circular movement (gravity, radial accel and tangential accel don't use).
	// //////////////////////////////////////////////////////////////////////////

	/** Start radius for particles. */
	private float startRadius;

	/** Start Radius variance for particles. */
	private float startRadiusVariance;

	private float endRadius;

	private float endRadiusVariance;

	/** Rotation speed, in degrees per second, for particles. */
	private float rotatePerSecond;

	/**
	 * Rotation speed variance, in degrees per second, for particles.
	 */
	private float rotatePerSecondVariance;

	/**
	 * The Particle emitter's mode: gravity or radius, default is gravity.
	 */
	private int emitterMode;

	public static final int MODE_GRAVITY = 0;

	public static final int MODE_RADIUS = 1;

	/**
	 * Temporary vector for the gravity-mode step.
	 */
	private static final Vector2 tempVector = new Vector2();

	/**
	 * normal
	 */
	private static final Vector2 tempNormal = new Vector2();

	/**
	 * 法线的垂线
	 */
	private static final Vector2 tempPerpendicular = new Vector2();

	/**
	 * Shared by all instances. It holds the emitter reference point only for the particle loop of
	 * the current update.
	 */
	private static final Vector2 worldPosition = new Vector2();

	int blendFuncSource = GL20.GL_ONE, blendFuncDestination = GL20.GL_ONE_MINUS_SRC_ALPHA;

	Texture texture;

	/**
	 * The loop cursor for updateSystem and resetSystem; its value has no meaning between calls.
	 */
	int currentParticleIndex;

	/**
	 * Infinity duration for duration property.
	 */
	public static final int DURATION_INFINITY = -1;

	public UIParticleSystem() {
		initWithTotalParticles(DEFAULT_NUMBER_OF_PARTICLES);
	}

	/**
	 * Creates an initializes a ParticleSystem from a number of particles.
	 * 
	 * @param numberOfParticles
	 */
	public UIParticleSystem(int numberOfParticles) {
		initWithTotalParticles(numberOfParticles);
	}

	/**
	 * Creates an initializes a ParticleSystem from a particle plist file.
	 * 
	 * @param file
	 *            the particle definition file.
	 */
	public UIParticleSystem(FileHandle file) {
		initWithFile(file);
	}

	/**
	 * Creates an initializes a ParticleSystem from a Dictionary.
	 * 
	 * @param dictionary
	 *            dictionary with the particle configuration.
	 */
	public UIParticleSystem(UIDictionary dictionary) {
		initWithDictionary(dictionary);
	}

	/**
	 * Creates an initializes a ParticleSystem from an InputStream.
	 * 
	 * @param stream
	 *            particle definition.
	 */
	public UIParticleSystem(InputStream stream) {
		initWithInputStream(stream);
	}

	/**
	 * Creates an initializes a ParticleSystem from a Reader.
	 * 
	 * @param reader
	 *            particle definition.
	 */
	public UIParticleSystem(Reader reader) {
		initWithReader(reader);
	}

	/**
	 * Creates an initializes a ParticleSystem from the content of a particle plist.
	 * 
	 * @param content
	 *            particle definition.
	 */
	public UIParticleSystem(String content) {
		initWithString(content);
	}

	/**
	 * Creates an initializes a ParticleSystem from the content of a particle plist.
	 * 
	 * @param data
	 *            particle definition.
	 * @param offset
	 * @param length
	 */
	public UIParticleSystem(char[] data, int offset, int length) {
		initWithData(data, offset, length);
	}

	/**
	 * Add a particle to the emitter.
	 * 
	 * @return whether Add particle successfully.
	 */
	public boolean addParticle() {
		// Returns false without spawning once the live count reaches totalParticles. A slot's
		// object is created on first use and reused after that particle dies.
		if (isFull()) {
			return false;
		}

		if (mParticles[mParticleCount] == null) {
			mParticles[mParticleCount] = new UIParticle();
		}

		UIParticle particle = mParticles[mParticleCount++];
		initParticle(particle);
		return true;
	}

	@Override
	public Object copyWithZone(UIZone zone) {
		UIParticleSystem copy = null;
		if ((zone != null) && (zone.mCopyObject != null)) {
			copy = (UIParticleSystem) zone.mCopyObject;
		} else {
			// Created with the same capacity and particle limit; super.copyWithZone then copies the
			// node state into it.
			copy = new UIParticleSystem(particleCapacity);
			copy.totalParticles = totalParticles;
			zone = new UIZone(copy);
		}

		super.copyWithZone(zone);

		copy.autoRemoveOnFinish = autoRemoveOnFinish;
		copy.configPath = configPath;
		copy.configName = configName;
		copy.elapsedTime = elapsedTime;

		for (int i = 0; i < mParticles.length; i++) {
			UIParticle particle = mParticles[i];
			if ((particle != null) && (copy.mParticles[i] == null)) {
				copy.mParticles[i] = new UIParticle();
			}
			UIParticle particleCopy = copy.mParticles[i];
			if ((particle != null) && (particleCopy != null)) {
				particleCopy.mPos.set(particle.mPos);
				particleCopy.mStartPos.set(particle.mStartPos);
				particleCopy.mColor.set(particle.mColor);
				particleCopy.mDeltaColor.set(particle.mDeltaColor);
				particleCopy.mSize = particle.mSize;
				particleCopy.mDeltaSize = particle.mDeltaSize;
				particleCopy.mRotation = particle.mRotation;
				particleCopy.mDeltaRotation = particle.mDeltaRotation;
				particleCopy.mTimeToLive = particle.mTimeToLive;
				particleCopy.mDirection.set(particle.mDirection);
				particleCopy.mRadialAccel = particle.mRadialAccel;
				particleCopy.mTangentialAccel = particle.mTangentialAccel;
				particleCopy.mAngle = particle.mAngle;
				particleCopy.mDegreesPerSecond = particle.mDegreesPerSecond;
				particleCopy.mRadius = particle.mRadius;
				particleCopy.mDeltaRadius = particle.mDeltaRadius;
			}
		}

		copy.emitCounter = emitCounter;
		copy.currentParticleIndex = currentParticleIndex;
		copy.mParticleCount = mParticleCount;

		copy.duration = duration;

		copy.sourcePosition.set(sourcePosition);
		copy.posVar.set(posVar);

		copy.life = life;
		copy.lifeVariance = lifeVariance;

		copy.angle = angle;
		copy.angleVariance = angleVariance;

		copy.emitterMode = emitterMode;

		copy.startSize = startSize;
		copy.startSizeVariance = startSizeVariance;
		copy.endSize = endSize;
		copy.endSizeVariance = endSizeVariance;

		copy.startColor.set(startColor);
		copy.startColorVar.set(startColorVar);
		copy.endColor.set(endColor);
		copy.endColorVar.set(endColorVar);

		copy.startSpin = startSpin;
		copy.startSpinVariance = startSpinVariance;
		copy.endSpin = endSpin;
		copy.endSpinVariance = endSpinVariance;

		copy.emissionRate = emissionRate;

		copy.texture = texture;
		// The copy shares the texture, so the reference count goes up once to match the copy's own
		// release in dispose.
		if ((texture != null) && (texture instanceof UITexture)) {
			((UITexture) texture).retain();
		}

		copy.blendFuncSource = blendFuncSource;
		copy.blendFuncDestination = blendFuncDestination;

		copy.opacityModifyRGB = opacityModifyRGB;
		copy.yCoordFlipped = yCoordFlipped;
		copy.positionType = positionType;

		copy.mHasPremultipliedAlpha = mHasPremultipliedAlpha;

		copy.gravity.set(gravity);
		copy.speed = speed;
		copy.speedVariance = speedVariance;
		copy.tangentialAccel = tangentialAccel;
		copy.tangentialAccelVariance = tangentialAccelVariance;
		copy.radialAccel = radialAccel;
		copy.radialAccelVariance = radialAccelVariance;
		copy.rotationIsDir = rotationIsDir;

		copy.startRadius = startRadius;
		copy.startRadiusVariance = startRadiusVariance;
		copy.endRadius = endRadius;
		copy.endRadiusVariance = endRadiusVariance;
		copy.rotatePerSecond = rotatePerSecond;
		copy.rotatePerSecondVariance = rotatePerSecondVariance;

		// A new copy starts active, so a stopped source is stopped again on the copy.
		if (!active) {
			copy.stopSystem();
		}

		return copy;
	}

	@Override
	public void dispose() {

		configPath = null;
		configName = null;

		mParticles = null;
		// Drops the texture reference taken in setTexture or copyWithZone.
		if (texture != null) {
			if (texture instanceof UITexture) {
				((UITexture) texture).release();
			}
			texture = null;
		}

		super.dispose();
	}

	/** Gets the Angle, in degrees, of the the Particles (angle). */
	public final float getAngle() {
		return angle;
	}

	/** Gets the Angle variance, in degrees (angleVar). */
	public final float getAngleVar() {
		return angleVariance;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBlendDstFunction() {
		return blendFuncDestination;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getBlendSrcFunction() {
		return blendFuncSource;
	}

	@Override
	public void getBoundingBox(Rectangle boundingBox) {

		Rectangle particleBox = new Rectangle();

		boundingBox.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
				Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		boolean firstBox = true;

		for (int i = 0; i < mParticleCount; i++) {
			UIParticle particle = mParticles[i];

			if ((particle != null) && (particle.mTimeToLive > 0.0f)) {
				// Each live particle covers a square of side mSize centered on mPos. Example: size
				// 10 at (50, 50) spans 45 to 55 on both axes.
				float pTheta = particle.mSize / 2.f;

				particleBox.set(particle.mPos.x - pTheta, particle.mPos.y - pTheta, particle.mSize,
						particle.mSize);

				if (firstBox) {
					boundingBox.set(particleBox);
					firstBox = false;
				} else {
					boundingBox.merge(particleBox);
				}
			}
		} // end-for

	}

	/** Gets the duration, in seconds, of the system. */
	public final float getDuration() {
		return duration;
	}

	/** Gets the emission rate of the particles (emissionRate). */
	public final float getEmissionRate() {
		return emissionRate;
	}

	public final float getEmitterMode() {
		return emitterMode;
	}

	/** Gets the ending Color of the Particles (endColor). */
	public final Color getEndColor() {
		return endColor;
	}

	public final void getEndColor(Color out) {
		out.set(endColor);
	}

	/** Gets the ending Color variance of the Particles (endColorVariance). */
	public final Color getEndColorVar() {
		return endColorVar;
	}

	public final void getEndColorVar(Color out) {
		out.set(endColorVar);
	}

	/**
	 * Gets the Ending radius of the particles, used only in Radius mode (endRadius).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final float getEndRadius() {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		return endRadius;
	}

	/**
	 * Gets the Ending radius variance of the particles, used only in Radius mode
	 * (endRadiusVariance).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final float getEndRadiusVar() {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		return endRadiusVariance;
	}

	/**
	 * Gets the final particle size of the particles (endSize).
	 */
	public final float getEndSize() {
		return endSize;
	}

	/**
	 * Gets the final particle size variance of the particles (endSizeVariance).
	 */
	public final float getEndSizeVar() {
		return endSizeVariance;
	}

	/**
	 * Gets the final particle spin of the particles (endSpin).
	 */
	public final float getEndSpin() {
		return endSpin;
	}

	/**
	 * Gets the final particle spin variance of the particles (endSpinVariance).
	 */
	public final float getEndSpinVar() {
		return endSpinVariance;
	}

	/**
	 * Gets the Gravity of the emitter (this can only be used in Gravity mode, using
	 * GravityModeConfig reference) (gravity). <b>Note:</b> you can get gravity x and gravity y to
	 * separately.
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final Vector2 getGravity() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return gravity;
	}

	public final void getGravity(Vector2 out) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		out.set(gravity);
	}

	/**
	 * Gets the Gravity of the emitter (gravityX).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final float getGravityX() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return gravity.x;
	}

	/**
	 * Gets the Gravity of the emitter (gravityY).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final float getGravityY() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return gravity.y;
	}

	/** Gets the Particle life (life). */
	public final float getLife() {
		return life;
	}

	/** Gets the Particle lifeVariance (lifeVar). */
	public final float getLifeVar() {
		return lifeVariance;
	}

	/**
	 * Gets the current number of particles that are being simulated.
	 */
	public final int getParticleCount() {
		return mParticleCount;
	}

	/** Gets the emitter position variance. */
	public final Vector2 getPosVar() {
		return posVar;
	}

	public final void getPosVar(Vector2 out) {
		out.set(posVar);
	}

	public final float getPosVarX() {
		return posVar.x;
	}

	public final float getPosVarY() {
		return posVar.y;
	}

	/** Gets the position type (positionType). */
	public final int getPositionType() {
		return positionType;
	}

	/**
	 * Gets the Particles' Radial Acceleration (radialAccel).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final float getRadialAccel() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return radialAccel;
	}

	/**
	 * Gets the Particles' Radial Acceleration Variance (radialAccelVar).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final float getRadialAccelVar() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return radialAccelVariance;
	}

	/**
	 * Gets the rotate speed of the radius mode (rotatePerSecond).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final float getRotatePerSecond() {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		return rotatePerSecond;
	}

	/**
	 * Gets the rotate speed variance of the radius mode (rotatePerSecondVariance).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final float getRotatePerSecondVar() {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		return rotatePerSecondVariance;
	}

	/**
	 * Gets whether the rotation of the particles is towards the directions (rotationIsDir).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final boolean getRotationIsDir() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return rotationIsDir;
	}

	/**
	 * Gets the Source position of the emitter (sourcePosition).
	 */
	public final Vector2 getSourcePosition() {
		return sourcePosition;
	}

	public final void getSourcePosition(Vector2 out) {
		out.set(sourcePosition);
	}

	public final float getSourcePositionX() {
		return sourcePosition.x;
	}

	public final float getSourcePositionY() {
		return sourcePosition.y;
	}

	/** Gets the speed of the particles (speed). */
	public final float getSpeed() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return speed;
	}

	/** Gets the speed variance of the particles (speedVariance). */
	public final float getSpeedVar() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return speedVariance;
	}

	/** Gets the Color of the Particles (startColor). */
	public final Color getStartColor() {
		return startColor;
	}

	public final void getStartColor(Color out) {
		out.set(startColor);
	}

	/** Gets the Color variance of the Particles (startColorVariance). */
	public final Color getStartColorVar() {
		return startColorVar;
	}

	public final void getStartColorVar(Color out) {
		out.set(startColorVar);

	}

	/**
	 * Gets the starting radius of the particles, used only in Radius mode (startRadius).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final float getStartRadius() {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		return startRadius;
	}

	/**
	 * Gets the starting radius variance of the particles, used only in Radius mode
	 * (startRadiusVariance).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final float getStartRadiusVar() {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		return startRadiusVariance;
	}

	/**
	 * Gets the starting particle size of the particles (startSize).
	 */
	public final float getStartSize() {
		return startSize;
	}

	/**
	 * Gets the starting particle size variance of the particles (startSizeVariance).
	 */
	public final float getStartSizeVar() {
		return startSizeVariance;
	}

	/**
	 * Gets the starting particle spin of the particles (startSpin).
	 */
	public final float getStartSpin() {
		return startSpin;
	}

	/**
	 * Gets the starting particle spin variance of the particles (startSpinVariance).
	 */
	public final float getStartSpinVar() {
		return startSpinVariance;
	}

	/**
	 * Gets the tangential acceleration of the particles (tangentialAccel).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final float getTangentialAccel() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return tangentialAccel;
	}

	/**
	 * Gets the tangential acceleration variance of the particles (tangentialAccelVar).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final float getTangentialAccelVar() {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		return tangentialAccelVariance;
	}

	/** Gets the Texture of the Particle System (texture). */
	@Override
	public Texture getTexture() {
		return texture;
	}

	public int getTotalParticles() {
		return totalParticles;
	}

	/**
	 * return whether or not the texture has their Alpha premultiplied.
	 */
	public boolean hasPremultipliedAlpha() {
		return mHasPremultipliedAlpha;
	}

	/**
	 * Initializes a particle.
	 * 
	 * @param particle
	 *            the particle need to initialize.
	 */
	public void initParticle(UIParticle particle) {
		// timeToLive，must be before calculating the size
		particle.mTimeToLive = life + lifeVariance * MathUtils.random(-1f, 1f);
		// Clamped so a large negative variance cannot give a negative lifetime. The reciprocal
		// turns each start-to-end difference below into a per-second rate, so every property
		// reaches its end value after mTimeToLive seconds.
		particle.mTimeToLive = Math.max(0f, particle.mTimeToLive);
		float lifeReciprocal = 1.0f / particle.mTimeToLive;

		// position
		particle.mPos.x = sourcePosition.x + posVar.x * MathUtils.random(-1f, 1f);
		particle.mPos.y = sourcePosition.y + posVar.y * MathUtils.random(-1f, 1f);

		// Color
		particle.mColor.set(startColor.r + startColorVar.r * MathUtils.random(-1f, 1f),
				startColor.g + startColorVar.g * MathUtils.random(-1f, 1f), startColor.b
						+ startColorVar.b * MathUtils.random(-1f, 1f), startColor.a
						+ startColorVar.a * MathUtils.random(-1f, 1f)).clamp();
		// The end color is drawn and clamped first, then replaced in place by a per-second rate.
		// Example: alpha going from 1 to 0 over a 2 s life gives mDeltaColor.a = -0.5.
		particle.mDeltaColor.set(endColor.r + endColorVar.r * MathUtils.random(-1f, 1f),
				endColor.g + endColorVar.g * MathUtils.random(-1f, 1f), endColor.b
						+ endColorVar.b * MathUtils.random(-1f, 1f), endColor.a
						+ endColorVar.a * MathUtils.random(-1f, 1f)).clamp();
		particle.mDeltaColor.r = (particle.mDeltaColor.r - particle.mColor.r) * lifeReciprocal;
		particle.mDeltaColor.g = (particle.mDeltaColor.g - particle.mColor.g) * lifeReciprocal;
		particle.mDeltaColor.b = (particle.mDeltaColor.b - particle.mColor.b) * lifeReciprocal;
		particle.mDeltaColor.a = (particle.mDeltaColor.a - particle.mColor.a) * lifeReciprocal;

		// size
		float startSizeValue = startSize + startSizeVariance * MathUtils.random(-1f, 1f);
		startSizeValue = Math.max(0f, startSizeValue); // No negative value
		particle.mSize = startSizeValue;
		// An endSize of START_SIZE_EQUAL_TO_END_SIZE (-1) keeps the size constant. Otherwise, for
		// example, start 32, end 0 and life 2 s give mDeltaSize of -16 per second.
		if (endSize == START_SIZE_EQUAL_TO_END_SIZE) {
			particle.mDeltaSize = 0;
		} else {
			float endSizeValue = endSize + endSizeVariance * MathUtils.random(-1f, 1f);
			endSizeValue = Math.max(0f, endSizeValue); // No negative values
			particle.mDeltaSize = (endSizeValue - startSizeValue) * lifeReciprocal;
		}

		// rotation
		float startSpinValue = startSpin + startSpinVariance * MathUtils.random(-1f, 1f);
		float endSpinValue = endSpin + endSpinVariance * MathUtils.random(-1f, 1f);
		particle.mRotation = startSpinValue;
		particle.mDeltaRotation = (endSpinValue - startSpinValue) * lifeReciprocal;

		// position
		if (positionType == POSITION_TYPE_FREE) {
			// mStartPos records the emitter reference at spawn time, taken the same way
			// updateSystem fills worldPosition. GROUPED leaves it untouched, and updateSystem
			// never reads it in that mode.
			convertToWorldSpace(particle.mStartPos.set(0f, 0f));
		} else if (positionType == POSITION_TYPE_RELATIVE) {
			getPosition(particle.mStartPos);
		}

		// direction
		float angleHelp = (angle + angleVariance * MathUtils.random(-1f, 1f)) * MathUtils.degRad;
		// Mode Gravity: A
		if (emitterMode == MODE_GRAVITY) {

			// The initial velocity is a unit vector at the drawn angle, scaled by the drawn speed.
			// Example: angle 90 and speed 100 give about (0, 100).
			float radiusHelp = speed + speedVariance * MathUtils.random(-1f, 1f);
			particle.mDirection.x = MathUtils.cos(angleHelp);
			particle.mDirection.y = MathUtils.sin(angleHelp);
			particle.mDirection.scl(radiusHelp);

			particle.mRadialAccel = radialAccel + radialAccelVariance * MathUtils.random(-1f, 1f);
			particle.mTangentialAccel = tangentialAccel + tangentialAccelVariance
					* MathUtils.random(-1f, 1f);

			if (rotationIsDir) {
				// cocos2d's angle is clockwise, so it must be negative
				particle.mRotation = -particle.mDirection.angle();
			}
		}
		// Mode Radius: B
		else if (emitterMode == MODE_RADIUS) {
			float startRadiusValue = startRadius + startRadiusVariance * MathUtils.random(-1f, 1f);
			particle.mRadius = startRadiusValue;
			// An endRadius of START_RADIUS_EQUAL_TO_END_RADIUS (-1) keeps the radius fixed.
			// Otherwise, for example, start 100, end 0 and life 2 s give mDeltaRadius of -50 per
			// second.
			if (endRadius == START_RADIUS_EQUAL_TO_END_RADIUS) {
				particle.mDeltaRadius = 0;
			} else {
				particle.mDeltaRadius = lifeReciprocal
						* (endRadius + endRadiusVariance * MathUtils.random(-1f, 1f) - startRadiusValue);
			}
			// Already in radians, so updateSystem can advance it directly.
			particle.mAngle = angleHelp;
			particle.mDegreesPerSecond = rotatePerSecond + rotatePerSecondVariance
					* MathUtils.random(-1f, 1f);
			// Stored in radians per second to match mAngle. Example: 90 degrees per second becomes
			// about 1.571.
			particle.mDegreesPerSecond *= MathUtils.degRad;
		}

	}

	protected boolean initWithData(char[] data, int offset, int length) {
		UIDictionary dictionary = UIDictionary.createWithBytes(data, offset, length);
		if (dictionary != null) {
			return initWithDictionary(dictionary);
		} else {
			return false;
		}
	}

	/**
	 * Reads a particle configuration dictionary. Keys read with a bare (Float) cast are required:
	 * a missing key fails on unboxing, and a value of another type fails the cast. Throws
	 * UIRuntimeException for an unknown emitterType or when no texture can be found.
	 */
	protected boolean initWithDictionary(UIDictionary dictionary) {
		boolean result = false;

		// maxParticles is stored as a Float, so 150.0 gives 150. initWithTotalParticles resets
		// mode, blend and position type first, and the keys below then override them.
		int maxParticles = ((Float) dictionary.objectForKey("maxParticles")).intValue();

		if (initWithTotalParticles(maxParticles)) {
			boolean isOldVersion = false;

			configName = (String) dictionary.objectForKey("configName");
			// A non-empty configName marks the older layout. In that layout maxRadius, minRadius
			// and rotatePerSecond are Integer values instead of Float.
			isOldVersion = (configName != null) && (configName.length() > 0);

			angle = (Float) dictionary.objectForKey("angle");
			angleVariance = (Float) dictionary.objectForKey("angleVariance");

			// duration
			duration = (Float) dictionary.objectForKey("duration");

			// Blend factors may be stored as Integer or Float. A missing value, or one of any
			// other type, keeps the default set by initWithTotalParticles.
			Object value = dictionary.objectForKey("blendFuncSource");
			if (value instanceof Integer) {
				blendFuncSource = ((Integer) value).intValue();
			} else if (value instanceof Float) {
				blendFuncSource = ((Float) value).intValue();
			}
			value = dictionary.objectForKey("blendFuncDestination");
			if (value instanceof Integer) {
				blendFuncDestination = ((Integer) value).intValue();
			} else if (value instanceof Float) {
				blendFuncDestination = ((Float) value).intValue();
			}

			// Color
			float r = (Float) dictionary.objectForKey("startColorRed");
			float g = (Float) dictionary.objectForKey("startColorGreen");
			float b = (Float) dictionary.objectForKey("startColorBlue");
			float a = (Float) dictionary.objectForKey("startColorAlpha");

			startColor.set(r, g, b, a);

			r = (Float) dictionary.objectForKey("startColorVarianceRed");
			g = (Float) dictionary.objectForKey("startColorVarianceGreen");
			b = (Float) dictionary.objectForKey("startColorVarianceBlue");
			a = (Float) dictionary.objectForKey("startColorVarianceAlpha");
			startColorVar.set(r, g, b, a);

			r = (Float) dictionary.objectForKey("finishColorRed");
			g = (Float) dictionary.objectForKey("finishColorGreen");
			b = (Float) dictionary.objectForKey("finishColorBlue");
			a = (Float) dictionary.objectForKey("finishColorAlpha");
			endColor.set(r, g, b, a);

			r = (Float) dictionary.objectForKey("finishColorVarianceRed");
			g = (Float) dictionary.objectForKey("finishColorVarianceGreen");
			b = (Float) dictionary.objectForKey("finishColorVarianceBlue");
			a = (Float) dictionary.objectForKey("finishColorVarianceAlpha");
			endColorVar.set(r, g, b, a);

			// size
			startSize = (Float) dictionary.objectForKey("startParticleSize");
			startSizeVariance = (Float) dictionary.objectForKey("startParticleSizeVariance");
			endSize = (Float) dictionary.objectForKey("finishParticleSize");
			endSizeVariance = (Float) dictionary.objectForKey("finishParticleSizeVariance");

			// position
			if (dictionary.objectForKey("sourcePositionx") != null) {
				// The source position is optional. It moves the node itself, not sourcePosition.
				float x = (Float) dictionary.objectForKey("sourcePositionx");
				float y = (Float) dictionary.objectForKey("sourcePositiony");
				setPosition(x, y);
			}

			posVar.x = (Float) dictionary.objectForKey("sourcePositionVariancex");
			posVar.y = (Float) dictionary.objectForKey("sourcePositionVariancey");

			// Spinning
			value = dictionary.objectForKey("rotationStart");
			// The spin keys are optional. A missing one leaves the current value.
			if (value != null) {
				startSpin = (Float) value;
			}

			value = dictionary.objectForKey("rotationStartVariance");
			if (value != null) {
				startSpinVariance = (Float) value;
			}

			value = dictionary.objectForKey("rotationEnd");
			if (value != null) {
				endSpin = (Float) value;
			}

			value = dictionary.objectForKey("rotationEndVariance");
			if (value != null) {
				endSpinVariance = (Float) value;
			}

			// emitterType decides which block of keys is required. Keys belonging to the other
			// mode are never read.
			emitterMode = ((Float) dictionary.objectForKey("emitterType")).intValue();

			// Mode Gravity: A
			if (emitterMode == MODE_GRAVITY) {
				// gravity
				gravity.x = (Float) dictionary.objectForKey("gravityx");
				gravity.y = (Float) dictionary.objectForKey("gravityy");

				// speed
				speed = (Float) dictionary.objectForKey("speed");
				speedVariance = (Float) dictionary.objectForKey("speedVariance");

				// radial acceleration
				radialAccel = (Float) dictionary.objectForKey("radialAcceleration");
				radialAccelVariance = (Float) dictionary.objectForKey("radialAccelVariance");

				// tangential acceleration
				tangentialAccel = (Float) dictionary.objectForKey("tangentialAcceleration");
				tangentialAccelVariance = (Float) dictionary.objectForKey("tangentialAccelVariance");

				// rotation is dir
				value = dictionary.objectForKey("rotationIsDir");
				if (value != null) {
					rotationIsDir = (Boolean) value;
				}
			}
			// Mode Radius: B
			else if (emitterMode == MODE_RADIUS) {
				if (isOldVersion) {
					startRadius = ((Integer) dictionary.objectForKey("maxRadius")).floatValue();

				} else {
					startRadius = (Float) dictionary.objectForKey("maxRadius");
				}
				startRadiusVariance = (Float) dictionary.objectForKey("maxRadiusVariance");
				if (isOldVersion) {
					endRadius = ((Integer) dictionary.objectForKey("minRadius")).floatValue();
				} else {
					endRadius = (Float) dictionary.objectForKey("minRadius");
				}

				value = dictionary.objectForKey("minRadiusVariance");
				// minRadiusVariance is optional and defaults to 0.
				if (value != null) {
					endRadiusVariance = (Float) value;
				} else {
					endRadiusVariance = 0.0f;
				}
				if (isOldVersion) {
					rotatePerSecond = ((Integer) dictionary.objectForKey("rotatePerSecond"))
							.floatValue();
				} else {
					rotatePerSecond = (Float) dictionary.objectForKey("rotatePerSecond");
				}
				rotatePerSecondVariance = (Float) dictionary.objectForKey("rotatePerSecondVariance");
			} else {
				throw new UIRuntimeException("Invalid emitterType in config file");
			}

			life = (Float) dictionary.objectForKey("particleLifespan");
			lifeVariance = (Float) dictionary.objectForKey("particleLifespanVariance");
			// This rate refills the pool about as fast as particles expire. Example: 150 particles
			// with a 3 s life give 50 per second.
			emissionRate = totalParticles / life;

			value = dictionary.objectForKey("yCoordFlipped");
			// yCoordFlipped must be stored as an Integer. It multiplies every vertical position
			// step, and the default of 1 leaves motion as computed.
			if (value != null) {
				yCoordFlipped = (Integer) value;
			} else {
				yCoordFlipped = 1;
			}

			// Only a starting value; setTexture below recomputes it through updateBlendFunc.
			opacityModifyRGB = false;

			// Texture
			UITexture image = null;
			String textureData = (String) dictionary.objectForKey("textureImageData");
			// Embedded image data takes precedence over textureFileName. The premultiplied-alpha
			// flag is taken from the decoded image only on this path; a texture loaded from a file
			// keeps the current flag.
			if ((textureData != null) && (textureData.length() > 0)) {
				byte[] buffer = Base64Coder.decode(textureData);
				UIImage img = new UIImage(buffer);
				boolean preserveContext = UIConfiguration.getInstance().shouldReleaseEGLContextWhenPausing();
				UIImageTextureData textureD = new UIImageTextureData(img,
						img.getRenderFormat(), preserveContext, false);
				image = new UITexture(textureD) {
					@Override
					public void dispose() {
						// Disposal goes ahead only while a GL handle is held. For managed data,
						// the decoded image is released together with the texture.
						if (glHandle != 0) {
							if (getTextureData().isManaged()) {
								((UIImageTextureData) getTextureData()).getImage().release();
							}
							super.dispose();
						}
					}
				};
				mHasPremultipliedAlpha = img.isPremultipliedAlpha();
			} else if ((configPath != null) && (configPath.length() > 0)) {
				// configPath is set only by initWithFile, so a configuration read from a string,
				// reader or stream must embed its image. Directories in textureFileName are
				// dropped and the image is looked up next to the config file. Example:
				// a/b/fire.plist with x/y/fire.png resolves to a/b/fire.png.
				String imgName = (String) dictionary.objectForKey("textureFileName");

				int lastSlash = imgName.lastIndexOf('/');
				if (lastSlash != -1) {
					imgName = imgName.substring(lastSlash + 1);
				}

				int lastDirSlash = configPath.lastIndexOf('/');
				String lastDir = (lastDirSlash != -1) ? configPath.substring(0, lastDirSlash + 1) : "";

				String path = lastDir + imgName;

				// The path is tried as an absolute file first, then as an internal file.
				FileHandle handle = Gdx.files.absolute(path);
				if (!handle.exists()) {
					handle = Gdx.files.internal(path);
				}

				if (handle.exists()) {
					image = new UITexture(handle);
				}
			}

			if (image == null) {
				throw new UIRuntimeException("Warning: Particle system without a texture");
			} else {
				// Set last so that updateBlendFunc sees the blend factors and the premultiplied
				// flag read above.
				setTexture(image);
			}

			result = true;
		}
		return result;
	}

	protected boolean initWithFile(FileHandle file) {
		// Recorded before parsing because the texture lookup resolves textureFileName relative to
		// this path.
		configPath = file.path();
		return initWithInputStream(file.read());
	}

	protected boolean initWithInputStream(InputStream inputStream) {
		boolean result = false;

		InputStreamReader reader = null;
		try {
			// The content is decoded as UTF-8. An I/O error yields false, and the reader, with the
			// stream under it, is closed in every case.
			reader = new InputStreamReader(inputStream, "UTF-8");
			result = initWithReader(reader);
		} catch (IOException e) {
		} finally {
			StreamUtils.closeQuietly(reader);
		}

		return result;
	}

	protected boolean initWithReader(Reader reader) {
		boolean result = false;

		char[] data = new char[10240];
		int readNum;
		int currentReadLength = 0;
		try {
			while ((readNum = reader.read(data, currentReadLength, data.length
					- currentReadLength)) != -1) {
				// read reports 0 characters only when no space is left, so the buffer then doubles
				// (10240, 20480, 40960 and so on) and reading resumes. An I/O error yields false.
				if (readNum == 0) {
					// buffer is full, grow it
					char[] newData = new char[data.length * 2];
					System.arraycopy(data, 0, newData, 0, data.length);
					data = newData;
				} else {
					currentReadLength += readNum;
				}
			}
			result = initWithData(data, 0, currentReadLength);
		} catch (IOException e) {
		}

		return result;
	}

	protected boolean initWithString(String dictionaryPath) {
		char[] data = dictionaryPath.toCharArray();
		return initWithData(data, 0, data.length);
	}

	/**
	 * Initializes a ParticleSystem from the given total particles.
	 * 
	 * @param totalParticles
	 *            the total particles need to create.
	 */
	protected boolean initWithTotalParticles(int totalParticles) {
		// Allocates only the slot array; particle objects are created lazily by addParticle.
		// particleCapacity fixes the array length for setTotalParticles. Only the fields below are
		// reset, and all emission settings keep their values.
		this.totalParticles = totalParticles;
		mParticles = new UIParticle[totalParticles];
		particleCapacity = totalParticles;

		// default, active
		active = true;

		// default blend function
		blendFuncSource = GL20.GL_ONE;
		blendFuncDestination = GL20.GL_ONE_MINUS_SRC_ALPHA;

		// default movement type;
		emitterMode = MODE_GRAVITY;
		positionType = POSITION_TYPE_FREE;

		autoRemoveOnFinish = false;

		return true;
	}

	/**
	 * Gets whether or not the system is active.
	 */
	public final boolean isActive() {
		return active;
	}

	public final boolean isAutoRemoveOnFinish() {
		return autoRemoveOnFinish;
	}

	public boolean isBlendAdditive() {
		return ((blendFuncSource == GL20.GL_SRC_ALPHA) && (blendFuncDestination == GL20.GL_ONE));
	}

	/**
	 * Return the particle count reached e maximum allowed.
	 * 
	 * @return TRUE if the particle count reached the maximum allowed.
	 */
	public boolean isFull() {
		// Compares against totalParticles, which setTotalParticles can lower below the array
		// length.
		return (mParticleCount >= totalParticles);
	}

	@Override
	public boolean isOpacityModifyRGB() {
		return opacityModifyRGB;
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Steps run only between onEnter and onExit.
		schedule(this);
	}

	@Override
	public void onExit() {
		unschedule(this);
		super.onExit();
	}

	/**
	 * A hook run at the end of every updateSystem that does not auto-remove the node. It is empty
	 * here.
	 */
	protected void postStep() {
	}

	/**
	 * Restarts the system and kills all living particles.
	 */
	public void resetSystem() {
		active = true;
		elapsedTime = 0;
		// Zeroing every lifetime makes the next updateSystem remove all live particles. The cursor
		// field is reused as the loop index here, and updateSystem resets it.
		for (currentParticleIndex = 0; currentParticleIndex < mParticleCount; currentParticleIndex++) {
			UIParticle p = mParticles[currentParticleIndex];
			if (p != null) {
				p.mTimeToLive = 0;
			}
		}
	}

	/**
	 * Scheduler scheduler, float dt
	 * 
	 * @see com.milarix.uiengine.scheduler.UITimerTask#run(java.lang.Object, float)
	 */
	@Override
	public void run(java.lang.Object arg0, float dt) {
		// The scheduler's dt is not used; the frame delta from Gdx.graphics drives each step.
		updateSystem(Gdx.graphics.getDeltaTime());
	}

	/** Sets the Angle, in degrees, of the the particles (angle). */
	public final void setAngle(float figure) {
		angle = figure;
	}

	/** Sets the Angle variance, in degrees (angleVar). */
	public final void setAngleVar(float figure) {
		angleVariance = figure;
	}

	public final void setAutoRemoveOnFinish(boolean isAutoRemove) {
		autoRemoveOnFinish = isAutoRemove;
	}

	public void setBlendAdditive(boolean value) {
		if (value) {
			setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
		} else {
			// Non-additive blending depends on the texture: premultiplied colors use ONE as the
			// source, others use SRC_ALPHA.
			if (mHasPremultipliedAlpha) {
				setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
			} else {
				setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBlendDstFunction(int func) {
		if (func != blendFuncDestination) {
			blendFuncDestination = func;
			updateBlendFunc();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBlendFunction(int blendFuncSource, int blendFuncDestination) {
		if ((blendFuncSource != this.blendFuncSource)
				|| (blendFuncDestination != this.blendFuncDestination)) {
			this.blendFuncSource = blendFuncSource;
			this.blendFuncDestination = blendFuncDestination;
			updateBlendFunc();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setBlendSrcFunction(int func) {
		if (func != blendFuncSource) {
			blendFuncSource = func;
			updateBlendFunc();
		}
	}

	/** Sets the duration, in seconds, of the system. */
	public final void setDuration(float figure) {
		duration = figure;
	}

	/** Sets the emission rate of the particles (emissionRate). */
	public final void setEmissionRate(float figure) {
		emissionRate = figure;
	}

	public final void setEmitterMode(int figure) {
		emitterMode = figure;
	}

	/** Sets the ending Color of the Particles (endColor). */
	public final void setEndColor(float red, float green, float blue, float alpha) {
		endColor.set(red, green, blue, alpha);
	}

	public final void setEndColor(Color endColor) {
		this.endColor.set(endColor);
	}

	/** Sets the ending Color variance of the Particles (endColorVariance). */
	public final void setEndColorVar(float red, float green, float blue, float alpha) {
		endColorVar.set(red, green, blue, alpha);
	}

	public final void setEndColorVar(Color endColorVar) {
		this.endColorVar.set(endColorVar);
	}

	/**
	 * Sets the Ending radius of the particles, used only in Radius mode (endRadius).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final void setEndRadius(float figure) {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		endRadius = figure;
	}

	/**
	 * Sets the Ending radius variance of the particles, used only in Radius mode
	 * (endRadiusVariance).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final void setEndRadiusVar(float figure) {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		endRadiusVariance = figure;
	}

	/** Sets final particle size of particles (endSize). */
	public final void setEndSize(float figure) {
		endSize = figure;
	}

	/** Sets final particle size variance of particles (endSizeVariance). */
	public final void setEndSizeVar(float figure) {
		endSizeVariance = figure;
	}

	/** Sets final particle spin of particles (endSpin). */
	public final void setEndSpin(float figure) {
		endSpin = figure;
	}

	/** Sets final particle spin variance of particles (endSpinVariance). */
	public final void setEndSpinVar(float figure) {
		endSpinVariance = figure;
	}

	public final void setGravity(float x, float y) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		gravity.set(x, y);
	}

	public final void setGravity(Vector2 gravity) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		this.gravity.set(gravity);
	}

	public final void setGravityX(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		gravity.x = figure;
	}

	public final void setGravityY(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		gravity.y = figure;
	}

	public void setHasPremultipliedAlpha(boolean hasPremultipliedAlpha) {
		if (mHasPremultipliedAlpha != hasPremultipliedAlpha) {
			mHasPremultipliedAlpha = hasPremultipliedAlpha;
			updateBlendFunc();
		}
	}

	/** Sets life, in seconds, of particles (life). */
	public final void setLife(float figure) {
		life = figure;
	}

	/** Sets life variance, in seconds, of particles (lifeVar). */
	public final void setLifeVar(float figure) {
		lifeVariance = figure;
	}

	@Override
	public void setOpacityModifyRGB(boolean opacityModifyRGB) {
		this.opacityModifyRGB = opacityModifyRGB;
	}

	public final void setPosVar(float x, float y) {
		posVar.set(x, y);
	}

	public final void setPosVar(Vector2 vPosVar) {
		posVar.set(vPosVar);
	}

	public final void setPosX(float x) {
		this.posVar.x = x;
	}

	public final void setPosY(float y) {
		this.posVar.y = y;
	}

	/** Sets the Position type (positionType). */
	public final void setPositionType(int figuredec) {
		positionType = figuredec;
	}

	/**
	 * Sets the Particles' Radial Acceleration (radialAccel).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final void setRadialAccel(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		radialAccel = figure;
	}

	/**
	 * Sets the Particles' Radial Acceleration Variance (radialAccelVar).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final void setRadialAccelVar(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		radialAccelVariance = figure;
	}

	/**
	 * Sets the rotate speed of the particles (rotatePerSecond).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final void setRotatePerSecond(float figure) {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		rotatePerSecond = figure;
	}

	/**
	 * Sets the rotate variance speed of the particles (rotatePerSecondVariance).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final void setRotatePerSecondVar(float figure) {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		rotatePerSecondVariance = figure;
	}

	/**
	 * Sets whether the rotation of the particles is towards the directions (rotationIsDir).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final void setRotationIsDir(boolean isDir) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		rotationIsDir = isDir;
	}

	/**
	 * Sets the Source position of the emitter (sourcePosition).
	 */
	public final void setSourcePosition(float x, float y) {
		sourcePosition.set(x, y);
	}

	public final void setSourcePosition(Vector2 pos) {
		sourcePosition.set(pos);
	}

	/** Sets the speed of the particles (speed). */
	public final void setSpeed(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		speed = figure;
	}

	/** Sets the speed variance of the particles (speedVariance). */
	public final void setSpeedVar(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		speedVariance = figure;
	}

	/** Sets the Color of the Particles (startColor). */
	public final void setStartColor(float red, float green, float blue, float alpha) {
		startColor.set(red, green, blue, alpha);
	}

	public final void setStartColor(Color bgColor) {
		this.startColor.set(bgColor);
	}

	/** Sets the Color variance of the Particles (startColorVariance). */
	public final void setStartColorVar(float red, float green, float blue, float alpha) {
		startColorVar.set(red, green, blue, alpha);
	}

	public final void setStartColorVar(Color bgColor) {
		this.startColorVar.set(bgColor);
	}

	/**
	 * Sets the starting radius of the particles, used only in Radius mode (startRadius).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final void setStartRadius(float figure) {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		startRadius = figure;
	}

	/**
	 * Sets the starting radius variance of the particles, used only in Radius mode
	 * (startRadiusVariance).
	 * 
	 * @throws UIRuntimeException
	 *             in gravity mode.
	 */
	public final void setStartRadiusVar(float figure) {
		if (emitterMode != MODE_RADIUS) {
			throw new UIRuntimeException("Particle Mode should be Radius");
		}
		startRadiusVariance = figure;
	}

	/** Sets initial particle size of particulas (startSize). */
	public final void setStartSize(float figure) {
		startSize = figure;
	}

	/** Sets initial particle size variance if particles (startSizeVariance). */
	public final void setStartSizeVar(float figure) {
		startSizeVariance = figure;
	}

	/** Sets starting particle spin of particles (startSpin). */
	public final void setStartSpin(float figure) {
		startSpin = figure;
	}

	/** Sets starting particle spin variance of particles (startSpinVariance). */
	public final void setStartSpinVar(float figure) {
		startSpinVariance = figure;
	}

	/**
	 * Sets the tangential acceleration of the particles (tangentialAccel).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final void setTangentialAccel(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		tangentialAccel = figure;
	}

	/**
	 * Sets the tangential acceleration variance of the particles (tangentialAccelVar).
	 * 
	 * @throws UIRuntimeException
	 *             in radius mode.
	 */
	public final void setTangentialAccelVar(float figure) {
		if (emitterMode != MODE_GRAVITY) {
			throw new UIRuntimeException("Particle Mode should be Gravity");
		}
		tangentialAccelVariance = figure;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setTexture(Texture texture) {
		// Retain the new texture first, so passing the current one does not free it.
		if ((texture != null) && (texture instanceof UIReference)) {
			((UIReference) texture).retain();
		}

		// Release old texture if it is needed.
		if ((this.texture != null) && (this.texture instanceof UIReference)) {
			((UIReference) this.texture).release();
		}

		this.texture = texture;

		// Recomputes the blend factors and opacityModifyRGB for the new texture.
		updateBlendFunc();
	}

	/**
	 * Does not support resizing arrays. All arrays are allocated to the same size.
	 */
	public void setTotalParticles(int iTotalParticles) {
		// Only the active limit changes; the array keeps its length, so the limit may never exceed
		// the capacity allocated at init. Lowering it below mParticleCount keeps those particles
		// alive but blocks new ones until enough of them die.
		if (iTotalParticles > particleCapacity) {
			throw new UIRuntimeException("Particle: resizing particle array only supported for quads");
		}

		this.totalParticles = iTotalParticles;

		return;
	}

	/**
	 * stop the system.
	 */
	public void stopSystem() {
		active = false;
		// Moving elapsedTime to duration and clearing the counter stops emission with no backlog.
		// Live particles still run until their own lifetime ends.
		elapsedTime = duration;
		emitCounter = 0;
	}

	/**
	 * update the blend function.
	 */
	protected void updateBlendFunc() {
		// Applies only when a texture is set. With the default ONE / ONE_MINUS_SRC_ALPHA pair, a
		// premultiplied texture keeps the pair and sets opacityModifyRGB, while any other texture
		// switches the source to SRC_ALPHA. Any other pair is kept as given, and opacityModifyRGB
		// is cleared.
		if (texture != null) {
			opacityModifyRGB = false;
			if ((blendFuncSource == GL20.GL_ONE)
					&& (blendFuncDestination == GL20.GL_ONE_MINUS_SRC_ALPHA)) {
				if (mHasPremultipliedAlpha) {
					opacityModifyRGB = true;
				} else {
					blendFuncSource = GL20.GL_SRC_ALPHA;
				}
			}
		}
	}

	/**
	 * Update the quad according to the passed particle.
	 * 
	 * @param particle
	 *            the Particle to update.
	 * @param newPositionX
	 *            x position to draw the particle at.
	 * @param newPositionY
	 *            y position to draw the particle at.
	 */
	@SuppressWarnings("unused")
	protected void updateQuadWithParticle(UIParticle particle, float newPositionX, float newPositionY) {
		// nothing
	}

	/**
	 * Actual update the system.
	 */
	public void updateSystem() {
		// With dt 0 nothing is emitted or moved, but particles whose lifetime is already 0 or less
		// are still removed.
		updateSystem(0);
	}

	/**
	 * Actual update the system.
	 */
	protected void updateSystem(float dt) {
		// Without a texture the system is frozen: nothing is emitted, aged or removed.
		if (texture == null) {
			return ;
		}

		// handle the Spawn of new particles.
		// If there is a "dots per second" settings; deal with it.
		if (active && (emissionRate > 0)) {
			// Example: an emissionRate of 50 gives a rate of 0.02 s. With dt 0.05 the counter
			// reaches 0.05, so two particles are added (0.05 and 0.03 both exceed 0.02), and 0.01
			// s carries over to the next frame. The counter grows only while there is room, so a
			// full system does not save up a burst for later.
			float rate = 1.0f / emissionRate;
			if (mParticleCount < totalParticles) {
				emitCounter += dt;
			}

			// The comparison is strict, so a counter exactly equal to rate waits one more frame.
			while ((mParticleCount < totalParticles) && (emitCounter > rate)) {
				addParticle();
				emitCounter -= rate;
			}

			elapsedTime += dt;

			// -1 is DURATION_INFINITY, and such a system never stops by itself. Any other duration
			// stops emission on the first frame the running time exceeds it. Particles already
			// alive keep going until their own lifetime ends.
			if ((duration != -1) && (duration < elapsedTime)) {
				stopSystem();
			}
		}

		// The particle loop below runs only while the node is visible. Hidden particles neither
		// age nor die, but the emission above still runs.
		currentParticleIndex = 0;

		// Calculate the emitter World position if
		if (positionType == POSITION_TYPE_FREE) {
			// worldPosition must match the value initParticle stored in mStartPos: the node origin
			// in world space for FREE, or the node position for RELATIVE. For GROUPED it is left
			// as is and the offset below is skipped.
			convertToWorldSpace(worldPosition.set(0, 0));
		} else if (positionType == POSITION_TYPE_RELATIVE) {
			getPosition(worldPosition);
		}

		// Optimiaztion: 此部件可见
		if (isVisible()) {
			// If we're in Relative mode, then add the world frame's offset too
			while (currentParticleIndex < mParticleCount) {
				UIParticle p = mParticles[currentParticleIndex];

				// life
				p.mTimeToLive -= dt;

				// A live particle is advanced and drawn. An expired one is removed in the else
				// branch by swapping it with the last live slot. This keeps the rule that slots
				// 0..mParticleCount-1 hold only live particles, while dead objects stay parked
				// past the count for addParticle to reuse.
				if (p.mTimeToLive > 0) {
					// Mode Gravity: A
					if (emitterMode == MODE_GRAVITY) {
						// These temporaries are static and shared by every instance. They hold
						// values only within the step of a single particle.
						Vector2 tmp = tempVector;
						Vector2 radial = tempNormal;
						Vector2 tangential = tempPerpendicular;

						// A particle exactly at the emitter origin has no radial direction, so
						// both radial and tangential acceleration are zero for that step.
						if ((p.mPos.x == 0) && (p.mPos.y == 0)) {
							radial.set(0, 0);
						} else {
							// radial (from p.mPos to (0, 0))
							radial.set(p.mPos).nor();
						}

						// radial is the unit vector along mPos, pointing away from the emitter
						// origin, so a positive mRadialAccel pushes outward. tangential is copied
						// here, before radial is scaled.
						tangential.set(radial);

						// radial acceleration
						// 向心力
						radial.scl(p.mRadialAccel);

						// tangential acceleration
						// 切向量
						// 翻转90度(逆时针)
						float newy = tangential.x;
						// (x, y) becomes (-y, x); for example (1, 0) becomes (0, 1).
						tangential.x = -tangential.y;
						tangential.y = newy;
						tangential.scl(p.mTangentialAccel);

						// The velocity in mDirection is updated first, and the new velocity then
						// moves the position.
						tmp.set(radial).add(tangential).add(gravity).scl(dt);
						p.mDirection.add(tmp);
						// yCoordFlipped scales only the position step, so the stored velocity
						// keeps its unflipped sign.
						tmp.set(p.mDirection).scl(dt);
						tmp.y *= yCoordFlipped;
						p.mPos.add(tmp);
					}
					// Mode Radius: B
					else if (emitterMode == MODE_RADIUS) {
						// Update the angle and radius of the particle.
						p.mAngle += p.mDegreesPerSecond * dt;
						// mAngle is in radians because initParticle converted mDegreesPerSecond.
						p.mRadius += p.mDeltaRadius * dt;

						// The particle sits on a circle of radius mRadius around the origin,
						// opposite the angle's direction. Example: angle 0 and radius 100 give
						// (-100, 0).
						p.mPos.set(-MathUtils.cos(p.mAngle) * p.mRadius,
								-MathUtils.sin(p.mAngle) * p.mRadius);
						p.mPos.y *= yCoordFlipped;
					}

					// color
					p.mColor.add(p.mDeltaColor.r * dt, p.mDeltaColor.g * dt, p.mDeltaColor.b * dt,
							p.mDeltaColor.a * dt);

					// size
					p.mSize += p.mDeltaSize * dt;
					// Size never drops below zero, even when mDeltaSize keeps shrinking it.
					p.mSize = Math.max(0, p.mSize);

					// angle
					p.mRotation += p.mDeltaRotation * dt;

					// update values in quad
					float newx = p.mPos.x;
					float newy = p.mPos.y;

					if ((positionType == POSITION_TYPE_FREE)
							|| (positionType == POSITION_TYPE_RELATIVE)) {
						// The drawn position is the spawn reference plus mPos minus the current
						// reference. If the emitter has not moved since spawn, the two references
						// cancel and the particle is drawn at mPos.
						float diffx = p.mPos.x - worldPosition.x;
						float diffy = p.mPos.y - worldPosition.y;
						newx = p.mStartPos.x + diffx;
						newy = p.mStartPos.y + diffy;
					}

					updateQuadWithParticle(p, newx, newy);

					// update particle counter
					currentParticleIndex++;
				} else {
					// life < 0
					if (currentParticleIndex != mParticleCount - 1) {

						// The cursor is not advanced after a swap, so the particle moved in from
						// the end is checked in this same pass. Example: with count 3 and slot 0
						// dead, slot 2 moves to slot 0, the count becomes 2, and slot 0 is
						// examined again.
						UIParticle swap = mParticles[currentParticleIndex];
						mParticles[currentParticleIndex] = mParticles[mParticleCount - 1];
						mParticles[mParticleCount - 1] = swap;
					}
					mParticleCount--;

					// When the last particle dies and autoRemoveOnFinish is set, the node
					// unschedules and detaches itself and returns at once. postStep is therefore
					// not called on that frame.
					if ((mParticleCount == 0) && autoRemoveOnFinish) {
						unschedule(this);
						removeFromParent();
						return;
					}
				}
			}
		}
		postStep();
	}
}
