package com.milarix.uiengine.widgets.scrollable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.milarix.uiengine.interpolator.UIInterpolator;

public class UIOverScroller {
	private UIInterpolator interpolator;

	private final boolean flywheel;

	private final AxisScroller scrollerX;
	private final AxisScroller scrollerY;

	// 0: scroll, 1: fling / spring back
	private int mode;

	public UIOverScroller() {
		this(null);
	}

	public UIOverScroller(UIInterpolator interpolator) {
		this(interpolator, true);
	}

	/**
	 * The bounce coefficients are ignored.
	 */
	public UIOverScroller(UIInterpolator interpolator, float bounceCoefficientX, float bounceCoefficientY) {
		this(interpolator, true);
	}

	/**
	 * The bounce coefficients are ignored.
	 *
	 * @param bounceCoefficientX
	 *             Bounce coefficient in X direction.
	 * @param bounceCoefficientY
	 *             Bounce coefficient in Y direction.
	 * @param pullToStretch
	 *             passed on as the flywheel flag.
	 */
	public UIOverScroller(UIInterpolator interpolator, float bounceCoefficientX, float bounceCoefficientY,
		boolean pullToStretch) {
		this(interpolator, pullToStretch);
	}

	/**
	 * @param interpolator
	 *             scroll interpolator, or <code>null</code> for the default viscous fluid one.
	 * @param pullToStretch
	 *             If <code>true</code>, a fling started while another one is running in the same
	 *             direction adds the current velocity to the new one.
	 */
	public UIOverScroller(UIInterpolator interpolator, boolean pullToStretch) {
		this.interpolator = interpolator;
		flywheel = pullToStretch;
		scrollerX = new AxisScroller();
		scrollerY = new AxisScroller();
	}

	public void abortAnimation() {
		scrollerX.finish();
		scrollerY.finish();
	}

	/**
	 * Returns false only once both axes are finished. It still returns true on the call that ends
	 * the motion.
	 */
	public boolean computeScrollOffset() {
		if (isFinished()) {
			return false;
		}

		switch (mode) {
			case AxisScroller.SCROLL_MODE:
				// Scroll mode times both axes from scrollerX's start time and duration.
				long time = TimeUtils.millis() - scrollerX.startTime;

				final int duration = scrollerX.duration;
				if (time < duration) {
					final float elapsedTime = (float) time / duration;
					final float q;
					if (interpolator == null) q = UIScroller.viscousFluid(elapsedTime);
					else q = interpolator.getInterpolation(elapsedTime);

					scrollerX.updatePosition(q);
					scrollerY.updatePosition(q);
				} else abortAnimation();

				break;

			case AxisScroller.FLING_MODE:
				// Each axis runs on its own. When a phase's time is up, it moves to the next
				// phase. With no next phase, finish() snaps the axis to finalPos.
				if (!scrollerX.finished) {
					if (!scrollerX.updateScroll()) {
						if (!scrollerX.continueScroll()) scrollerX.finish();
					}
				}

				if (!scrollerY.finished) {
					if (!scrollerY.updateScroll()) {
						if (!scrollerY.continueScroll()) scrollerY.finish();
					}
				}

				break;
		}

		return true;
	}

