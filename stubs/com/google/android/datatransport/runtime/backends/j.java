// Stand-in for the transport library's factory of what backends are made with (no registry serves
// it): gives the application context.
package com.google.android.datatransport.runtime.backends;

import android.content.Context;

import c.b.b.a.i.y.a_2;

public final class j implements e.a.a_2<Context> {
  private final e.a.a_2<Context> context;

  private j(e.a.a_2<Context> context) {
    this.context = context;
  }

  public static j a(e.a.a_2<Context> context, e.a.a_2<a_2> uptimeClock, e.a.a_2<a_2> wallClock) {
    return new j(context);
  }

  @Override
  public Context get() {
    return context.get();
  }
}
