// Stand-in for the transport library's backend registry. No backend library is part of the app, so
// none is registered and it has no members.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import javax.inject.Provider;

public final class l {
  private l() {
  }

  public static Provider<l> create(Provider<Context> context, Provider<Context> creationContext) {
    // Both providers are ignored, and no backend can be looked up.
    return l::new;
  }
}
