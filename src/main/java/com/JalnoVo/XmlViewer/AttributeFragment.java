/*
 * Shows one XML attribute's prefix, namespace, local name and value in four text fields of the
 * prop_attribute layout. onCreateView inflates the layout, finds the fields, then passes the view
 * to attachView, which fills or clears them depending on whether BaseFragment already holds an
 * attribute.
 */
package com.JalnoVo.XmlViewer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.JalnoVo.XmlViewer.parser.AttributeNode;

public class AttributeFragment extends BaseFragment<AttributeNode> {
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
        namespaceView.setText(item.getNamespace());
        nameView.setText(item.getName());
        valueView.setText(item.getValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prop_attribute, container, false);
        prefixView = v.findViewById(R.id.pa_prefix);
        namespaceView = v.findViewById(R.id.pa_namespace);
        nameView = v.findViewById(R.id.pa_name);
        valueView = v.findViewById(R.id.pa_value);
        // The four lookups must come first, because attachView writes into these fields at once.
        return attachView(v);
    }
}
