/*
 * Lays out the visible TitleBarDropLine children as a grid that is anchored to the top right
 * corner, filling each column top to bottom. onMeasure measures the lines, picks how many rows fit
 * the height constraint, and lets layoutColumns split the lines into columns and record per-column
 * widths and per-row heights. onMeasure then evens out the column widths. onLayout places each
 * line from those recorded sizes and sets the background bounds. dispatchDraw paints the
 * background, the lines and the separators, which fill the gaps onLayout left between rows and
 * columns.
 */
package com.JalnoVo.Android.Tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.JalnoVo.Android.Widget.AttrResources;
import com.JalnoVo.Android.Widget.DimenResources;
import com.JalnoVo.Android.Widget.ResourceStyleables;

import java.util.ArrayList;

/**
 * Holding line layouts
 */
public class TitleBarDropDownContainer extends ViewGroup {
    /**
     * Index 0 is the rightmost column, because onLayout places columns from right to left.
     */
    private ArrayList<ColumnInfo> columns = new ArrayList<ColumnInfo>();
    private ArrayList<RowInfo> rows = new ArrayList<RowInfo>();
    private ArrayList<TitleBarDropLine> lines = new ArrayList<TitleBarDropLine>();

    /**
     * containerMeasure holds this view's specs; lineMeasure holds the specs every line is measured
     * with.
     */
    private MeasureHelper containerMeasure = new MeasureHelper();
    private MeasureHelper lineMeasure = new MeasureHelper();
    /**
     * Content size of the grid without margins; layoutColumns sets it and onMeasure then adds
     * separator sizes.
     */
    private ViewSizeSpecs gridSize = new ViewSizeSpecs(1, 2);
    private Rect drawBounds = new Rect();
    private Rect backgroundBounds = new Rect();


    /**
     * Inset of the grid from the view edges: menu_margin on left, right and bottom, menu_marginTop
     * on top, each plus the background drawable's padding.
     */
    private Rect margins = new Rect();
    private Rect backgroundPadding = new Rect();

    private Drawable rowSeparator, columnSeparator;
    private int rowSeparatorHeight;
    private int columnSeparatorWidth;
    private Drawable menuBackground;

    private class ColumnInfo {
        int width;
        /**
         * Set when any line placed in this column has a check mark.
         */
        boolean anyCheckMark;

        public void accumulate(final TitleBarDropLine view) {
            width = Math.max(width, view.getMeasuredWidth());
            anyCheckMark |= view.hasCheckMark();
        }
    }

    private class RowInfo {
        /**
         * Tallest measured line in this row.
         */
        int height ;

        public void accumulate(final TitleBarDropLine view) {
            height = Math.max(height, view.getMeasuredHeight());
        }
    }

