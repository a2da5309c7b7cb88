// Stand-in for the transport library's uploader provider (no registry serves it): gives the
// uploader (m).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import c.b.b.a.i.y.a_2;

import com.google.android.datatransport.runtime.backends.l;

import java.util.concurrent.Executor;

public final class n {
  private n() {
  }

  public static e.a.a_2<m> a(e.a.a_2<Context> context, e.a.a_2<l> backends,
      e.a.a_2<c.b.b.a.i.w.j.c_2> eventStore, e.a.a_2<s> workScheduler, e.a.a_2<Executor> executor,
      e.a.a_2<c.b.b.a.i.w.j.c_2> guard, e.a.a_2<a_2> clock) {
    return m::new;
  }
}
