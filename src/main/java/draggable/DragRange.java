/*
 * An inclusive range of adapter positions. With start 2 and end 5, contains answers true for 2
 * through 5 and false for 6. It answers false for every position when start exceeds end.
 */
package draggable;

/**
 * A range of adapter positions, start and end included.
 */
public class DragRange {

    private final int start;
    private final int end;

    public DragRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public boolean contains(int position) {
        return position >= start && position <= end;
    }
}
