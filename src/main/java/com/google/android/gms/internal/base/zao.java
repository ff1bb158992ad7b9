/*
 * Registers a broadcast receiver, picking the flagged or unflagged registerReceiver overload by
 * zan.zaa().
 */
package com.google.android.gms.internal.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;

import unnamed.ContextCompatBase;

/**
 * Wrapper around Context.registerReceiver().
 *
 */
public final class zao extends ContextCompatBase {
  @ResultIgnorabilityUnspecified
  @Deprecated
  public static Intent zaa(
      Context context,
      BroadcastReceiver receiver,
      IntentFilter filter
  ) {
    // Either branch returns what registerReceiver returns: the first sticky intent matching the
    // filter, or null.
    if (zan.zaa()) {
      return context
          .registerReceiver(
              receiver,
              filter,
              zan.zaa() ? Context.RECEIVER_EXPORTED : 0
          );
    } else {
      // This overload takes no export flag.
      return context.registerReceiver(receiver, filter);

    }
  }
}
