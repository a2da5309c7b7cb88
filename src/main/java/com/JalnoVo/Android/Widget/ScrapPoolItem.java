/*
 * Attaches a view to the given AttachmentRegistry through its ActivityAttachment inner class,
 * keeping the owning LazyListView; initPools creates one for scrapPool.
 */
package com.JalnoVo.Android.Widget;

import android.view.View;

import com.JalnoVo.Android.Tools.AttachmentRegistry;

class ScrapPoolItem extends AttachmentRegistry<View>.ActivityAttachment {

    final LazyListView listView;

    ScrapPoolItem(LazyListView listView, AttachmentRegistry<View> registry, View value) {
        registry.super(value);
        this.listView = listView;
    }
}
