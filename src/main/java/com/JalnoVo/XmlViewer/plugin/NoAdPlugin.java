/*
 * Registers a plugin with the app.plugin framework, giving its icon, label resource and package
 * name through createHost and its class name through getClassName.
 */
package com.JalnoVo.XmlViewer.plugin;

import app.plugin.PluginInfo;

import com.JalnoVo.XmlViewer.R;

public class NoAdPlugin extends PluginInfo {
    @Override
    protected PluginHost createHost() {
        return new PluginHost(R.drawable.img_xmlview_v0noad, R.string.app_name_Plugin_NoAd, "com.JalnoVo.XmlViewer.Plugin.NoAd");
    }

    @Override
    public String getClassName() {
        return "com.JalnoVo.XmlViewer.Plugin.NoAd.Werbefrei";
    }
}
