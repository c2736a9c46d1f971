package app.pager.geometry;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pager.animation.PageOverflow;
import app.pager.model.PagerOrientation;
import app.pager.model.PagerSpec;

@RunWith(RobolectricTestRunner.class)
public class PagerMathTest {

    /** Two pages of size 10, spacing 4 and gap 6, in a 100 x 30 view, paddings 1 and 2. */
    private static PagerSpec spec(PagerOrientation orientation, PageOverflow overflow, int pages) {
        return new PagerSpec(orientation, overflow, pages, 10, 4, 6, 100, 30, 1, 2);
    }

    @Test
    public void findPageAtUsesBandsWhoseSharedEdgeGoesToTheLowerPage() {
        PagerSpec horizontal = spec(PagerOrientation.HORIZONTAL, PageOverflow.NONE, 2);
        assertEquals(0, PagerMath.findPageAt(horizontal, 0, 5));
        assertEquals(0, PagerMath.findPageAt(horizontal, 25, 5));
        assertEquals(1, PagerMath.findPageAt(horizontal, 25.5f, 5));
        assertEquals(1, PagerMath.findPageAt(horizontal, 53, 30));
        assertEquals(-1, PagerMath.findPageAt(horizontal, 53.5f, 5));
        assertEquals(-1, PagerMath.findPageAt(horizontal, 10, 31));
        assertEquals(-1, PagerMath.findPageAt(null, 10, 5));
        // Vertical: y runs along the pages and x across, within the width.
        PagerSpec vertical = spec(PagerOrientation.VERTICAL, PageOverflow.NONE, 2);
        assertEquals(1, PagerMath.findPageAt(vertical, 100, 30));
        assertEquals(-1, PagerMath.findPageAt(vertical, 101, 5));
    }

    @Test
    public void pagePositionsRunAlongTheAxisAndDropWidensTheSpan() {
        PagerSpec horizontal = spec(PagerOrientation.HORIZONTAL, PageOverflow.NONE, 2);
        assertEquals(13, PagerMath.getPageX(horizontal, 0));
        assertEquals(43, PagerMath.getPageX(horizontal, 1));
        assertEquals(12, PagerMath.getPageY(horizontal, 1));
        assertEquals(43, PagerMath.getPageOffset(horizontal, 1));
        assertEquals(61, PagerMath.getPageX(horizontal, 2));
        PagerSpec drop = spec(PagerOrientation.VERTICAL, PageOverflow.DROP, 2);
        assertEquals(31, PagerMath.getPageX(drop, 0));
        assertEquals(44, PagerMath.getPageOffset(drop, 1));
        assertEquals(82, PagerMath.getPageY(drop, 5));
        assertEquals(0, PagerMath.getPageOffset(null, 1));
    }

    private static void assertTarget(int page, float offset, Pair<Integer, Float> target) {
        assertEquals(page, (int) target.first);
        assertEquals(offset, target.second, 0.0001f);
    }

    @Test
    public void scrollTargetMirrorsForReverseClampsAndStepsOrInvertsTheOffset() {
        PagerSpec spec = spec(PagerOrientation.HORIZONTAL, PageOverflow.NONE, 5);
        // Moving on to a new page makes it current; a nonzero offset then steps one further.
        assertTarget(2, 0.25f, PagerMath.computeScrollTarget(spec, 1, 0.25f, false));
        assertEquals(1, spec.getCurrentPage());
        // Reverse mirrors page 1 to 3 and steps back.
        assertTarget(2, 0.25f, PagerMath.computeScrollTarget(spec, 1, 0.25f, true));
        assertEquals(3, spec.getCurrentPage());
        // A page just before the current one stays put and inverts the offset, clamped to 0..1.
        assertTarget(2, 0.75f, PagerMath.computeScrollTarget(spec, 2, 0.25f, false));
        assertTarget(2, 0f, PagerMath.computeScrollTarget(spec, 2, 1.5f, false));
        assertEquals(3, spec.getCurrentPage());
        // Out of range pages clamp; with no pages the clamp gives -1.
        assertTarget(4, 1f, PagerMath.computeScrollTarget(spec, 9, 0, false));
        assertTarget(0, 1f, PagerMath.computeScrollTarget(spec, -3, 0, false));
        assertTarget(-1, 1f, PagerMath.computeScrollTarget(spec(PagerOrientation.HORIZONTAL, PageOverflow.NONE, 0), 0, 0, false));
    }
}
