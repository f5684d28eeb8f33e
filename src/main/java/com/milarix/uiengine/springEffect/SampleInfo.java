/*
 * A mutable wrapper around one float sample, stored by ValueContainer for weighted averaging; it
 * defaults to 0.
 */
package com.milarix.uiengine.springEffect;

public class SampleInfo {
  private float value = 0;
  public SampleInfo() {
    super();
    value = 0;
  }

  public SampleInfo(float val) {
    super();
    value = val;
  }
  public float getValue() {
    return value;
  }
  public void setValue(float value) {
    this.value = value;
  }
}
