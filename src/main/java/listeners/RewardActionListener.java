package listeners;

/**
 * Actions taken on a row of the rewards list.
 */
public interface RewardActionListener {
    void onRewardClaimed(String goalId);

    void requestCurrencyChange(String currencyCode);

    void onCurrencySelected(String currencyCode);
}
