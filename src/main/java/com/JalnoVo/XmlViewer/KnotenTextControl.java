/*
 * Shows the getText of one XML node in a single text view, and empty text when no node is set.
 */
package com.JalnoVo.XmlViewer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.XmlViewer.parser.XmlNode;

public class KnotenTextControl extends Fragment
{
    private XmlNode knoten;
    private TextView textView;

    /**
     * textView exists only after onCreateView, so this must not be called earlier; null clears the
     * text.
     */
    public void setKnoten(XmlNode knoten)
    {
        this.knoten = knoten;
        if (knoten == null)
        {
            textView.setText("");
            return;
        }
        textView.setText(knoten.getText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rc = inflater.inflate(R.layout.knotentextcontrol, container, false);
        textView = (TextView) rc.findViewById(R.id.ktc_text);
        textView.setText("");
        return rc;
    }
}
