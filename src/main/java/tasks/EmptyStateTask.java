/*
 * Task that stores a null state when it runs.
 */
package tasks;

/**
 * Resets the shared state, so nothing is published until the next report.
 */
public class EmptyStateTask extends BaseStateTask
{
    public EmptyStateTask(StateProvider provider)
    {
        super(provider);
    }

    @Override
    public void run()
    {
        // Clears whatever the last publish stored.
        this.provider.setState(null);
    }
}
