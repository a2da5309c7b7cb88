/*
 * Plugin registry named XmlViewer that registers one NoAdPlugin and reports the ad-free state as
 * whether that plugin is active.
 */
package com.JalnoVo.XmlViewer;

import android.content.Context;

import app.plugin.PluginRegistry;
import com.JalnoVo.XmlViewer.plugin.NoAdPlugin;

public class ViewerPreferences extends PluginRegistry
{
    /**
     * Zustände für Werbung
     */
    final NoAdPlugin firstUseFlags = new NoAdPlugin();

    public ViewerPreferences(Context context)
    {
        super(context, "XmlViewer");
        register(firstUseFlags);
    }

    public boolean isAdFree()
    {
        return isActive(firstUseFlags);
    }
}
