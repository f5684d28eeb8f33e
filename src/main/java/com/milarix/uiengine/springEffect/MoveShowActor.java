/*
 * Places a row of equally spaced item centres along x and moves them by drag, a decaying fling, or
 * a spring back to the head or tail bound. Touch methods change state under stateLock and queue
 * drag samples. PhysUpdate runs once per frame: it consumes the samples, advances whichever
 * process is active, then writes positions under positionLock for getPosition to read. Past a
 * bound, items near that end take smaller shares of the overshoot, so they bunch up instead of
 * moving together.
 */
package com.milarix.uiengine.springEffect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.milarix.uiengine.events.UIInputEvent;
import com.milarix.uiengine.widgets.scrollable.TPDragDataContainer;

/**
 * Lays out a row of items and moves them with drag, fling and spring-back physics.
 * 
 */
public class MoveShowActor {

	private float itemSize;		//object size
	private float itemGap;		//gap between objects in pixel

	private int count = 0;		//object number
	private float viewLength = Gdx.graphics.getWidth();	//screen size
	private float padding = 0;

	/**
	 * Current centres are the resting centres in basePositions plus the per-item offsets computed
	 * in PhysUpdate.
	 */
	private PosInfo[] positions;
	private PosInfo[] basePositions;
	private float[] offsets;
	/**
	 * headBound is startPoint and tailBound is startPoint minus overflow, so the two are equal
	 * when every item fits.
	 */
	private float headBound;
	private float tailBound;

	private Object stateLock = new Object();
	private Object positionLock = new Object();//thread safe lock

	private float startPoint = 0;
	/**
	 * Both are captured at touchDown, so a drag to x sets the scroll point to x - touchDownPoint +
	 * pointOffset and continues from where the row was.
	 */
	private float touchDownPoint;
	private float pointOffset;
	private float dragPoint = 0;
	/**
	 * prePoint holds usingPoint from before the latest setUsingPoint, and lastPoint holds it from
	 * the end of the latest PhysUpdate; their difference is the frame velocity.
	 */
	private float usingPoint = 0;
	private float prePoint = 0;
	private float lastPoint = 0;
	
	private float overflow = 0;

	private CriticalDampingPercent springProcess = new CriticalDampingPercent();
	private float springBase;
	private float springRate = 0.1f;

	private SpeedPerctageDescend flingProcess = new SpeedPerctageDescend();

	private boolean dragging = false;
	private int maxOverlap = 3;

	private MoveShowActive listener = null;
	private TPDragDataContainer dragData = new TPDragDataContainer();

	public float getFrameVeloc() {
		return getLastPoint() - getPrePoint();
	}

	public float getLastPoint() {
		return lastPoint;
	}

	public float getPrePoint() {
		return prePoint;
	}

	public float getUsingPoint() {
		return usingPoint;
	}

	public void setUsingPoint(float value) {
		prePoint = getUsingPoint();
		usingPoint = value;
	}

	/**
	 * Tends toward -maxLen as count grows: count 1 gives -maxLen/2 and count 3 gives -3maxLen/4.
	 */
	private float computeDrag(float count, float maxLen) {
		return -(maxLen * count / (1 + count));
	}
	
	/**
	 * info needs at least count non-null entries.
	 */
	public void getPosition(PosInfo[] info) {
		synchronized(positionLock) {
			for (int i = 0; i < count; i++) {
				info[i].x = positions[i].x;
			}
		}
	}

	private void layoutPositions() {
		if (0 < count) {
			setUsingPoint(startPoint);
			for (int i = 0; i < count; i++) {
				positions[i].x = basePositions[i].x = startPoint + padding + itemSize / 2 + i * (itemSize + itemGap);

			}

			if (fitsInView) {
				overflow = 0;
			} else {
				float max = positions[count - 1].x;
				// With padding 20, size 100 and gap 10, ten items end at centre 1060 against 730
				// in an 800 view, so overflow is 330 and tailBound is -330.
				overflow = max - (viewLength - padding - itemSize / 2);
			}

			headBound = startPoint;
			tailBound = startPoint - overflow;
		}
	}

	private boolean fitsInView = false;

	public MoveShowActor(int itemCount, float itemLength, float itemGap,

			float padding, MoveShowActive listener, int maxOverlap) {
		this(Gdx.graphics.getWidth(), itemCount, itemLength, itemGap, padding, listener, maxOverlap);
	}

	public MoveShowActor(float viewLength, int itemCount, float itemLength, float itemGap,

			float padding, MoveShowActive listener, int maxOverlap) {

		this.maxOverlap = maxOverlap;
		if (null == listener) {
			this.listener = new MoveShowActive() {
				@Override
				public void onEnd() {
					return;
				}
				@Override
				public void onStart() {
					return;
				}
			};
		} else {
			this.listener = listener;
		}
		this.viewLength = viewLength;
		count = itemCount;
		positions = new PosInfo[count];
		basePositions = new PosInfo[count];
		offsets = new float[count];
		for (int i = 0; i < count; i++) {
			positions[i] = new PosInfo();
			basePositions[i] = new PosInfo();
		}

		itemSize = itemLength;
		this.itemGap = itemGap;
		this.padding = padding;

		// Only one padding is counted. When the total is under the view length, the view shrinks
		// to the content, both bounds coincide and the spring rate triples.
		float totallen = (float)						itemCount * itemLength + ((float) (itemCount - 1)) * itemGap + padding;

		if (totallen < this.viewLength) {
			fitsInView = true;
			this.viewLength = totallen;
			springRate *= 3;
		}
		layoutPositions();
		return;
	}

