// Stand-in for com.hjy.pinnedheaderlistview.PinnedHeaderListView (library not served on Maven
// Central): a small working replacement written from the app's callers.
package com.hjy.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a SectionedBaseAdapter that keeps the header of the section at the top of the
 * list drawn pinned there; the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;
    private int pinnedOffset;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || getChildCount() == 0 || first < 0
                || first >= sectionedAdapter.getCount()) {
            pinnedSection = -1;
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        // The header of the row at the top sits right there: nothing needs pinning yet.
        if (sectionedAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
            pinnedSection = -1;
            return;
        }
        // Headers are rebuilt when the section changes and reused (as convertView) otherwise.
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
        if (pinnedSection != section || pinnedHeader.isLayoutRequested()) {
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedHeader.measure(widthSpec, heightSpec);
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
        pinnedSection = section;
        pinnedOffset = 0;
        // The next section's header, once it reaches the pinned one, pushes it up.
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position > first && position < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(position)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeader.getHeight()) {
                    pinnedOffset = top - pinnedHeader.getHeight();
                }
                break;
            }
        }
        int saved = canvas.save();
        canvas.translate(getPaddingLeft(), pinnedOffset);
        canvas.clipRect(0, 0, getWidth(), pinnedHeader.getHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
