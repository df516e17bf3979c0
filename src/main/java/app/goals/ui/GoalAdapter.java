/*
 * Drives the main list: a header row, an optional rate-the-app prompt and draggable goal rows
 * whose elapsed time, current milestone name and progress bar refresh every second. loadGoals
 * reads the active goals and inserts placeholder Goal entries at the front so these extra rows
 * hold positions in the same list; getItemViewType picks each row's layout from its position and
 * rateHidden alone. Each goal row's Handler runs a ticker from bindProgress until the Realm
 * closes, the goal is flagged removed or no interval is found. Drag callbacks keep the top rows
 * fixed and write the new order back to every entry's position inside a Realm transaction. Rate
 * prompt buttons persist their choice to SharedPreferences and drop the row.
 */
package app.goals.ui;

import app.data.RealmDataHelper;
import listener.GoalActionListener;
import app.locale.AnalyticsHelper;
import app.locale.CategoryIcons;
import app.locale.DateUtils;
import app.locale.ProgressBarAnimator;
import app.locale.RatingDialogs;
import app.locale.TimeFormatUtils;
import app.locale.TimePeriods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bellanix.freedom.R;

import draggable.DragRange;
import draggable.DraggableAdapter;

import draggableutils.DraggableViewHolder;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Interval;
import org.joda.time.Period;

import model.CategoryItem;
import model.Goal;
import model.Milestone;

public class GoalAdapter extends RecyclerView.Adapter<GoalAdapter.GoalViewHolder> implements DraggableAdapter<GoalAdapter.GoalViewHolder> {

    private List<Goal> goals;
    private ArrayList<CategoryItem> goalTypes = CategoryIcons.getCategories();
    /**
     * Sized by the number of milestones from TimePeriods, and by loadGoals to at least the number of
     * rows. True means the bar at that position has not animated yet.
     */
    private ArrayList<Boolean> checkedFlags = new ArrayList<>();
    GoalActionListener listener;
    Context context;
    private SharedPreferences prefs;
    private FirebaseAnalytics analytics;
    private boolean rateHidden;
    private boolean blinkingHidden;
    /**
     * Preference key that stops the card blinking once set; public so other code can read or write
     * the same key.
     */
    public static String hideBlinkingKey = "HIDE_BLINKING_BACKGROUND";
    Realm realm;

    public GoalAdapter(GoalActionListener listener, Realm realm, Context context, SharedPreferences prefs, FirebaseAnalytics analytics) {
        super();

        this.setHasStableIds(true);
        this.listener = listener;
        this.context = context;
        // Starts with one flag per milestone; loadGoals then grows the list to at least the row
        // count.
        for (int i = 0; i < TimePeriods.buildTimePeriods(context).size(); i++){
            checkedFlags.add(true);
        }
        this.prefs = prefs;
        rateHidden = prefs.getBoolean("rate_hide", true);
        // Forces the prompt on when the stored counter is a multiple of 10, 0 included, and
        // persists that. Each rate button adds 1, so after a click at 0 the counter is 1 and the
        // prompt stays hidden until it reaches 10.
        if (this.prefs.getInt("appReloaded", 0) % 10 == 0){
            rateHidden = false;
            this.prefs.edit().putBoolean("rate_hide", false).apply();
        }
        loadGoals(realm);
        this.analytics = analytics;

        blinkingHidden = prefs.getBoolean(hideBlinkingKey, false);
    }

    private void loadGoals(Realm realm){
        this.realm = realm;
        // Placeholders must be added before the flags are padded, so checkedFlags covers every row
        // including the extra ones.
        goals = RealmDataHelper.getActiveGoals();
        if (goals.size() > 0){
            // placeholder entry for the header row
            goals.add(0, new Goal("1"));
        }

        if (!rateHidden && goals.size() > 0){
            // placeholder entry for the rate prompt
            goals.add(1, new Goal("2"));
        }
        // Only grows the list, never shrinks it, so flags from an earlier load stay in place and
        // already-animated positions stay false.
        while (checkedFlags.size() < goals.size()) {
            checkedFlags.add(true);
        }
    }

    private void onGoalClicked(final Goal goal, View v) {
        // Persisted with commit, so later bindings, and later adapters reading the key, skip the
        // blinking animation.
        blinkingHidden = true;
        prefs.edit().putBoolean(hideBlinkingKey, true).commit();
        listener.onGoalClicked(goal.getId());
    }

