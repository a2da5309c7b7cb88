/*
 * Shows a text node's value, from getTextValue, in the one field of the prop_text layout, and
 * empties it when BaseFragment holds no node; the field is found before attachView draws into it.
 */
package com.JalnoVo.XmlViewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.XmlViewer.parser.XmlText;

public class TextFragment extends BaseFragment<XmlText> {
    private TextView textView;

    @Override
    protected void clearContent() {
        textView.setText("");
    }

    @Override
    protected void fillContent() {
        textView.setText(item.getTextValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prop_text, container, false);
        textView = v.findViewById(R.id.pt_text);
        return attachView(v);
    }
}
