/*
 * Each getStepVal evaluates the underdamped spring e^(-damping t)(x0 cos(wd t) + sin(wd t)(v0 +
 * damping x0)/wd) at the current time, then advances time by a fixed step. The process stops once
 * the value and its change from the previous step both fall under the threshold; that step returns
 * 0.
 */
package com.milarix.uiengine.springEffect;

import com.badlogic.gdx.Gdx;

public class UnderDampingPercent implements PercentageProcess {
  private float naturalFreq = 0.3f;
  private float dampedFreq = 0.3f;
  private float damping = 0.15f;
  private float startValue = 0;
  private float startVelocity = 0;
  private float lastValue = 0;
  private float elapsedTime = 0;
  private float timeStep = 0;
  private boolean going = false;
  private float threshold = 0.002f;

  public UnderDampingPercent() {
    startValue = 0;
    startVelocity = 0;
    elapsedTime = 0;
    going = false;
  }

  public void set(float initalValue, float initialVelocity,
      float currentThreshold, float uf, float attenuation, float deltaT) {
    // Parameters are accepted only when attenuation is below uf, so the square root stays real;
    // for example, uf 0.3 and attenuation 0.15 give wd of about 0.26. Otherwise the process resets
    // and does not run.
    if (attenuation >= uf)
      reset();
    else {
      startValue = initalValue;
      lastValue = startValue;
      startVelocity = initialVelocity;
      elapsedTime = 0;
      threshold = currentThreshold;
      naturalFreq = uf;
      damping = attenuation;
      timeStep = deltaT;
      dampedFreq = (float) Math.sqrt(naturalFreq * naturalFreq - damping * damping);
      going = true;
    }

  }

  private float computeValue(float velocity, float startPos, float currentVelocity, float time) {
    return ((float) (Math.exp(-1 * damping * time) * (startPos * Math.cos(velocity * time) + Math.sin(velocity * time)
        * (startVelocity + damping * startPos) / velocity)));
  }

  @Override
  public float getStepVal() {
    float stepVal = computeValue(dampedFreq, startValue, startVelocity, elapsedTime);
    Gdx.app.log("UnderDampingPercent","getStepVal = " + stepVal);
    elapsedTime += timeStep;
    // Both tests are needed, because a value crossing zero mid-oscillation is small yet still
    // changing fast.
    if ((Math.abs(stepVal) < threshold) && (Math.abs(stepVal - lastValue) < threshold)) {
      going = false;
      stepVal = 0;
    } else
      lastValue = stepVal;
    return stepVal;
  }

  @Override
  public boolean isGoing() {
    return going;
  }

  @Override
  public void reset() {
    startValue = 0;
    startVelocity = 0;
    elapsedTime = 0;
    going = false;
  }
}