    public TitleBarDropDownContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarDropDownContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute values are looked up from the XML attributes, then the theme style attribute,
        // then defStyleAttr.
        int styleAttr = AttrResources.titleBarDropDownContainerStyle;
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyleables.TitleBarDropDownContainer, styleAttr, defStyleAttr);

        rowSeparator = a.getDrawable(ResourceStyleables.TitleBarDropDownContainer_separatorZeilen);
        columnSeparator = a.getDrawable(ResourceStyleables.TitleBarDropDownContainer_separatorSpalten);

        menuBackground = a.getDrawable(ResourceStyleables.TitleBarDropDownContainer_menu_background);
        margins.left = a.getDimensionPixelOffset(ResourceStyleables.TitleBarDropDownContainer_menu_margin,
                0);
        margins.top = a.getDimensionPixelOffset(ResourceStyleables.TitleBarDropDownContainer_menu_marginTop,
                0);

        a.recycle();

        // Right and bottom margins copy the single left margin value read above.
        margins.bottom = margins.right = margins.left;
        
        // A separator with no intrinsic size still takes at least 1 pixel, so the gaps in onLayout
        // and the bars in dispatchDraw stay in step.
        if (rowSeparator != null) rowSeparatorHeight = Math.max(1, rowSeparator.getMinimumHeight());
        if (columnSeparator != null) columnSeparatorWidth = Math.max(1, columnSeparator.getMinimumWidth());

        // Background padding is added to the margins so the grid sits inside the drawable's
        // content area.
        if (menuBackground != null) {
            menuBackground.getPadding(backgroundPadding);
            backgroundBounds.top = backgroundPadding.top;
            backgroundBounds.right = backgroundPadding.right;
            margins.left += backgroundPadding.left;
            margins.top += backgroundPadding.top;
            margins.right += backgroundPadding.right;
            margins.bottom += backgroundPadding.bottom;
        }

        // Every line is measured to exactly the menu item height, whatever the container's own
        // height spec is.
        lineMeasure.heightSpec.setModeAndSize(View.MeasureSpec.EXACTLY, getResources().getDimensionPixelSize(DimenResources.menuTitleBarMenuItemHeight));
    }

    /**
     * distribute the lines into columns of at most maxRows lines each
     */
    private void layoutColumns(int maxRows, boolean checkHeight, int constraint) {
        // maxRows is the number of lines per column; zero or less would divide by zero in
        // ceilDiv.
        if (maxRows < 1) return;
        rows.clear();

        int childrenCount = lines.size();
        // With the rows fixed at maxRows, this gives the number of columns needed.
        int colCount = ceilDiv(childrenCount, maxRows);
        int rowCount = maxRows;

        // rebalance the rows to have same numbers of children in each
        while (	colCount >= 2 && 
        		rowCount >= 2 && 
        		ceilDiv(childrenCount, rowCount - 1) <= colCount) 
        	rowCount--;
        
        // After rebalancing, 7 lines with maxRows 6 end with rowCount 4: ceilDiv(7, 5) and
        // ceilDiv(7, 4) are still 2 columns, ceilDiv(7, 3) would be 3, so the columns hold 4 and 3
        // lines.
        rows.clear();
        columns.clear();
        for (int i = 0; i < colCount; i++) columns.add(new ColumnInfo());
        for (int j = 0; j < rowCount; j++) rows.add(new RowInfo());
        

        // Column-major fill: with rowCount 4, line index 5 goes to column 1, row 1.
        int idx = 0;
        for (TitleBarDropLine tbdl : lines) {
            columns.get(idx / rowCount).accumulate(tbdl);
            rows.get(idx % rowCount).accumulate(tbdl);
            idx++;
        }

        // When rows, padding and row separators exceed the constraint, this retries with one row
        // fewer, which may add columns; the rowCount > 1 guard stops the recursion at a single
        // row.
        if (checkHeight && rowCount > 1 && constraint > 0) {
        	// calculate total height
        	int currentRows = 0;
        	for (int i = 0; i < rowCount; i++) currentRows += rows.get(i).height;
    		currentRows += getPaddingTop() + getPaddingBottom();

    		if (constraint < currentRows + rowSeparatorHeight * (rowCount - 1)) {
        		layoutColumns(rowCount - 1, checkHeight, constraint);
        		return;
        	}
        }

        // These sums leave out separators; onMeasure adds them afterwards.
        int w = 0;
        for (int i = 0; i < colCount; i++) w += columns.get(i).width;
        int h = 0;
        for (int i = 0; i < rowCount; i++) h += rows.get(i).height;
        gridSize.setSizes(w, h);
    }

    private int ceilDiv(int i, int j) {
        // Rounds up for a non-negative i and positive j: (7, 3) gives 3 and (0, 3) gives 0.
        int baseval = i / j;
        return (i % j > 0) ? baseval + 1 : baseval; 
	}
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Columns stay empty when there were no visible lines, and then not even the background is
        // drawn.
        if (columns.size() < 1) return;
        
        // The background goes first so the lines and separators paint over it; its bounds come
        // from onLayout.
        if (menuBackground != null) {
        	menuBackground.draw(canvas);
        }
        super.dispatchDraw(canvas);

        // One horizontal bar under each row except the last, spanning the grid width from its
        // right edge.
        if (rows.size() > 1 && rowSeparator != null) {
            // Zeilen
            drawBounds.right = getWidth() - margins.right;

            drawBounds.left = drawBounds.right - gridSize.width.size;
            drawBounds.top = margins.top; 
            for (int i = 0; i < rows.size() - 1; i++) {
                drawBounds.top += rows.get(i).height;
                drawBounds.bottom = drawBounds.top + rowSeparatorHeight;
                rowSeparator.setBounds(drawBounds);
                rowSeparator.draw(canvas);
                drawBounds.top += rowSeparatorHeight;
            }
        }

        if (columns.size() > 1 && columnSeparator != null) {
            //Spalten
            drawBounds.top = margins.top;
            drawBounds.bottom = drawBounds.top + gridSize.height.size;

            // Each separator fills the gap left of its column, as cLeft in onLayout places them.
            drawBounds.right = getWidth() - margins.right;
            for (int i = 0;	i < columns.size() - 1; i++) {
                drawBounds.right -= columns.get(i).width;
                drawBounds.left = drawBounds.right - columnSeparatorWidth; 
                columnSeparator.setBounds(drawBounds);
                columnSeparator.draw(canvas);
                drawBounds.right -= columnSeparatorWidth;
            }
        }
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without columns there are no row or column sizes to place lines with.
        if (columns.size() < 1) return;


        int rowTop = margins.top;
        // Layout starts at the right content edge. For example, a width of 400 with a right margin
        // of 10 puts the first column's right edge at 390.
        int cLeft = r - l - margins.right;
        int cRight = cLeft;

        // The background rectangle is the grid area grown by the drawable's padding on each side.
        backgroundBounds.right = cLeft + backgroundPadding.right;
        backgroundBounds.top = rowTop - backgroundPadding.top;
        backgroundBounds.bottom = rowTop + gridSize.height.size + backgroundPadding.bottom;
        backgroundBounds.left = cRight - gridSize.width.size - backgroundPadding.left;

        // Pre-adding one separator width cancels the subtraction made for the first column. With
        // separators of 2 and columns 100 wide, the first column spans 290 to 390 and the second
        // 188 to 288.
        cLeft += columnSeparatorWidth; 
        int idx = 0;
        int rc = rows.size();
        for (TitleBarDropLine dl : lines) {
        	// A new column starts every rc lines: step left past one separator and reset to the
        	// top margin.
        	if ((idx % rc) == 0) {
        		cLeft = (cRight = cLeft - columnSeparatorWidth) - columns.get(idx / rc).width;
        		rowTop = margins.top;
        	}
			int rowBottom = rowTop + rows.get(idx % rc).height;
			dl.layout(cLeft, rowTop, cRight, rowBottom); 
        	// The next line starts below this row and one row separator.
        	rowTop = rowBottom + rowSeparatorHeight;
        	idx++;
        }

        if (menuBackground != null) {
        	menuBackground.setBounds(backgroundBounds);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childrenCount = getChildCount();

        // clear from previous call
        lines.clear();
        // Lists are rebuilt on every measure pass, so stale rows or columns never survive.
        columns.clear();
        rows.clear();

        containerMeasure.setRawSpecs(widthMeasureSpec, heightMeasureSpec);
        // The container always reports the full size of its specs, whatever the grid needs.
        setMeasuredDimension(containerMeasure.widthSpec.getSize(), containerMeasure.heightSpec.getSize());

        lineMeasure.widthSpec.spec = containerMeasure.widthSpec.spec;
        // Lines take their width limit from the container, but EXACTLY becomes AT_MOST so a narrow
        // line is not stretched.
        lineMeasure.widthSpec.replaceMode(View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST);
        
        containerMeasure.deflate(margins); 
        gridSize.reset();
        // -1 marks an unbounded height, and no line then counts toward maxRows.
        int constraint = 
        		containerMeasure.heightSpec.getMode() == View.MeasureSpec.UNSPECIFIED
        		? -1
        		: containerMeasure.heightSpec.getSize();
        int maxRows = 0;
        for (int i = 0; i < childrenCount; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == VISIBLE && view instanceof TitleBarDropLine) {
                TitleBarDropLine dl = (TitleBarDropLine) view;
                // Every line in this container is forced to show its icon or shortcut.
                dl.setShowIcon(true);
                lines.add(dl);
                lineMeasure.measure(dl); 
                gridSize.updateFromView(dl);
                // maxRows counts the lines for which the grid height after updateFromView still
                // fits the constraint.
                if (gridSize.height.size <= constraint) maxRows++;
            }
        }

     // distribute the lines, first within the height constraint
        if (maxRows > 0) layoutColumns(maxRows, true, constraint);
        // Fallback when no row count came from the constraint: all lines in one column. With no
        // lines at all, layoutColumns returns early and columns stay empty.
        if (columns.size() < 1) layoutColumns(lines.size(), false, constraint);
        // Row separators are only counted between rows.
        if (rows.size() > 1)
            gridSize.height.size += rowSeparatorHeight * (rows.size() - 1);
        
        // A single column keeps its own width and needs no evening out.
        if (columns.size() < 2) return; // nothing special is necessary
        
        // make columns the same size ? 
        int maxCell = 0;
        // One cell size, the largest of every row height and column width, becomes the common
        // column width.
        for (int i = 0; i < rows.size(); i ++)
        	maxCell = Math.max(maxCell, rows.get(i).height);
        int cnum = columns.size(); 
        for (int i = 0; i < cnum; i ++)
        	maxCell = Math.max(maxCell,  columns.get(i).width);
        int cols = maxCell * columns.size();
        int seps = columnSeparatorWidth * (columns.size() - 1);
        int freeWidth = containerMeasure.widthSpec.getSize() - (cols + seps);
        // Shrinks the cells until the row fits. For example, width 300, 3 columns, maxCell 110 and
        // separators of 2 give freeWidth -34, so maxCell becomes 110 + (-38 / 3) = 98 and the grid
        // is 298 wide.
        if (freeWidth < 0) {
        	maxCell += (freeWidth - (cnum  + 1)) / cnum ;
        }
        for (int i = 0; i < cnum; i++)
        	columns.get(i).width = maxCell;
        // The grid width now includes the column separators.
        gridSize.width.size = maxCell * columns.size() + seps;
    }
}
