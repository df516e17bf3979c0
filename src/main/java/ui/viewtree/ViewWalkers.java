package ui.viewtree;

public class ViewWalkers {

    private final ChildViewWalker childWalker = new ChildViewWalker();
    /**
     * Both getters hand out these single instances, so every caller shares one child walker and
     * its buffer.
     */
    private final RootViewWalker rootWalker = new RootViewWalker(childWalker);

    /**
     * Returns the walker that visits the root views and hands their children to the child walker.
     */

    public ViewTreeWalker getRootWalker() {
        return rootWalker;
    }

    /**
     * Returns the walker that visits the children of a view group.
     */
    public ViewTreeWalker getChildWalker() {
        return childWalker;
    }
}
