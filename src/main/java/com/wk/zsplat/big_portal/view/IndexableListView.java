/*
 * Draws the adapter's section labels in a column barWidth wide at the right edge, and lets a touch
 * there jump the list. dispatchDraw and onTouchEvent both read the sections afresh through
 * getSectionsOfAdapter and split the view height evenly among them. Without a SectionIndexer
 * adapter, or with no sections, it acts as a plain ListView.
 */
package com.wk.zsplat.big_portal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with a letter index along its right edge, taken from the adapter's SectionIndexer.
 * Touching a letter scrolls to the first row of that section.
 */
public class IndexableListView extends ListView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;

    public IndexableListView(Context context) {
        this(context, null);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 20 * density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private Object[] getSectionsOfAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            return sections == null ? new Object[0] : sections;
        }
        return new Object[0];
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Object[] sections = getSectionsOfAdapter();
        if (sections.length == 0) {
            return;
        }
        float cellHeight = (float) getHeight() / sections.length;
        float x = getWidth() - barWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            // This centres each label in its cell: ascent is negative, so subtracting half of
            // ascent+descent moves the baseline down by about half the text height.
            float y = cellHeight * i + cellHeight / 2 - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(String.valueOf(sections[i]), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSectionsOfAdapter();
        if (sections.length > 0 && ev.getX() >= getWidth() - barWidth) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Maps the touch height to a section: with 26 sections on a 520 px view, y = 130
                // gives 130*26/520 = 6.5, cut to 6. The clamp keeps touches beyond the view inside
                // 0..25.
                int section = (int) (ev.getY() * sections.length / Math.max(getHeight(), 1));
                section = Math.max(0, Math.min(sections.length - 1, section));
                setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
            }
            // Touches in the bar are consumed on every action, so they never reach ListView
            // scrolling.
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
