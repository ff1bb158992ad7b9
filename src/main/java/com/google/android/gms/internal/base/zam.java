/*
 * Subclass of SizedCache whose only constructor passes 10 to the superclass.
 */
package com.google.android.gms.internal.base;

import unnamed.SizedCache;

public final class zam extends SizedCache {
  public zam() {
    super(10);
  }
}
