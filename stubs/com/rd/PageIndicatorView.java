// Stand-in for the page indicator library (com.rd.PageIndicatorView), which no registry here
// serves: a row of dots, one a page, the selected one marked, placed with the app's PagerMath.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.pager.animation.PageOverflow;
import app.pager.geometry.PagerMath;
import app.pager.model.PagerOrientation;
import app.pager.model.PagerSpec;

public class PageIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int radius = (int) (4 * getResources().getDisplayMetrics().density);
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelected(int position) {
        selection = position;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    /** The spec the dots are placed with: centred in the view, 2 radii apart. */
    private PagerSpec spec() {
        int spacing = radius * 2;
        int length = count * (radius * 2 + spacing);
        PagerSpec spec = new PagerSpec(PagerOrientation.HORIZONTAL, PageOverflow.NONE, count, radius,
                spacing, 0, getWidth(), getHeight(), (getWidth() - length) / 2, getHeight() / 2 - radius);
        spec.setCurrentPage(selection);
        return spec;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PagerSpec spec = spec();
        for (int page = 0; page < count; page++) {
            paint.setColor(page == selection ? 0xFF1565C0 : 0xFFBDBDBD);
            canvas.drawCircle(PagerMath.getPageX(spec, page), PagerMath.getPageY(spec, page), radius, paint);
        }
    }
}
