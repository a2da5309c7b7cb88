// Stand-in for the transport library's uploader provider: gives the
// uploader (m).
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import c.b.b.a.i.y.a_2;

import com.google.android.datatransport.runtime.backends.l;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class n {
  private n() {
  }

  public static Provider<m> create(Provider<Context> context, Provider<l> backends,
      Provider<? extends c.b.b.a.i.w.j.c_2> eventStore, Provider<s> workScheduler,
      Provider<Executor> executor, Provider<? extends c.b.b.a.i.w.j.c_2> guard,
      Provider<a_2> clock) {
    return m::new;
  }
}
