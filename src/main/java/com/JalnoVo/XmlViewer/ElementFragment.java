/*
 * Shows an element's prefix, namespace URI and local name in text fields of the prop_element
 * layout. onCreateView finds four fields and passes the view to attachView, which fills or clears
 * them depending on whether BaseFragment already holds an element.
 */
package com.JalnoVo.XmlViewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.XmlViewer.parser.XmlElement;

public class ElementFragment extends BaseFragment<XmlElement> {
    private TextView prefixView;
    private TextView namespaceView;
    private TextView nameView;
    private TextView valueView;

    @Override
    protected void clearContent() {
        prefixView.setText("");
        namespaceView.setText("");
        nameView.setText("");
        valueView.setText("");
    }

    @Override
    protected void fillContent() {
        prefixView.setText(item.getPrefix());
        namespaceView.setText(item.getNamespaceUri());
        nameView.setText(item.getLocalName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prop_element, container, false);
        prefixView = v.findViewById(R.id.pe_prefix);
        namespaceView = v.findViewById(R.id.pe_namespace);
        nameView = v.findViewById(R.id.pe_name);
        valueView = v.findViewById(R.id.pe_value);
        // The field lookups come first because attachView writes into them immediately.
        return attachView(v);
    }
}
