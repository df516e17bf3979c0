package ui.viewtree;

import android.view.View;

import org.json.JSONObject;

/**
 * Walks part of a view tree, handing each reached view to a visitor together with a JSON parent
 * node.
 */
public interface ViewTreeWalker {

    interface ViewVisitor {
        /**
         * The walker passed in is the one to use for descending into v's children.
         */
        void visit(View v, ViewTreeWalker viewTreeWalker, JSONObject parentNode);
    }

    /**
     * Passes the views this walker reaches from the given view to the visitor.
     *
     * @param v       The view to start from.
     * @param parentNode The JSON node handed to the visitor with each view.
     */
    public void visitTree(final View v, JSONObject parentNode, ViewVisitor visitor, boolean isParentView);

    public JSONObject getViewRect(View v);

}
