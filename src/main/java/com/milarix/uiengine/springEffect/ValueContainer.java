/*
 * A bounded sample buffer: Update appends a sample and, once capacity (default 5) is reached,
 * drops the oldest first. getFilteredValue averages a copy of the contents with weights that
 * favour newer samples.
 */
package com.milarix.uiengine.springEffect;

import java.util.Vector;

public class ValueContainer {
  private int capacity = 5;
  private Vector<SampleInfo> samples;

  public ValueContainer() {
    super();
    samples = new Vector<SampleInfo>();
  }

  public ValueContainer(int maxSize) {
    super();
    capacity = maxSize;
    samples = new Vector<SampleInfo>();
  }

  public void Clear() {
    samples.removeAllElements();
  }

  public void KickOutOldest() {
    synchronized(samples) {
      if (samples.size() > 0) {
        samples.removeElementAt(0);
      }
    }
  }

  public void Update(SampleInfo info) {
    synchronized(samples) {
      if (samples.size() < capacity) {

        samples.add(info);

      } else {
        // At capacity 3 holding a, b, c, adding d leaves b, c, d.
        samples.removeElementAt(0);
        samples.add(info);
      }
    }
  }

  /**
   * Weighted mean using the table's last entries, so newer samples count more: a, b give
   * (0.4a+0.5b)/0.9. Empty gives 0. Only the newest five samples, the table's length, count.
   */
  public float getFilteredValue() {
    float[] wight = { 0.1f, 0.2f, 0.3f, 0.4f, 0.5f };
    float sum = 0;
    int max = wight.length;
    Vector<SampleInfo> temp;
    synchronized(samples) {
      // Copying under the lock lets the averaging run without holding it.
      temp = new Vector<SampleInfo>( samples);
    }
    while (temp.size() > max) {
      temp.removeElementAt(0);
    }
    if (temp.size() > 0) {
      for (int i = 0; i < temp.size(); i++) {
        // The offset aligns the newest sample with weight 0.5, so three samples use 0.3, 0.4 and
        // 0.5.
        sum += temp.get(i).getValue() * wight[i + max - temp.size()];
      }
      float divi = 0;
      for (int i = 0; i < temp.size(); i++) {
        divi += wight[i + max - temp.size()];
      }
      if (0 != divi) {
        sum /= divi;
      }
      return sum;
    } else
      return 0;
  }

  public int getSampleNum() {
    // Returns the capacity; getValueSize returns the number of stored samples.
    return capacity;
  }

  public int getValueSize() {
    return samples.size();
  }
}
