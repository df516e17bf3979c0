/*
 * Receives the value that a dialog's pick stands for, such as a theme key.
 */
package listeners;

public interface SelectionListener {
    void onSelected(String value);
}
