// Stand-in for the transport library's factory of what backends are made with: gives the
// application context.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import c.b.b.a.i.y.Clock;

import javax.inject.Provider;

public final class j implements Provider<Context> {
  private final Provider<Context> context;

  private j(Provider<Context> context) {
    this.context = context;
  }

  public static j create(Provider<Context> context, Provider<Clock> wallClock,
      Provider<Clock> uptimeClock) {
    return new j(context);
  }

  @Override
  public Context get() {
    // The clocks are ignored; the library's version builds a factory that holds them.
    return context.get();
  }
}
