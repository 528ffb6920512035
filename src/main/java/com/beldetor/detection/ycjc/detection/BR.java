/*
 * Binding-id table; the only id defined is _all, value 0.
 */
package com.beldetor.detection.ycjc.detection;

public class BR {
  public static final int _all = 0;
}
