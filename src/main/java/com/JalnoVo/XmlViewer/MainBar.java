/*
 * Inflates the main bar layout and keeps its selector, crop panel and splitter in package-visible
 * fields for code in the same package; they stay null until onCreateView has run.
 */
package com.JalnoVo.XmlViewer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.JalnoVo.Android.Widget.CropPanel;
import com.JalnoVo.Android.Widget.RelativePanelSplitter;
import com.JalnoVo.Android.Widget.TeilSelector;

public class MainBar extends Fragment
{
    /*package*/ TeilSelector selector;
    /*package*/ CropPanel cropPanel;
    /*package*/ RelativePanelSplitter splitter;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with attachToRoot false, because the framework adds the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.mainbar, container, false);
        selector = (TeilSelector) rootView.findViewById(R.id.mainbar_selector);
        ImageView selButton = (ImageView) rootView.findViewById(R.id.mainbar_selector_buttons);
        selButton.getDrawable();

        cropPanel = (CropPanel) rootView.findViewById(R.id.mainbar_crop);
        splitter = (RelativePanelSplitter) rootView.findViewById(R.id.mainbar_splitter);
        return rootView;
    }
}
