/*
 * A ViewPager that swipes can't move, because both touch callbacks decline every event, and whose
 * page changes animate over a fixed 350 ms with a decelerating curve. Both constructors swap the
 * pager's private scroller by reflection for the inner scroller class; if the field can't be found
 * or set, the stack trace is printed and the default scroller stays.
 */
package talteno.xhomebar.eternal_models;

import android.support.v4.view.ViewPager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class eternal_NonSwipeableViewPager extends ViewPager {

    public eternal_NonSwipeableViewPager(Context context) {
        super(context);
        this.initScroller();
    }

    public eternal_NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initScroller();
    }

    // Replaces the pager's scroller so page changes use a fixed duration
    private void initScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(this.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The requested duration is discarded, so a one-page and a multi-page jump both take
            // 350 ms.
            super.startScroll(startX, startY, dx, dy, 350);
        }
    }
}
