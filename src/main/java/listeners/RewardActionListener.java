/*
 * Callbacks a reward row sends to its host: a claim by reward id, and currency requests by code.
 */
package listeners;

/**
 * Actions taken on a row of the rewards list.
 */
public interface RewardActionListener {
    void onRewardClaimed(String rewardId);

    void requestCurrencyChange(String currencyCode);

    void onCurrencySelected(String currencyCode);
}
