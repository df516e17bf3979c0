/*
 * Callbacks a goal card sends to its host, each naming the goal by its id.
 */
package listener;

/**
 * What the goal list asks of its host for a goal card, each by the goal's id.
 */
public interface GoalActionListener {

    void onGoalClicked(String id);

    void onGoalEdit(String id);

    void onChangeImage(String id);
}
