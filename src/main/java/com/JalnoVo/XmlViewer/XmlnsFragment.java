/*
 * Shows a namespace declaration as two fields, its prefix and its namespace, in the prop_xmlns
 * layout. BaseFragment decides when to draw: fillContent runs for a held node and clearContent for
 * null, both only after onCreateView has found the fields and called attachView.
 */
package com.JalnoVo.XmlViewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.XmlViewer.parser.XmlnsNode;

public class XmlnsFragment extends BaseFragment<XmlnsNode> {
    private TextView prefixView;
    private TextView namespaceView;

    @Override
    protected void clearContent() {
        prefixView.setText("");
        namespaceView.setText("");
    }

    @Override
    protected void fillContent() {
        prefixView.setText(item.getPrefix());
        namespaceView.setText(item.getNamespace());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prop_xmlns, container, false);
        prefixView = v.findViewById(R.id.pn_prefix);
        namespaceView = v.findViewById(R.id.pn_namespace);
        return attachView(v);
    }
}
