/*
 * The contract a RecyclerView adapter implements so that its rows can be dragged and swiped.
 * getMoveRange returns a DragRange, and both ends of that range count as valid drop positions.
 */
package draggable;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What an adapter tells swipe.TouchHelperBuilder about dragging and swiping its rows.
 */
public interface DraggableAdapter<VH extends RecyclerView.ViewHolder> {

    /**
     * Whether the row at position may be picked up; x and y are the touch point in the row.
     */
    boolean canDrag(VH holder, int position, int x, int y);

    /**
     * The positions the row at position may be dropped on.
     */
    DragRange getMoveRange(VH holder, int position);

    boolean canSwap(int fromPosition, int toPosition);

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onItemRangeChanged(int startPosition, int endPosition, boolean changed);
}