    private void onGoalLogoClicked(final Goal goal, View v){
        listener.onChangeImage(goal.getId());
    }

    private void showGoalPopup(final Goal goal, View v) {
        MenuBuilder menuBuilder =new MenuBuilder(context);
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.edit_element_popup, menuBuilder);

        // The listener reaches back into this adapter's package-private fields to edit or remove
        // the goal.
        MenuBuilder.Callback callback = new GoalMenuItemListener(this, goal);
        menuBuilder.setCallback(callback);
        MenuPopupHelper menuHelper = new MenuPopupHelper(context, menuBuilder, v);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    private void onRateImprovementClicked(GoalViewHolder holder, View v) {
        RatingDialogs.sendImprovementFeedback(analytics, context, "MainScreen");
        prefs.edit().putBoolean("rate_hide", true).putInt("appReloaded", prefs.getInt("appReloaded", 0) + 1).commit();
        // Removes the prompt row by its current position, then rebinds everything because later
        // positions and view types shift.
        goals.remove(holder.getAdapterPosition());
        rateHidden = true;
        notifyDataSetChanged();
    }

    private void onRateLikeClicked(GoalViewHolder holder, View v) {
        RatingDialogs.openStoreListing(analytics, context, "MainScreen");
        prefs.edit().putBoolean("rate_hide", true).putInt("appReloaded", prefs.getInt("appReloaded", 0) + 1).commit();
        rateHidden = true;
        goals.remove(holder.getAdapterPosition());
        notifyDataSetChanged();
    }

    private void onRateNoThanksClicked(GoalViewHolder holder, View v) {
        AnalyticsHelper.logContentSelected(analytics, "Rate App", "MainScreen rate \"No, thanks\"");
        prefs.edit().putBoolean("rate_hide", true).putInt("appReloaded", prefs.getInt("appReloaded", 0) + 1).commit();
        rateHidden = true;
        goals.remove(holder.getAdapterPosition());
        notifyDataSetChanged();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBindViewHolder(final GoalViewHolder holder, final int index) {
        // Branches on view type: 0 binds a goal, 2 wires the rate prompt buttons and the header
        // gets nothing bound.
        if (getItemViewType(holder.getAdapterPosition()) == 0) {
            final Goal goal = goals.get(holder.getAdapterPosition());
            //make cardView blink
            if (!blinkingHidden) {
                Animation animation = new AlphaAnimation(0.5f, 1.0f);
                animation.setDuration(800);
                animation.setStartOffset(800);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Animation.INFINITE);
                holder.cardView.startAnimation(animation);
            }

            holder.cardView.setOnClickListener((view) -> this.onGoalClicked(goal, view));
            holder.titleView.setText(goal.getTitle());
            // The category is a 1-based number stored as a string, so "3" selects the third entry
            // of the category list.
            holder.logoView.setImageResource(this.goalTypes.get(Integer.parseInt(goal.getCategory()) - 1).getIconRes());
            holder.logoView.setOnClickListener((view) -> this.onGoalLogoClicked(goal, view));
            holder.moreButton.setOnClickListener((view) -> this.showGoalPopup(goal, view));

            // Cancels the previous ticker before starting a new one, so a rebound holder runs a
            // single loop.
            holder.handler.removeCallbacksAndMessages(null);
            bindProgress(goal, holder.getAdapterPosition(), holder);
        } else if (getItemViewType(holder.getAdapterPosition()) == 2){
            holder.improvementView.setOnClickListener((view) -> this.onRateImprovementClicked(holder, view));
            holder.likeButton.setOnClickListener((view) -> this.onRateLikeClicked(holder, view));
            holder.noThanksButton.setOnClickListener((view) -> this.onRateNoThanksClicked(holder, view));
        }
    }

