/*
 * Configures and installs dragging and swiping of rows. The inner callback reads the two flags and
 * the adapter kept by wrapAdapter at each gesture, so wrapAdapter must run for gestures to work,
 * and flag changes made after attachTo apply from the next gesture on.
 */
package swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import draggable.DragRange;
import draggable.DraggableAdapter;

/**
 * Sets up dragging and swiping of a list's rows: wrapAdapter keeps the list's DraggableAdapter,
 * attachTo hands the gestures to it through an ItemTouchHelper.
 */
public class TouchHelperBuilder {

    private boolean dragEnabled = true;
    private boolean swipeEnabled = true;
    /**
     * Null when no adapter, or one that is not a DraggableAdapter, was wrapped; the callback then
     * allows no movement.
     */
    private DraggableAdapter<RecyclerView.ViewHolder> draggableAdapter;

    public TouchHelperBuilder setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        return this;
    }

    public TouchHelperBuilder setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        return this;
    }

    /**
     * Returns the adapter itself, to be set on the list. An adapter that is not a
     * DraggableAdapter gets no gestures.
     */
    @SuppressWarnings("unchecked")
    public RecyclerView.Adapter<?> wrapAdapter(RecyclerView.Adapter<?> adapter) {
        draggableAdapter = adapter instanceof DraggableAdapter
                ? (DraggableAdapter<RecyclerView.ViewHolder>) adapter : null;
        return adapter;
    }

    /**
     * Each call attaches a new helper whose callback reads this builder's current fields.
     */
    public void attachTo(RecyclerView recyclerView) {
        new ItemTouchHelper(new Callback()).attachToRecyclerView(recyclerView);
    }

    private class Callback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // NO_POSITION means the row has no adapter position yet or is being removed, so it
            // gets no movement.
            int position = viewHolder.getAdapterPosition();
            // canDrag is asked with touch coordinates of 0, 0.
            if (draggableAdapter == null || position == RecyclerView.NO_POSITION
                    || !draggableAdapter.canDrag(viewHolder, position, 0, 0)) {
                return 0;
            }
            int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
            int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
            // Drag moves rows only vertically and swipe only horizontally; with both flags off the
            // result is 0, so nothing moves.
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (!draggableAdapter.canSwap(from, to)) {
                return false;
            }
            DragRange range = draggableAdapter.getMoveRange(viewHolder, from);
            // A null range leaves the move unlimited; a target outside the range is refused, and
            // the row stays where it is.
            if (range != null && !range.contains(to)) {
                return false;
            }
            // Returning true tells ItemTouchHelper that the row moved, so the drag continues from
            // the new position.
            draggableAdapter.onItemMove(from, to);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            draggableAdapter.onItemDismiss(position);
            // A row that the adapter keeps is drawn back in its place.
            viewHolder.getBindingAdapter().notifyItemChanged(position);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // A long press starts a drag only when dragging is enabled.
            return dragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }
    }
}
