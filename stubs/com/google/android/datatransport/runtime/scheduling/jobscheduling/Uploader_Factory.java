// Stand-in for the transport library's uploader provider: gives the uploader.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.content.Context;

import c.b.b.a.i.w.j.EventStore;
import c.b.b.a.i.y.Clock;

import com.google.android.datatransport.runtime.backends.l;

import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class Uploader_Factory {
  private Uploader_Factory() {
  }

  public static Provider<Uploader> create(Provider<Context> context, Provider<l> backends,
      Provider<? extends EventStore> eventStore, Provider<WorkScheduler> workScheduler,
      Provider<Executor> executor, Provider<? extends EventStore> guard,
      Provider<Clock> clock) {
    // Every provider is ignored; the library builds the uploader from them.
    return Uploader::new;
  }
}
