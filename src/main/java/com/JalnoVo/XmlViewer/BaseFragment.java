/*
 * Holds the node a property pane displays and its root view, and keeps them in step whichever
 * arrives first. accept stores a node and redraws only once a view exists; attachView, called at
 * the end of onCreateView, draws whatever node was stored earlier.
 */
package com.JalnoVo.XmlViewer;

import android.app.Fragment;
import android.view.View;

public abstract class BaseFragment<T> extends Fragment implements TypedViewSwitcher.ValueReceiver<T> {
    protected View view;
    protected T item;

    @Override
    public void accept(T item) {
        // The same reference is ignored, so sending the selected node again causes no redraw.
        if (item == this.item) {
            return;
        }
        this.item = item;
        if (view == null) {
            return;
        }
        if (item == null) {
            clearContent();
        } else {
            fillContent();
        }
    }

    protected View attachView(View v) {
        this.view = v;
        if (view == null) {
            return view;
        }
        if (item == null) {
            clearContent();
        } else {
            fillContent();
        }
        return view;
    }

    protected abstract void clearContent();

    protected abstract void fillContent();
}
