/*
 * Each getStepVal multiplies the speed by the decay rate before returning it, so a speed of 10
 * with decay 0.95 first yields 9.5. The process snaps to 0 once below minSpeed. The bounded Set
 * alters the decay so the summed steps just reach a bound that the plain decay would pass.
 */
package com.milarix.uiengine.springEffect;

public class SpeedPerctageDescend implements PercentageProcess {
  private float speed;
  private float decayRate;
  private float minSpeed;
  private boolean going;

  public void Set(float pSpeed, float pMinSpeed, float pDecayRate) {
    decayRate = pDecayRate;
    speed = pSpeed;
    minSpeed = pMinSpeed;
    going = true;
  }

  public void Set(float pNowPos, float pSpeed, float pMinSpeed, float pDecayRate, float pMinBound, float pMaxBound) {
    // Positions outside the bounds, or within minSpeed of either one, get speed 0, and going stays
    // as it was.
    if (pMinBound >= pNowPos|| pMaxBound <= pNowPos ||
        pNowPos - pMinBound < pMinSpeed || pMaxBound - pNowPos < pMinSpeed) {
      speed = 0;
    } else {
      // delta is the geometric sum of all future steps. For position 50, bound 0, speed -60 and
      // decay 0.5, delta is -60, so rate 1.2 gives decay 0.5/1.1, and the travel becomes exactly
      // -50.
      float delta = pSpeed * pDecayRate / (1 - pDecayRate);
      decayRate = pDecayRate;
      speed = pSpeed;
      minSpeed = pMinSpeed;
      if (pNowPos + delta < pMinBound) {
        float rate = delta / (pMinBound - pNowPos);
        float newPow = (pDecayRate + rate - rate * pDecayRate);
        if (newPow != 0) {
          decayRate = pDecayRate / newPow;
        }
      } else if (pNowPos + delta > pMaxBound) {
        float rate = delta / (pMaxBound - pNowPos);
        float newPow = (pDecayRate + rate - rate * pDecayRate);
        if (newPow != 0) {
          decayRate = pDecayRate / newPow;
        }
      }
    }
  }

  @Override
  public float getStepVal() {
    speed *= decayRate;
    if (Math.abs(speed) < minSpeed) {
      speed = 0;
    }
    going = false;
    return (speed);
  }

  @Override
  public boolean isGoing() {
    return (going || 0 != speed);
  }

  @Override
  public void reset() {
    // Speed is zeroed but going is set, so isGoing stays true until the next getStepVal returns 0
    // and clears it.
    speed = 0;
    going = true;
  }
}