	public void destroy() {
		return;
	}

	public void PhysUpdate() {
		boolean refresh = true;
		synchronized(stateLock) {
			if (dragging) {
				Vector2 sample = new Vector2(0,0);
				synchronized(dragData) {
					int count = 0;
					// Averages every x sample queued since the last update, so several drag events
					// in one frame move the row once.
					while (0 < dragData.size()) {
						sample.add(dragData.pop());
						count++;
					}
					if (0 < count) {
						sample.scl(1.0f / count);
						float point = sample.x;
						
						dragPoint = point - touchDownPoint + pointOffset;
						
						
						
						setUsingPoint(dragPoint);
					} else {
						// With no new samples, setting the same value makes the frame velocity
						// zero, so a release now flings at speed zero.
						setUsingPoint(getUsingPoint());
					}
				}
			} else if (springProcess.isGoing()) {
				float val = getFrameVeloc();
				setUsingPoint(springBase + springProcess.getStepVal());
				// Once the spring carries the point strictly inside the bounds, motion continues
				// as a fling using the velocity from before this step; when the bounds are equal,
				// this cannot happen.
				if ((getUsingPoint() < headBound)
						&& (getUsingPoint() > tailBound)) {
					startFling(val);
					springProcess.reset();
				}
			} else if (flingProcess.isGoing()) {
				float step = flingProcess.getStepVal();
				setUsingPoint(getLastPoint() + step);

				// A fling that passes a bound becomes a spring, starting from the overshoot with
				// the last step as its speed.
				if (getUsingPoint() > headBound) {
					flingProcess.reset();
					startSpring(getUsingPoint() - headBound, step);
					springBase = headBound;
				} else if (getUsingPoint() < tailBound) {
					flingProcess.reset();
					startSpring(getUsingPoint() - tailBound, step);
					springBase = tailBound;
				} else {
					springProcess.reset();
				}
			} else
			{
				refresh = false;
				// Reached on every idle update, so onEnd repeats while nothing moves.
				listener.onEnd();
			}
		}
		
		updateLastPoint();

		if (refresh) {
			int i = 0;
			Gdx.graphics.requestRendering();
			if (getUsingPoint() > headBound) {
				for (i = 0; i < count; i++) {
					// Item i gets overshoot/(maxOverlap+1-min(i,maxOverlap)); with maxOverlap 3
					// and an overshoot of 40 that is 10, 13.3, 20, then 40 for the rest.
					int x = (i > maxOverlap ? maxOverlap : i);
					offsets[i] = (getUsingPoint() - headBound) / (maxOverlap + 1 - x) + headBound;
				}
			} else if (getUsingPoint() < tailBound) {

				for (i = 0; i < count; i++) {
					int x = count - 1 - i;

					x = x > maxOverlap ? maxOverlap : x;

					offsets[i] = (getUsingPoint() - tailBound) / (maxOverlap + 1 - x) + tailBound;
				}
			} else {
				for (i = 0; i < count; i++) {
					offsets[i] = getUsingPoint();
				}
			}
			
			if (fitsInView && getUsingPoint() <= tailBound) {
				for (i = 0; i < count; i++) {
					// When every item fits, item i is pulled back by a growing share of padding +
					// i*itemGap; at usingPoint -100 the share is one half.
					offsets[i] = computeDrag(-0.01f * getUsingPoint(), padding + i * itemGap);
				}	
			}
			
			synchronized(positionLock) {
				for (i = 0; i < count; i++) {
					positions[i].x = offsets[i] + basePositions[i].x;
				}
			}
		}
		return;
	}

	private void startFling(float speed) {
		// A start step of 10 becomes 9.5, 9.025 and so on, stopping below 0.5 and covering about
		// 19 times the start speed.
		flingProcess.Set(speed, 0.5f, 0.95f);
		return;
	}

	public void onFling(UIInputEvent event, float velX, int point) {
		synchronized(stateLock) {

			float flingSpeed = velX / 28;
			startFling(flingSpeed);
			dragging = false;
			return;
		}
	}

	private void startSpring(float offset, float speed) {

		springProcess.set(offset, speed, 0.5f, springRate);
		springProcess.getStepVal();
		return;
	}

	public void updateLastPoint() {
		lastPoint = getUsingPoint();
	}

	public boolean touchDown(float x, int pointer, int button) {
		boolean ret = true;
		// A second touchDown during a drag is refused and changes nothing.
		if (dragging) {
			ret = false;
		} else {

			listener.onStart();

			dragData.Clear();
			springProcess.reset();
			flingProcess.reset();
			synchronized(stateLock) {
				touchDownPoint = x;
				pointOffset = getUsingPoint();
				dragging = true;
			}
		}
		return ret;
	}

	public boolean touchDragged(float x, int point) {

		synchronized(stateLock) {
			synchronized(dragData) {
				dragData.push(x, 0);
			}
		}
		return true;
	}

	public boolean touchUp(float x, int pointer, int button) {

		float speed;
		synchronized(stateLock) {
			if (dragging) {
				speed = getFrameVeloc();
				startFling(speed);
				dragging = false;
			}
		}
		return true;
	}

}
