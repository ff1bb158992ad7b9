package com.google.android.gms.internal.base;

import unnamed.FeatureInfo;

public final class zav {
  public static final FeatureInfo zaa = new FeatureInfo("moduleinstall", 7L);

  public static final FeatureInfo[] zab;

  static {
    FeatureInfo[] result = new FeatureInfo[1];
    result[0] = zav.zaa;
    zab = result;
  }

}
