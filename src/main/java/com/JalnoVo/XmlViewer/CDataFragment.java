/*
 * Shows a CDATA node in the single text field of the prop_cdata layout, filled from
 * CDataNode.getText, which includes the CDATA markers, and emptied whenever BaseFragment holds no
 * node.
 */
package com.JalnoVo.XmlViewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.XmlViewer.parser.CDataNode;

public class CDataFragment extends BaseFragment<CDataNode> {
    private TextView textView;

    @Override
    protected void clearContent() {
        textView.setText("");
    }

    @Override
    protected void fillContent() {
        textView.setText(item.getText());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prop_cdata, container, false);
        textView = v.findViewById(R.id.pd_text);
        return attachView(v);
    }
}
