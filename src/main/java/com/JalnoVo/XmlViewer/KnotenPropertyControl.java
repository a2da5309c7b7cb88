/*
 * Shows the properties of the selected XML node by handing the node to a TypedViewSwitcher, which
 * picks a detail fragment by the node's runtime class. onCreateView registers one factory for each
 * of seven node classes, so showKnoten works only after the view exists. A node of any other class
 * matches no factory, and the switcher then hides its current fragment and shows nothing.
 */
package com.JalnoVo.XmlViewer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoVo.XmlViewer.parser.AttributeNode;
import com.JalnoVo.XmlViewer.parser.CDataNode;
import com.JalnoVo.XmlViewer.parser.CommentNode;
import com.JalnoVo.XmlViewer.parser.XmlElement;
import com.JalnoVo.XmlViewer.parser.XmlNode;
import com.JalnoVo.XmlViewer.parser.XmlProcessingInstruction;
import com.JalnoVo.XmlViewer.parser.XmlText;
import com.JalnoVo.XmlViewer.parser.XmlnsNode;

public class KnotenPropertyControl extends Fragment
{
    private TypedViewSwitcher switcher;

    /**
     * Show the value of the given XmlNode, dispatching on the runtime type.
     */
    public void showKnoten(XmlNode k)
    {
        // Passing the same node object twice does nothing, and null hides the current fragment.
        switcher.showValue(k);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The switcher adds its fragments into its own view. Each detail fragment made below must
        // implement TypedViewSwitcher.ValueReceiver, or the cast in bindValue fails.
        View rc = inflater.inflate(R.layout.knotenpropertycontrol, container, false);
        switcher = (TypedViewSwitcher) rc.findViewById(R.id.typedContent);

        // Lookups walk up the superclass chain, so a subclass of XmlElement also gets an
        // ElementFragment unless a closer class has its own factory.
        switcher.registerFactory(XmlElement.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new ElementFragment();
            }
        });
        switcher.registerFactory(AttributeNode.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new AttributeFragment();
            }
        });
        switcher.registerFactory(XmlText.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new TextFragment();
            }
        });
        switcher.registerFactory(CommentNode.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new CommentFragment();
            }
        });
        switcher.registerFactory(XmlnsNode.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new XmlnsFragment();
            }
        });
        switcher.registerFactory(XmlProcessingInstruction.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new ProcessingInstructionFragment();
            }
        });
        switcher.registerFactory(CDataNode.class, new TypedViewSwitcher.FragmentFactory()
        {
            @Override
            public Fragment createFragment()
            {
                return new CDataFragment();
            }
        });
        return rc;
    }
}
