package com.google.android.gms.internal.base;

import unnamed.FeatureInfo;

public final class zaf {
  public static final FeatureInfo zaa = new FeatureInfo("CLIENT_TELEMETRY", 1L);

  /**
   * A one-element array holding zaa, filled in the static initializer.
   */
  public static final FeatureInfo[] zab;

  static {
    FeatureInfo[] result = new FeatureInfo[1];
    result[0] = zaf.zaa;
    zab = result;
  }

}
