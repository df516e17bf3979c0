/*
 * A fragment for one goal that shows the goal's active rewards in a list and keeps a saved-amount
 * label current through a handler that runs every second. The host activity must implement both
 * CurrencyChangeListener and RewardsCallback; it receives currency requests and the list's scroll
 * events. The adapter calls onRewardClaimed. When the last computed savedAmount is large enough,
 * that method marks the reward purchased and adds its price to the goal's spent amount in one
 * Realm transaction; otherwise it runs a spring animation on the label.
 */
package app.rewards;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanix.freedom.R;

import io.realm.Realm;

import java.util.ArrayList;

import adapter.RewardsAdapter;

import base.BaseFragment;

import app.data.RealmDataHelper;

import model.Goal;

import listeners.CurrencyChangeListener;
import listeners.RewardActionListener;

import app.locale.CurrencyUtils;
import app.locale.DateUtils;

import model.GoalModel;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Lists the active rewards of one goal and lets a reward be claimed once the saved amount is
 * larger than its price.
 */
public class RewardsFragment extends BaseFragment implements RewardActionListener {

    //region Interfaces
    public interface RewardsCallback {
        /**
         * Gets the list's scroll deltas unchanged.
         */
        void onScrolled(int dx, int dy);

        /**
         * The list only ever calls this with true, when scrolling comes to rest.
         */
        void setScrollEnabled(boolean canScroll);
    }

    //endregion

    RecyclerView rewardsList;
    ArrayList<GoalModel> items;
    RewardsAdapter adapter;
    CurrencyChangeListener listener;
    RewardsCallback callback;
    String itemId;
    SpringAnimation slideAnimation;

    TextView moneySavedView;

    Goal goal;
    /**
     * Cached by updateSavedText and read by onRewardClaimed, so a claim checks a value that is up
     * to one second old.
     */
    float savedAmount;
    Realm realm;
    Handler handler;

    public static Fragment newInstance(String goalId) {
        Fragment fragment = new RewardsFragment();
        Bundle bundle = new Bundle();
        // The "item_id" key must match the one read in onCreateView.
        bundle.putString("item_id", goalId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts must succeed; otherwise attaching fails with a ClassCastException.
        try {
            listener = (CurrencyChangeListener) context;
            callback = (RewardsCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rewards, container, false);
        rewardsList = view.findViewById(R.id.rvRewards);

        itemId = requireArguments().getString("item_id");
        // One Realm per view, closed in onDestroyView; the claim transaction runs on it.
        realm = Realm.getDefaultInstance();
        goal = RealmDataHelper.findGoalById(itemId);
        items = RealmDataHelper.getActiveRewardsFor(itemId);
        moneySavedView = view.findViewById(R.id.tvMoneySaved);

        // refresh the saved amount every second
        handler = new Handler();
        // The first run happens right away, so savedAmount is set before any claim can be checked;
        // each run then schedules itself again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateSavedText();

                handler.postDelayed(this, 1000);
            }
        });

        // Passes this fragment as the listener, which routes claims and currency requests back
        // here.
        adapter = new RewardsAdapter(getActivity(), this, realm, goal, currency);
        adapter.setItems(items);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());

        rewardsList.setLayoutManager(manager);
        rewardsList.setAdapter(adapter);

        rewardsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Outer scrolling is re-enabled once the list comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    callback.setScrollEnabled(true);
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                callback.onScrolled(dx, dy);
            }
        });

        return view;
    }


    /**
     * The refresh and the view's Realm end with the view; onCreateView starts both again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
        realm.close();
    }

    @Override
    public void onRewardClaimed(String rewardId) {
        GoalModel reward = RealmDataHelper.findRewardById(rewardId);
        // The comparison is strict: with 50 saved, a reward priced at 50 is refused and the balance
        // bounces instead.
        if (reward.getPrice() < savedAmount) {
            // Both writes share one transaction, so the purchased flag and the spent amount are
            // committed together; with 120 spent and a price of 30, spent becomes 150.
            realm.beginTransaction();
            reward.setPurchased(true);
            double current = goal.getSpentAmount();
            goal.setSpentAmount(current + reward.getPrice());
            realm.commitTransaction();

            // Refreshes the label right away instead of waiting for the next tick, then reloads
            // the rewards from storage.
            updateSavedText();
            reloadItems();
        } else {
            // not enough saved yet: bounce the balance into view
            animateSlideIn(moneySavedView);
        }
    }

    @Override
    public void requestCurrencyChange(String currencyCode) {
        listener.onCurrencyChanged(currencyCode);
    }

    @Override
    public void onCurrencySelected(String currencyCode) {
        // not used here
    }

    public void refresh() {
        reloadItems();
    }

    void updateSavedText() {
        // Saved equals the primary cost minus the amount spent; with 500 and 150 it is 350.
        savedAmount = DateUtils.getCostPrimary(goal) - (float) goal.getSpentAmount();
        moneySavedView.setText(CurrencyUtils.formatPrice(savedAmount, currency));
    }

    void reloadItems() {
        items = RealmDataHelper.getActiveRewardsFor(itemId);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void animateSlideIn(View moneySavedView) {
        // Each call builds a new animation on the label's translationX.
        slideAnimation = new SpringAnimation(moneySavedView, new FloatPropertyCompat<View>("translationX") {
            @Override
            public float getValue(View object) {
                return object.getTranslationX();
            }

            @Override
            public void setValue(View object, float value) {
                object.setTranslationX(value);
            }
        });

        SpringForce spring = new SpringForce(0f);
        spring.setStiffness(SpringForce.STIFFNESS_MEDIUM);
        // A damping ratio of 0.2 is well under 1, so the label overshoots and oscillates before
        // settling.
        spring.setDampingRatio(SpringForce.DAMPING_RATIO_HIGH_BOUNCY);
        slideAnimation.setSpring(spring);
        // Places the label at half the screen width minus 100 px, so 440 on a 1080 px screen. The
        // spring's final value of 0 translation then pulls it back to its layout position.
        moneySavedView.setX((getActivity().getResources().getDisplayMetrics().widthPixels / 2) - 100.0F);
        slideAnimation.start();
    }
}
