/*
 * An abstract base that adds nothing to RecyclerView.ViewHolder; it only passes the row's view up.
 */
package draggableutils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a list whose adapter is a draggable.DraggableAdapter.
 */
public abstract class DraggableViewHolder extends RecyclerView.ViewHolder {

    public DraggableViewHolder(View itemView) {
        super(itemView);
    }
}
