/*
 * Draws one list row for an XML tree node. The row has an indent view sized by the node's depth,
 * an expander that shows whether the node has children and is open, and auto-sized text whose
 * colours follow the row's drawable state. setKnoten binds a node and calls fire to refresh all
 * three parts, while the expander button and D-pad keys change the node's expanded flag.
 */
package com.JalnoVo.XmlViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.JalnoVo.Android.Widget.AutoSizeText;
import com.JalnoVo.Android.Widget.Trigger;
import com.JalnoVo.XmlViewer.parser.XmlNode;

public class KnotenZeile
    extends RelativeLayout
    implements Trigger
{
    private XmlNode knoten;
    private Intent indentView;
    private KnotenExpander expander;
    /**
     * Node shown by the last fire; comparing against it decides whether the expander animates.
     */
    private XmlNode shownKnoten;
    private AutoSizeText textView;

    public KnotenZeile(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void updateText()
    {
        if (knoten == null)
        {
            return;
        }
        textView.setText(knoten.render(getDrawableState()));
    }

    /**
     * Expander levels: 2 when there is no node or it has no children, 1 when expanded, 0 when
     * collapsed.
     */
    private int getExpanderLevel()
    {
        if (knoten == null)
        {
            return 2;
        }
        if (!knoten.hasChildren())
        {
            return 2;
        }
        if (knoten.isExpanded())
        {
            return 1;
        }
        return 0;
    }

    private void setExpanded(boolean state)
    {
        if (knoten == null)
        {
            return;
        }
        knoten.setExpanded(state);
        expander.setLevel(getExpanderLevel(), true);
    }

    @Override
    public void fire()
    {
        // Animates only when refreshing the same node; a recycled row bound to a new node jumps
        // straight to that node's level.
        boolean updateAnimation = (knoten == shownKnoten);
        shownKnoten = knoten;
        expander.setLevel(getExpanderLevel(), updateAnimation);
        if (knoten == null)
        {
            return;
        }
        indentView.setRatio(knoten.getDepth());
        updateText();
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
        // The rendered text carries colours resolved for the drawable state, so a pressed or
        // selected row needs a re-render.
        updateText();
    }

    public XmlNode getKnoten()
    {
        return knoten;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        indentView = (Intent) findViewById(R.id.kz_intent);
        textView = (AutoSizeText) findViewById(R.id.kz_text);
        expander = (KnotenExpander) findViewById(R.id.kz_expander);
        expander.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if ((knoten == null) || !knoten.hasChildren())
                {
                    return;
                }
                // This handler changes only the node's flag and does not set the expander level
                // itself, unlike setExpanded.
                knoten.setExpanded(!knoten.isExpanded());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (!isEnabled())
        {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode)
        {
            // D-pad left collapses and right expands, and both keys are consumed; other keys, and
            // all keys on a disabled row, go to RelativeLayout.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                setExpanded(false);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                setExpanded(true);
                return true;
            default:
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setKnoten(XmlNode knoten)
    {
        this.knoten = knoten;
        fire();
    }
}
