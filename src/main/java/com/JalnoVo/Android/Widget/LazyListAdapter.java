/*
 * Data handed to setDataSource is synced into the private RefreshScheduler, and the AdapterList
 * helper follows the scheduler's content, turning items into views through the local Converter,
 * which calls getView. Each commit or structure change in the scheduler asks for a refresh, and
 * repeated requests are merged into one task posted to the list view. That task later marks the
 * selection dirty if the structure changed, then requests layout and a redraw. attach must supply
 * the list before any view is converted, because createView and convert both read listView.
 */
package com.JalnoVo.Android.Widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.lock.AdapterList;
import app.lock.Converter;
import app.lock.OpList;
import app.lock.PagedList;
import c.a.task.ActionTask;

/* Adapter that creates and binds the item views of a LazyListView and merges refresh requests
 * into posted layout passes.
 */
public abstract class LazyListAdapter<V, W extends View> {
  private AdapterList<V, W> helper;
  LazyListView listView;
  private RefreshScheduler scheduler = new RefreshScheduler();
  private OpList<V> dataSource;


  protected LazyListAdapter() {
    // Converter given to the helper: convert builds or rebinds a view, adds a new parentless view
    // to the list, and rejects a view that belongs to another parent.
    class LazyComponent implements Converter<V, W> {

      @Override
      public W convert(V data, W view) {
        W result = getView(data, view, listView);
        // Only a view different from the one passed in is attached; a rebound existing view stays
        // where it is, and a null result is returned unchanged.
        if (view != result && result != null) {
          final ViewParent parent = result.getParent();
          if (parent == null) {
            listView.addChildView(result);
          } else if (parent != listView) {
            // A view owned by another parent cannot be added to the list, so the conversion fails
            // here.
            throw new IllegalStateException();
          }
          // A newly attached view starts in the list's current move mode, matching what setActive
          // applies to views already present.
          if (result instanceof Activatable) {
            ((Activatable) result).setActive(listView.isMoveMode());
          }
        }
        return result;
      }

      @Override
      public V get(W view) {
        return getItem(view);
      }
    }
    Converter<V, W> converter = new LazyComponent();
    helper = new AdapterList<V, W>(converter);
    // Items are read from the scheduler's content, so data changes reach the views only through the
    // scheduler.
    helper.syncWith(scheduler.content);
  }

  protected abstract int getItemType(V item);

  protected abstract V getItem(W view);

  protected abstract void bindView(W view, V item);

  protected W createView(V item) {
    final LayoutInflater inflater = LayoutInflater.from(listView.getContext());
    // The item type serves as a layout resource id; inflating against listView with false gives it
    // layout params without attaching it, leaving that to convert.
    W view = (W) inflater.inflate(getItemType(item), listView, false);
    return view;
  }

  public PagedList<V> getScheduler() {return scheduler;}

  public OpList<V> getDataSource() {return dataSource;}

  public W getItemView(int index) {
    return (W) helper.values.get(index);
  }

  protected W getView(V item, W view, ViewGroup group) {
    // A null item clears an existing view's binding and hides it; with no view there is nothing to
    // hide, so null comes back.
    if (item == null) {
      if (view == null) {
        return null;
      }
      bindView(view, null);
      view.setVisibility(View.GONE);
      return view;
    }
    if (view == null) {
      view = createView(item);
    }
    bindView(view, item);
    return view;
  }

  /**
   * Runs from the posted task and does nothing once the adapter has been detached.
   */
  protected void refreshView(boolean structureChanged) {
    LazyListView parent = listView;
    if (parent == null) {
      return;
    }
    if (structureChanged) {
      parent.markSelectionDirty();
    }
    parent.requestLayout();
    parent.invalidate();
  }

  public void setActive(final boolean active) {
    helper.forEachValue(new ActionTask<W>() {
      @Override
      public void process(W input) {
        if (input instanceof Activatable) {
          ((Activatable) input).setActive(active);
        }
      }
    });
  }

  private class RefreshScheduler extends PagedList<V> {
    private long lastRun;
    private boolean pending = false, pendingStructureChange = false;
    private Runnable task = new Runnable() {
      @Override
      public void run() {
        boolean structureChanged;
        // The flags are read and cleared under the same lock scheduleRefresh uses, so a request
        // arriving during refreshView posts a fresh task instead of being lost.
        synchronized (task) {
          pending = false;
          structureChanged = pendingStructureChange;
          pendingStructureChange = false;
        }
        refreshView(structureChanged);
      }
    };


    public RefreshScheduler() {
      super();
    }

    // posts a refresh unless one was posted within the last 10 ms and has not run yet
    private void scheduleRefresh(boolean structureChanged) {
      final long now = System.currentTimeMillis();
      synchronized (task) {
        pendingStructureChange |= structureChanged;
        // A pending flag older than 10 ms is treated as stale, so a task that never ran cannot
        // block refreshes. Example: a post at t=100 makes a request at t=105 merge into it, while
        // one at t=112 posts again.
        if (now - lastRun > 10) {
          pending = false;
        }
        if (pending) {
          return;
        }
        // With no list attached the request is dropped, but pendingStructureChange stays set for a
        // later post.
        if (listView == null) {
          return;
        }
        // A failed post leaves pending false, so the next request tries again.
        if (!listView.post(task)) {
          return;
        }
        pending = true;
        lastRun = now;
      }
    }

    @Override
    protected void commitChanges() {
      // Content-only commits pass false, so the resulting refresh leaves the selection as it is.
      super.commitChanges();
      scheduleRefresh(false);
    }

    public void cancelRefresh() {
      synchronized (task) {
        pending = false;
      }
    }

    @Override
    protected void onStructureChange() {
      super.onStructureChange();
      // The true flag is carried through to refreshView, which then marks the selection dirty.
      scheduleRefresh(true);
    }

  }

  /**
   * Clearing pending lets the first change after attaching post to the new list at once; detaching
   * with null also calls clearAllValues on the helper.
   */
  void attach(LazyListView listView) {
    this.listView = listView;
    scheduler.cancelRefresh();
    if (listView == null) {
      helper.clearAllValues();
    }
  }

  public int getCount() {
    return scheduler.size();
  }

  public void setDataSource(OpList<V> data) {
    // dataSource only records the latest source for getDataSource; all syncing goes through the
    // scheduler.
    scheduler.syncWith(data);
    dataSource = data;
  }


}
