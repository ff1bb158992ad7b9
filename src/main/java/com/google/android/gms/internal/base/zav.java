/*
 * Defines the moduleinstall feature at version 7, and zab, an array holding only it.
 */
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class zav {
  public static final Feature zaa = new Feature("moduleinstall", 7L);

  public static final Feature[] zab;

  static {
    Feature[] result = new Feature[1];
    result[0] = zav.zaa;
    zab = result;
  }

}
