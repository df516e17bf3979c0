/*
 * Ignores the view passed to visitTree and visits instead the distinct root views of visible ad
 * views held in the SessionRegistry, in ascending Z. It passes the wrapped walker to the visitor,
 * so descent below each root is handled there. Its own rectangle is always all zeros.
 */
package ui.viewtree;

import android.view.View;

import viewutil.RectJsonFactory;
import viewutil.ViewHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;

import org.json.JSONObject;

import session.AdSession;
import registry.SessionRegistry;

public class RootViewWalker implements ViewTreeWalker {
    /**
     * Walker handed to the visitor with each root, so it handles the views beneath the roots.
     */
    private final ViewTreeWalker walker;

    public RootViewWalker(ViewTreeWalker walker) {
        this.walker = walker;
    }

    /**
     * Root views are described by an empty rectangle.
     */
    @Override
    public JSONObject getViewRect(View v) {
        return RectJsonFactory.create(0, 0, 0, 0);
    }

    @Override
    public void visitTree(View v, JSONObject parentNode, ViewVisitor visitor, boolean isParentView) {
        final ArrayList<View> rootViews = collectRootViews();
        for (final View rootView : rootViews) {
            visitor.visit(rootView, walker, parentNode);
        }
    }

    ArrayList<View> collectRootViews() {
        final ArrayList<View> roots = new ArrayList<View>();

        // Without a registry instance, no roots are collected and visitTree visits nothing.
        final SessionRegistry sessionRegistry = SessionRegistry.getInstance();
        if (sessionRegistry != null) {
            final Collection<AdSession> sessions = sessionRegistry.getSessions();

            final int futureSize = sessions.size() * 2 + 3;
            // An IdentityHashMap compares by reference, so several ad views sharing one root add
            // that root object only once.
            final IdentityHashMap<View, View> rootsMap = new IdentityHashMap<View, View>(futureSize);

            // Find all root views.
            for (final AdSession session : sessions) {
                final View adView = session.getAdView();
                if (adView != null && ViewHelper.isVisible(adView)) {
                    View root = adView.getRootView();

                    if (root != null && !rootsMap.containsKey(root)) {
                        rootsMap.put(root, root);

                        // Insertion sort keeps the roots in ascending z order.
                        final float targetZ = ViewHelper.getZ(root);
                        int index = roots.size();
                        // Insertion sort walks back past roots with greater Z and stops at the
                        // first with equal or lower Z, so equal Z keeps arrival order. Roots at Z
                        // 0 and 2 with a new root at Z 1 place it at index 1.
                        while (index > 0) {
                            final float zAtIndex = ViewHelper.getZ(roots.get(index - 1));
                            if (zAtIndex <= targetZ) {
                                break;
                            }
                            index--;
                        }
                        roots.add(index, root);
                    }
                }
            }
        }

        return roots;
    }
}
