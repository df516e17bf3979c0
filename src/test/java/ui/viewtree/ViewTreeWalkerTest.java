/*
 * Robolectric tests for the order in which the view tree walkers hand views to a callback. The
 * visited helper records each view passed and asserts that every one arrives with the child walker
 * as its descent walker. The tests cover a group's children with and without z ordering, and the
 * roots reached from views registered as ad sessions.
 */
package ui.viewtree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import registry.SessionRegistry;
import session.AdSession;

@RunWith(RobolectricTestRunner.class)
public class ViewTreeWalkerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewWalkers walkers = new ViewWalkers();
    private final ViewTreeWalker childWalker = walkers.getChildWalker();

    private List<View> visited(ViewTreeWalker walker, View from, boolean byZ) {
        List<View> seen = new ArrayList<>();
        walker.visitTree(from, new JSONObject(), (v, descend, node) -> {
            assertSame(childWalker, descend);
            seen.add(v);
        }, byZ);
        return seen;
    }

    private FrameLayout group(View... children) {
        FrameLayout group = new FrameLayout(context);
        for (View child : children) group.addView(child);
        return group;
    }

    @Test
    public void childWalkerGoesByZOnAParentChainElseByChildOrder() {
        View high = new View(context), low = new View(context), lowToo = new View(context);
        high.setZ(2);
        low.setZ(1);
        lowToo.setZ(1);
        FrameLayout group = group(high, low, lowToo);
        // With byZ true the expected order is by z, with ties kept in insertion order: low and
        // lowToo (z 1) come before high (z 2). With false it is plain addView order.
        assertEquals(Arrays.asList(low, lowToo, high), visited(childWalker, group, true));
        assertEquals(Arrays.asList(high, low, lowToo), visited(childWalker, group, false));
    }

    @Test
    public void rootWalkerVisitsEachRootOnceInZOrder() {
        View a = new View(context), b = new View(context), c = new View(context);
        FrameLayout front = group(a, b), back = group(c);
        // front keeps the default z of 0, so back at -1 is expected first even though front's
        // views were registered first.
        back.setZ(-1);
        for (View adView : Arrays.asList(a, b, c)) {
            SessionRegistry.getInstance().addSession(new AdSession("root", adView, true, Collections.emptyList()));
        }
        assertEquals(Arrays.asList(back, front), visited(walkers.getRootWalker(), null, false));
    }
}
