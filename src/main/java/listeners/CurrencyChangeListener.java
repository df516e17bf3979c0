/*
 * Currency and reward pick callbacks, all with defaults, so a host overrides only what it uses.
 */
package listeners;

/**
 * Implemented by the screens that host the currency dialog or the rewards list. Each screen
 * overrides only the callback it needs; the dialog calls onCurrencyChanged, which reaches
 * onCurrencySelected unless overridden.
 */
public interface CurrencyChangeListener {
    /**
     * An override that never calls onCurrencySelected stops dialog picks from reaching it.
     */
    default void onCurrencyChanged(String code) {
        onCurrencySelected(code);
    }

    default void onCurrencySelected(String code) {
    }

    default void onRewardSelected(String rewardId) {
    }
}
