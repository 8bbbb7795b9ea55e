/*
 * Constant ids, numbered from 0, for the bindable properties _all, colors and packageItem.
 */
package com.quarovel.selfie;

public class BR {
  public static final int _all = 0;

  public static final int colors = 1;

  public static final int packageItem = 2;
}
