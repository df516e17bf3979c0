/*
 * Hands each direct child of a ViewGroup to a ViewVisitor, passing this walker and the same parent
 * JSON node with each child. It also reports a view's on-screen position and size as JSON. With
 * isParentView set on API 21 and up, children are visited by ascending Z; otherwise they go in
 * child index order. A view that is not a ViewGroup produces no visits.
 */
package ui.viewtree;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import viewutil.RectJsonFactory;

/**
 * A ViewTreeWalker that operates on the children of a view group.
 */
public class ChildViewWalker implements ViewTreeWalker {

    /**
     * Reused buffer that getLocationOnScreen fills, with x at index 0 and y at index 1.
     */
    private final int[] screenLocation = new int[2];

    /**
     * Visits children in child order.
     */
    private void visitChildren(final ViewGroup parent, final JSONObject parentNode, final ViewVisitor visitor) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            visitor.visit(child, this, parentNode);
        }
    }

    /**
     * Visits children in ascending Z order (API 21+).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void visitChildrenByZ(final ViewGroup parent, final JSONObject parentNode, final ViewVisitor visitor) {
        // Children are grouped by exact float Z. Each list is appended in index order, so children
        // with equal Z keep their child order.
        final HashMap<Float, ArrayList<View>> viewsByZ = new HashMap<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            final float elevation = child.getZ();
            ArrayList<View> views = viewsByZ.get(elevation);
            if (views == null) {
                views = new ArrayList<>();
                viewsByZ.put(elevation, views);
            }
            views.add(child);
        }

        final ArrayList<Float> zs = new ArrayList<>(viewsByZ.keySet());
        // Sorting the distinct Z values puts lower Z first. Children with Z 4, 0 and 4 are visited
        // as child 1, then children 0 and 2.
        Collections.sort(zs);
        for (final Float z : zs) {
            final ArrayList<View> views = viewsByZ.get(z);
            for (final View child : views) {
                visitor.visit(child, this, parentNode);
            }
        }


    }

    /**
     * Returns the view's position on screen and its size as JSON.
     *
     * @param v    The view to represent.
     * @return The JSONObject representing this view.
     */
    @Override
    public JSONObject getViewRect(View v) {

        if (v == null) {
            // A null view is reported as a zero rectangle.
            return RectJsonFactory.create(0, 0, 0, 0);
        }


        final int w = v.getWidth();
        final int h = v.getHeight();

        v.getLocationOnScreen(screenLocation);

        return RectJsonFactory.create(screenLocation[0], screenLocation[1], w, h);
    }

    @Override
    public void visitTree(final View v, final JSONObject parentNode, final ViewVisitor visitor, boolean isParentView) {
        if (!(v instanceof ViewGroup)) {
            return;
        }
        final ViewGroup parent = (ViewGroup) v;
        // Below API 21, or when not visiting a parent view, children go in index order; only the
        // other case sorts them by Z.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !isParentView) {
            visitChildren(parent, parentNode, visitor);
        } else {
            visitChildrenByZ(parent, parentNode, visitor);
        }
    }

}
