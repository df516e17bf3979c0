/*
 * Binds a list of GoalModel rewards to reward_item rows. setItems replaces the list.
 * onBindViewHolder reads it by position and getItemCount by its size. Each bound row wires two
 * callbacks that carry the item's id: the claim button calls the RewardActionListener given to the
 * constructor, and the whole row calls the context as a CurrencyChangeListener. Prices are
 * formatted by CurrencyUtils with the preferences passed in.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellanix.freedom.R;

import java.util.ArrayList;
import java.util.List;

import app.locale.CurrencyUtils;
import io.realm.Realm;
import listeners.CurrencyChangeListener;
import listeners.RewardActionListener;
import model.Goal;
import model.GoalModel;

/**
 * One row per reward item of a goal: name, price, and either the claim button or the bought
 * state. Tapping a row asks the host screen (a CurrencyChangeListener) to edit that item.
 */
public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardViewHolder> {

    private final Context context;
    private final RewardActionListener listener;
    private final SharedPreferences prefs;
    /**
     * Starts empty, so getItemCount is zero until setItems is called. setItems keeps the caller's
     * list itself, not a copy.
     */
    private List<GoalModel> items = new ArrayList<>();

    public RewardsAdapter(Context context, RewardActionListener listener, Realm realm, Goal goal, SharedPreferences prefs) {
        this.context = context;
        this.listener = listener;
        this.prefs = prefs;
    }

    public void setItems(List<GoalModel> items) {
        this.items = items;
    }

    static class RewardViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView statusView;
        Button claimButton;

        RewardViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvRewardName);
            priceView = itemView.findViewById(R.id.tvRewardPrice);
            statusView = itemView.findViewById(R.id.tvRewardStatus);
            claimButton = itemView.findViewById(R.id.btnClaim);
        }
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reward_item, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
        final GoalModel item = items.get(position);
        holder.nameView.setText(item.getName());
        // prefs is the preferences object handed to the constructor; CurrencyUtils formats the
        // amount with it.
        holder.priceView.setText(CurrencyUtils.formatPrice((float) item.getPrice(), prefs));
        // Both the status and the button are set on every bind, one shown and the other gone, so a
        // recycled row never keeps the previous item's state. For example, a purchased item shows
        // the status and hides the button.
        holder.statusView.setVisibility(item.isPurchased() ? View.VISIBLE : View.GONE);
        holder.claimButton.setVisibility(item.isPurchased() ? View.GONE : View.VISIBLE);
        // Both click lambdas capture this bind's item, so a recycled row reports the id of the
        // item it shows now.
        holder.claimButton.setOnClickListener(v -> listener.onRewardClaimed(item.getId()));
        // The context must implement CurrencyChangeListener, or the cast throws ClassCastException
        // on the first tap.
        holder.itemView.setOnClickListener(v -> ((CurrencyChangeListener) context).onRewardSelected(item.getId()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