	@Deprecated
	public void extendDuration(int extend) {
		scrollerX.extendDuration(extend);
		scrollerY.extendDuration(extend);
	}

	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
		fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
	}

	/**
	 * @param startX           Starting X coordinate
	 * @param startY           Starting Y coordinate
	 * @param velocityX        Initial velocity in the X direction in px/sec.
	 * @param velocityY        Initial velocity in the Y direction in px/sec
	 * @param minX             Minimum X value. The scroller will not scroll past this
	 *                         point unless overX > 0. If overfling is allowed, it will use minX as
	 *                         a springback boundary.
	 * @param maxX             Maximum X value. The scroller will not scroll past this
	 *                         point unless overX > 0. If overfling is allowed, it will use maxX as
	 *                         a springback boundary.
	 * @param minY             Minimum Y value. The scroller will not scroll past this
	 *                         point unless overY > 0. If overfling is allowed, it will use minY as
	 *                         a springback boundary.
	 * @param maxY             Maximum Y value. The scroller will not scroll past this
	 *                         point unless overY > 0. If overfling is allowed, it will use maxY as
	 *                         a springback boundary.
	 * @param overX            Overfling range. If > 0, horizontal overfling in either direction
	 *                         will be possible.
	 * @param overY            Overfling range. If > 0, vertical overfling in either direction
	 *                         will be possible.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY,
		int overX, int overY) {
		if (flywheel && !isFinished()) {
			final float velocityCurrentX = scrollerX.currVelocity;
			final float velocityCurrentY = scrollerY.currVelocity;

			// Velocities add only when both axes keep their sign. A zero velocity matches only
			// another zero.
			if ((Math.signum(velocityX) == Math.signum(velocityCurrentX)) && (Math.signum(velocityY) == Math
				.signum(velocityCurrentY))) {
				velocityX += velocityCurrentX;
				velocityY += velocityCurrentY;
			}
		}

		// Must be set so computeScrollOffset takes the physics branch instead of time
		// interpolation.
		mode = AxisScroller.FLING_MODE;
		scrollerX.fling(startX, velocityX, minX, maxX, overX);
		scrollerY.fling(startY, velocityY, minY, maxY, overY);
	}

	/**
	 * Notify the scroller that we've reached a horizontal boundary. Normally
	 * the information to handle this will already be known when the animation
	 * is started, such as in a call to one of the fling functions. However
	 * there are cases where this cannot be known in advance. This function
	 * will transition the current motion and animate from startX to finalX as
	 * appropriate.
	 *
	 * @param startX           Starting/current X position
	 * @param finalX           Desired final X position
	 * @param overX            Magnitude of overscroll allowed. This should be the maximum
	 *                         desired distance from finalX. Absolute value - must be positive.
	 */
	public void notifyHorizontalEdgeReached(int startX, int finalX, int overX) {
		scrollerX.notifyEdgeReached(startX, finalX, overX);
	}

	/**
	 * Notify the scroller that we've reached a vertical boundary. Normally the
	 * information to handle this will already be known when the animation is
	 * started, such as in a call to one of the fling functions. However there
	 * are cases where this cannot be known in advance. This function will
	 * animate a parabolic motion from startY to finalY.
	 *
	 * @param startY           Starting/current Y position
	 * @param finalY           Desired final Y position
	 * @param overY            Magnitude of overscroll allowed. This should be the maximum
	 *                         desired distance from finalY. Absolute value - must be positive.
	 */
	public void notifyVerticalEdgeReached(int startY, int finalY, int overY) {
		scrollerY.notifyEdgeReached(startY, finalY, overY);
	}

	/**
	 * Unlike abortAnimation, this leaves the current position where it is.
	 */
	public final void forceFinished(boolean finished) {
		scrollerX.finished = scrollerY.finished = finished;
	}

	/**
	 * Returns how fast the current animation is moving. Note that this will
	 * most likely NOT be the same as the finalX/Y values since a scroller
	 * animation can slow down due to friction, deceleration, obstacles, etc.
	 *
	 * @return The original velocity less the deceleration.
	 */
	public float getCurrVelocity() {
		return (float) Math.sqrt(scrollerX.currVelocity * scrollerX.currVelocity + scrollerY.currVelocity *
			scrollerY.currVelocity);
	}

	public final int getCurrX() {
		return scrollerX.current;
	}

	public final int getCurrY() {
		return scrollerY.current;
	}

	@Deprecated
	public final int getDuration() {
		return Math.max(scrollerX.duration, scrollerY.duration);
	}

	public final int getFinalX() {
		return scrollerX.finalPos;
	}

	public final int getFinalY() {
		return scrollerY.finalPos;
	}

	public final int getStartX() {
		return scrollerX.start;
	}

	public final int getStartY() {
		return scrollerY.start;
	}

	public final boolean isFinished() {
		return scrollerX.finished && scrollerY.finished;
	}

	public boolean isOverScrolled() {
		// An unfinished axis in fling or spring-back state counts as overscrolled.
		return (!scrollerX.finished && scrollerX.state != AxisScroller.SCROLL_MODE) || (!scrollerY.finished && scrollerY
			.state != AxisScroller.SCROLL_MODE);
	}

	/**
	 * Returns true if a fling or scroll is currently running in the direction of the given vector,
	 * based on the starting point and the final position.
	 *
	 * @param dx vector representing X velocity
	 * @param dy vector representing Y velocity
	 * @return true if there's a fling/scroll in progress heading in the same general direction
	 */
	public boolean isScrollingInDirection(float dx, float dy) {
		final int ox = scrollerX.finalPos - scrollerX.start;
		final int oy = scrollerY.finalPos - scrollerY.start;
		// The signs must match exactly, so dx = 0 matches only an axis with no travel.
		return !isFinished() && (Math.signum(dx) == Math.signum(ox)) && (Math.signum(dy) == Math.signum(oy));
	}

	@Deprecated
	public void setFinalX(int newX) {
		scrollerX.setFinalPosition(newX);
	}

	@Deprecated
	public void setFinalY(int newY) {
		scrollerY.setFinalPosition(newY);
	}

	/**
	 * Set the friction coefficient, used for both X and Y values.
	 *
	 * @param friction 0 < friction < 1
	 */
	public final void setFriction(float friction) {
		scrollerX.setFriction(friction);
		scrollerY.setFriction(friction);
	}

	/**
	 * Springs back into the valid range if the start position lies outside it.
	 *
	 * @return true if a spring back animation was started.
	 */
	public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
		mode = AxisScroller.FLING_MODE;

		// Make sure both methods are called.
		final boolean spingbackX = scrollerX.springBack(startX, minX, maxX);
		final boolean spingbackY = scrollerY.springBack(startY, minY, maxY);

		return spingbackX || spingbackY;
	}

	/**
	 * Start scrolling by the given distance with a default duration of 250 milliseconds.
	 *
	 * @param startX   Starting point of the scroll (X)
	 * @param startY   Starting point of the scroll (Y)
	 * @param dx       Change in X
	 * @param dy       Change in Y
	 */
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, 250);
	}

	/**
	 * Start scrolling by the given distance.
	 *
	 * @param startX   Starting point of the scroll (X)
	 * @param startY   Starting point of the scroll (Y)
	 * @param dx       Change in X
	 * @param dy       Change in Y
	 * @param duration Duration of the scroll in milliseconds.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = AxisScroller.SCROLL_MODE;
		scrollerX.startScroll(startX, dx, duration);
		scrollerY.startScroll(startY, dy, duration);
	}

	/**
	 * Returns the time elapsed since the beginning of the scrolling.
	 */
	public int timePassed() {
		final long time = TimeUtils.millis();
		// Measured from the earlier of the two axis start times.
		final long startTime = Math.min(scrollerX.startTime, scrollerY.startTime);
		return (int) (time - startTime);
	}

	static class AxisScroller {
		private static final int SCROLL_MODE = 0;
		private static final int FLING_MODE = 1;
		private static final int SPRINGBACK_MODE = 2;

		private int start;
		private int current;
		private int finalPos;

		private int velocity;
		private float currVelocity;
		private float acceleration;

		private long startTime;

		private int duration;

		private int splineDuration;
		private int splineDistance;

		private int over;

		private float friction = Gdx.vcfg.getScrollFriction();
		private int state = SCROLL_MODE;

		private boolean finished = true;

		private float physicalCoeff = Gdx.graphics.getDensity() * 160.0f * 386.0878f * 0.84f;

		/**
		 * ln 0.78 / ln 0.9 ≈ 2.358.
		 */
		private static float decelerationRatio = (float) (Math.log(0.78) / Math.log(0.9));

		private static final float INFLEXION = 0.35f; // Tension lines cross at (INFLEXION, 1)

		private static final int NB_SAMPLES = 100;
		private static final float START_TENSION = 0.5f;
		private static final float END_TENSION = 1.0f;
		/**
		 * P1 = 0.175 and P2 = 0.35. These are the inner control values of the cubic curves below.
		 */
		private static final float P1 = START_TENSION * INFLEXION;
		private static final float P2 = 1.0f - END_TENSION * (1.0f - INFLEXION);

		// Fling/scroll physical deceleration. (pixels per second^2)
		private static final float GRAVITY = 2000.0f;

		/**
		 * 101 entries cover fractions 0.00 to 1.00. Index 100 is fixed to 1 after the loop.
		 */
		private static final float[] splinePositions = new float[101];

		private static final float[] splineVelocities = new float[101];

		static {
			// The lower bounds are not reset for each sample. alpha rises monotonically, so the
			// previous solution is a valid lower bound. Each bisection stops within 1e-5.
			float x_Min = 0.0f;
			float y_Min = 0.0f;
			for (int i = 0; i < 100; i++) {
				float alpha = (float) i / 100;

				float x_Max = 1.0f;
				float x, tx, coef;
				while (true) {
					x = x_Min + (x_Max - x_Min) / 2.0f;
					coef = 3.0f * x * (1.0f - x);
					tx = coef * ((1.0f - x) * P1 + x * P2) + (x * x * x);
					if (Math.abs(tx - alpha) < 1E-5) {
						break;
					}
					if (tx > alpha) {
						x_Max = x;
					} else {
						x_Min = x;
					}
				}
				// Distance fraction reached at time fraction alpha.
				splinePositions[i] = coef * ((1.0f - x) * START_TENSION + x * END_TENSION) + (x * x * x);

				float y_Max = 1.0f;
				float y, dy;
				while (true) {
					y = y_Min + (y_Max - y_Min) / 2.0f;
					coef = 3.0f * y * (1.0f - y);
					dy = coef * ((1.0f - y) * START_TENSION + y * END_TENSION) + (y * y * y);
					if (Math.abs(dy - alpha) < 1E-5) {
						break;
					}
					if (dy > alpha) {
						y_Max = y;
					} else {
						y_Min = y;
					}
				}
				// Despite the name, this holds the time fraction at which distance fraction alpha
				// is reached. adjustDuration reads it that way.
				splineVelocities[i] = coef * ((1.0f - y) * P1 + y * P2) + (y * y * y);
			}
			splinePositions[100] = splineVelocities[100] = 1.0f;
		}

		private void adjustDuration(int start, int oldFinal, int newFinal) {
			final int oldDistance = oldFinal - start;
			final int newDistance = newFinal - start;
			// x is the fraction of the unclamped fling distance that is kept. The interpolated
			// time fraction scales the duration. At x ≥ 1 the duration is unchanged.
			final float x = Math.abs((float) newDistance / oldDistance);
			final int index = (int) (NB_SAMPLES * x);
			if (index < NB_SAMPLES) {
				final float _x = (float) index / NB_SAMPLES;
				final float x_Next = (float) (index + 1) / NB_SAMPLES;
				final float t = splineVelocities[index];
				final float t_next = splineVelocities[index + 1];
				final float dt = (x - _x) / (x_Next - _x) * (t_next - t) + t;

				duration = (int) (dt * duration);
			}
		}

		private static float accelerationFor(int velocity) {
			// Opposite in sign to velocity. A zero velocity gives +GRAVITY.
			return (velocity > 0 ? -GRAVITY : GRAVITY);
		}

		// Moves the motion onto the bounce curve that passes the edge with the given velocity
		private void adjustSpringBack(int start, int end, int velocity) {
			// Recasts the motion as a launch from the edge whose apex is the current position.
			// Example: at rest 100 px past the edge with |a| = 2000 gives totalDuration √0.1 ≈
			// 0.316 s. The launch speed is 632 px/s, and startTime is moved back to match.
			final float durationToApex = -velocity / acceleration;
			final float totalDuration = (float) Math.sqrt((velocity * velocity / 2.0f / Math.abs(acceleration)
				+ Math.abs(end - start)) * 2.0 / Math.abs(acceleration));

			startTime -= (int) ((totalDuration - durationToApex) * 1000.0f);
			this.start = end;
			this.velocity = (int) (-acceleration * totalDuration);
		}

		private void startBounceAfterEdge(int start, int end, int velocity) {
			acceleration = accelerationFor(velocity == 0 ? start - end : velocity);
			adjustSpringBack(start, end, velocity);
			startSpringBack();
		}

		// Decelerates past the edge, at most by the over-scroll distance
		private void startSpringBack() {
			// Apex height v²/(2|a|). If it exceeds the overscroll limit, the height is capped and
			// the deceleration raised to stop within it. duration is the time to the apex in ms.
			// Example: v = 632, |a| = 2000 gives h ≈ 100 px and 316 ms.
			float h = velocity * velocity / (2.0f * Math.abs(acceleration));
			float signVelocity = Math.signum(velocity);
			if (h > over) {
				h = over;
				acceleration = -signVelocity * (velocity * velocity) / (2.0f * h);
			}
			over = (int) (h);

			state = SPRINGBACK_MODE;
			final int all = velocity <= 0 ? -(int) h : (int) h;
			finalPos = start + all;
			duration = -(int) (1000.0f * velocity / acceleration);
		}

		/**
		 * Travels from start to finalPos over `over` pixels and ends at rest. Duration is
		 * √(2·|Δ|/2000) s, so 100 px takes about 316 ms.
		 */
		private void startDeceleration(int start, int finalPos, int velocity) {
			finished = false;
			state = FLING_MODE;

			this.start = start;
			this.finalPos = finalPos;

			int deta = (start - finalPos);

			acceleration = accelerationFor(deta);
			this.velocity = -deta;
			over = Math.abs(deta);

			duration = (int) (1000.0 * Math.sqrt(-2.0 * deta / acceleration));
		}

		/**
		 * ln(0.35·|v| / (friction·physicalCoeff)). A zero velocity gives negative infinity. fling
		 * skips the call for 0, and through flingDistance it yields a distance of 0.
		 */
		private double flingDecay(int velocity) {
			final float deceleration = friction * physicalCoeff;

			return Math.log(INFLEXION * Math.abs(velocity) / deceleration);
		}

		private double flingDistance(int velocity) {
			final float deceleration = friction * physicalCoeff;

			final double decelMinusOne = decelerationRatio - 1.0;

			// The exponent factor is about 2.358 / 1.358 ≈ 1.736.
			return deceleration * Math.exp(decelerationRatio / decelMinusOne * flingDecay(velocity));
		}

		private int flingDuration(int velocity) {
			return (int) (1000.0 * Math.exp(flingDecay(velocity) / (decelerationRatio - 1.0)));
		}

		/**
		 * Jumps to the final position and marks the motion as finished.
		 */
		void finish() {
			current = finalPos;

			finished = true;
		}

		void setFriction(float friction) {
			this.friction = friction;
		}

		void setFinalPosition(int position) {
			finalPos = position;
			finished = false;
		}

		/**
		 * Each axis records its own start time, but scroll mode reads only X's.
		 */
		void startScroll(int start, int distance, int duration) {
			finished = false;

			this.start = start;
			finalPos = start + distance;

			startTime = TimeUtils.millis();
			this.duration = duration;

			acceleration = 0.0f;
			velocity = 0;
		}

		void fling(int start, int velocity, int min, int max, int over) {
			this.over = over;
			finished = false;

			this.velocity = velocity;
			currVelocity = velocity;
			duration = 0;
			splineDuration = 0;
			startTime = TimeUtils.millis();
			this.start = current = start;
			// A start outside [min, max] goes straight to the edge handling.
			if (start > max || start < min) {
				flingBounded(start, min, max, velocity);
				return;
			}

			state = AxisScroller.SCROLL_MODE;

			double totalDistance = 0.0;
			if (velocity != 0) {
				splineDuration = flingDuration(velocity);
				duration = splineDuration;
				totalDistance = flingDistance(velocity);
			}
			splineDistance = (int) (totalDistance * Math.signum(velocity));
			finalPos = start + splineDistance;

			// A clamped fling gets a shortened duration while splineDuration keeps the full
			// length. continueScroll uses that gap to detect that the edge was hit and to start
			// the spring-back.
			if (finalPos < min) {
				adjustDuration(this.start, finalPos, min);
				finalPos = min;
			}

			if (finalPos > max) {
				adjustDuration(this.start, finalPos, max);
				finalPos = max;
			}
		}

		// Starts the motion from a position at or beyond the valid range
		private void flingBounded(int start, int min, int max, int velocity) {
			// A start strictly inside the range needs no motion. notifyEdgeReached passes min ==
			// max, so for it this never applies.
			if (start > min && start < max) {
				finished = true;
				return;
			}

			final boolean positive = start > max;

			final int edge = positive ? max : min;
			final int overDistance = start - edge;
			// Velocity pointing further out, or zero, bounces back at the edge.
			final boolean overscrolling = overDistance * velocity >= 0;

			if (overscrolling) {
				startBounceAfterEdge(start, edge, velocity);
				return;
			}

			// If the fling would carry past the edge back into the range, it restarts as a normal
			// fling limited to the range between the start and the far bound.
			if (flingDistance(velocity) > Math.abs(overDistance)) {
				fling(start, velocity, positive ? min : start, positive ? start : max, over);
				return;
			}

			startDeceleration(start, edge, velocity);
		}

		/**
		 * Interpolates the current position between the start and the final position.
		 *
		 * @param qx interpolated fraction of the scroll
		 */
		void updatePosition(final float qx) {
			current = start + Math.round((finalPos - start) * qx);
		}

		void extendDuration(int extend) {
			final long time = TimeUtils.millis();
			final int elapsedTime = (int) (time - startTime);
			duration = elapsedTime + extend;
			finished = false;
		}

		// Called when edge-of-scroll is reached as the user is scrolling with events
		void notifyEdgeReached(int start, int end, int over) {
			// Ignored unless the axis is in its spline phase. The current spline velocity is
			// carried over.
			if (state == SCROLL_MODE) {
				this.over = over;
				startTime = TimeUtils.millis();
				flingBounded(start, end, end, (int) currVelocity);
			}
		}

		/**
		 * Updates the current position and velocity for the current time.
		 *
		 * @return false once the duration of the current phase has elapsed
		 */
		boolean updateScroll() {
			final long time = TimeUtils.millis();
			final long currentTime = time - startTime;

			// When time is up the position is not updated on this call.
			if (currentTime > duration) return false;

			double distance;

			if (state == AxisScroller.FLING_MODE) {
				final float q = (float) (currentTime) / duration;
				final float qsq = q * q;
				final float cub = qsq * q;
				float coefficientX = Math.signum(velocity);
				// Smoothstep 3q² − 2q³ covers exactly `over` pixels at q = 1.
				distance = coefficientX * over * (3 * qsq - 2 * cub);

				currVelocity = coefficientX * over * 6 * (-q + qsq);
			} else if (state == SPRINGBACK_MODE) {
				// Times are in seconds here: s = v·t + a·t²/2.
				final float q = ((float) currentTime) / 1000;
				currVelocity = velocity + acceleration * q;
				distance = velocity * q + (acceleration * q) / 2.0f * q;
			} else {
				// Linear interpolation of the position table. Past its end the distance stays at
				// 100% and the velocity is 0. The velocity is converted to px/s.
				final float q = (float) (currentTime) / splineDuration;
				final int index = (int) (NB_SAMPLES * q);
				float distanceCoef = 1.f;
				float velocityCoef = 0.f;
				if (index < NB_SAMPLES) {
					final float tInf = (float) index / NB_SAMPLES;
					final float tSup = (float) (index + 1) / NB_SAMPLES;
					final float dInf = splinePositions[index];
					final float dSup = splinePositions[index + 1];
					velocityCoef = (dSup - dInf) / (tSup - tInf);
					distanceCoef = dInf + (q - tInf) * velocityCoef;
				}

				distance = distanceCoef * splineDistance;
				currVelocity = velocityCoef * splineDistance / splineDuration * 1000.0f;
			}

			current = start + (int) Math.round(distance);

			return true;
		}

		// Moves on to the next phase of the motion; returns false when there is none
		boolean continueScroll() {
			switch (state) {
				case SCROLL_MODE:
					// A phase follows only when edge clamping cut the spline short. The remaining
					// velocity then carries into a spring-back. Advancing startTime by the elapsed
					// phase keeps time continuous.
					if (duration < splineDuration) {
						start = finalPos;
						velocity = (int) currVelocity;
						acceleration = accelerationFor(velocity);

						startTime += duration;

						startSpringBack();
						break;
					}
					return false;

				case FLING_MODE:
					return false;

				case SPRINGBACK_MODE:
					// From the apex, decelerate back to the edge stored in start. This phase is
					// the last.
					startTime += duration;
					startDeceleration(finalPos, start, 0);

					break;
			}

			// Computes the new phase's first position right away.
			updateScroll();

			return true;
		}

		boolean springBack(int position, int min, int max) {
			// Starts finished. startDeceleration clears the flag only when the position is outside
			// the range. If max < min, no motion starts.
			finished = true;

			this.finalPos = start = position;
			velocity = 0;

			startTime = TimeUtils.millis();
			duration = 0;

			if (max >= min) {
				if (position < min) {
					startDeceleration(position, min, 0);
				} else if (position > max) {
					startDeceleration(position, max, 0);
				}
			}

			return !finished;
		}
	}
}
