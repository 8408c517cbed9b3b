/*
 * Holds a single int constant, _all, set to zero.
 */
package com.zenrario.iphoto;

public class BR {
  public static final int _all = 0;
}