    private void bindProgress(final Goal goal, final int pos, final GoalViewHolder holder) {
        holder.handler.post(new Runnable() {
            @Override
            public void run() {
                // Stops the loop for good once the Realm is closed or the goal is flagged removed;
                // neither path reposts.
                if (realm.isClosed()){
                    return;
                }
                if(goal.isRemoved())
                    return;
                Interval interval = DateUtils.getIntervalSinceStart(goal);
                if (null != interval) {
                    Period p = interval.toPeriod();
                    long milliseconds = interval.getEndMillis() - interval.getStartMillis();
                    // Picks the milestone for the elapsed time and shows progress toward it: 36
                    // hours against a two-day milestone gives 100 × 129,600,000 / 172,800,000 =
                    // 75.
                    Milestone achievement = TimePeriods.findPeriod(milliseconds, context);
                    int value = (int) ((100 * milliseconds) / achievement.getDuration());
                    holder.timeView.setText(TimeFormatUtils.formatPeriodSeconds(p));
                    holder.achievementNameView.setText(achievement.getName());
                    // Indexed by the position captured at bind time, so each position animates
                    // once, however often it is rebound.
                    if (checkedFlags.get(pos)) {
                        checkedFlags.set(pos, false);
                        ProgressBarAnimator.animateProgress(holder.progressBar, value);
                    }
                    holder.progressBar.setProgress(value);
                    // Reposts only inside the null check, so a missing interval also ends the
                    // loop.
                    holder.handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public boolean canDrag(GoalViewHolder holder, int position, int x, int y) {
        // Position 0 is never draggable, and position 1 is fixed as well while the prompt row is
        // shown.
        if (rateHidden) {
            return position != 0;
        }
        return position != 0 && position != 1;
    }

    @Override
    public DragRange getMoveRange(GoalViewHolder holder, int position) {
        // Lets a dragged item travel from position 1 to the last row; canSwap then rejects moves
        // onto the fixed rows.
        return new DragRange(1, getItemCount() - 1);
    }

    @Override
    public boolean canSwap(int fromPosition, int toPosition) {
        if (rateHidden) {
            return fromPosition != 0 && toPosition != 0;
        }
        return fromPosition != 0 && toPosition != 0 && fromPosition != 1 && toPosition != 1;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Reorders the list first, then stores each entry's index as its position in one
        // transaction, placeholders included, so the saved order follows the list.
        Goal from = goals.remove(fromPosition);
        realm.beginTransaction();
        goals.add(toPosition, from);
        for (int i = 0; i < goals.size(); i++){
            goals.get(i).setPosition(i);
        }
        realm.commitTransaction();
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    @Override
    public void onItemRangeChanged(int startPosition, int endPosition, boolean changed) {

    }

    public void reloadGoals(Realm realm) {
        // loadGoals assigns the field again, so the Realm passed in here replaces the old one
        // before the list is rebuilt.
        this.realm = null;
        loadGoals(realm);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with a matching id and sends no change notice; the caller does
     * that.
     */
    void removeGoalById(String goalId) {
        for (int i = 0; i < goals.size(); i++){
            Goal entry = goals.get(i);
            if (entry.getId().equals(goalId)) {
                goals.remove(i);
                break;
            }
        }
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type decides the layout: 1 for the header, 0 for a goal row, 2 for the rate
        // prompt.
        View view = null;
        if (viewType == 1){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.your_goals, parent, false);
        } else if (viewType == 0){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goal_list_item, parent, false);
        }
        else if (viewType == 2){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_layout, parent, false);
        }

        return new GoalViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.goals.size();
    }

    @Override
    public long getItemId(int index) {
        // With stable ids on, each row's id is its goal id read as a long; the placeholders give 1
        // and 2.
        return Long.parseLong(goals.get(index).getId());
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return rateHidden ? 1 : 2;
        } else if (position == 1 && !rateHidden){
            return 1;
        }
        return 0;
    }

    /**
     * One holder type for all three layouts; lookups for ids absent from the inflated layout
     * return null, so only the fields for that row's layout are set.
     */
    static class GoalViewHolder extends DraggableViewHolder {
        TextView titleView;
        NumberProgressBar progressBar;
        TextView timeView;
        ImageView moreButton;
        ImageView logoView;
        CardView cardView;
        Handler handler = new Handler();
        TextView achievementNameView;
        TextView improvementView;
        TextView likeButton;
        TextView noThanksButton;

        GoalViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            cardView = itemView.findViewById(R.id.cvGoal);
            progressBar = itemView.findViewById(R.id.pbNumb);
            timeView = itemView.findViewById(R.id.tvTime);
            moreButton = itemView.findViewById(R.id.ivMore);
            logoView = itemView.findViewById(R.id.ivLogo);
            achievementNameView = itemView.findViewById(R.id.tvAchievementsName);
            improvementView = itemView.findViewById(R.id.tvNeedsImprovement);
            likeButton = itemView.findViewById(R.id.tvLike);
            noThanksButton = itemView.findViewById(R.id.tvNoThnk);
        }
    }

}
