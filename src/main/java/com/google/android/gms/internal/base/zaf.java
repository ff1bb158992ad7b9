/*
 * Defines the CLIENT_TELEMETRY feature at version 1, and zab, an array holding only it.
 */
package com.google.android.gms.internal.base;

import com.google.android.gms.common.Feature;

public final class zaf {
  public static final Feature zaa = new Feature("CLIENT_TELEMETRY", 1L);

  public static final Feature[] zab;

  static {
    Feature[] result = new Feature[1];
    // zaa is initialised before this static block runs, so zab[0] is never null.
    result[0] = zaf.zaa;
    zab = result;
  }

}
