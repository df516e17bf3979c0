/*
 * Shows one goal's milestones as a list, one row per milestone, with a title, trophy icon, status
 * text and progress bar that refresh once a second. The constructor builds the milestone list from
 * TimePeriods and a parallel list of flags set to true, so each row animates its bar on its first
 * tick only. Binding cancels any pending work on the row's Handler and posts a Runnable that
 * measures the time since the goal started, compares it with the milestone's duration, updates the
 * row and reposts itself. Recycling a row cancels that loop.
 */
package app.goals.ui;

import app.locale.DateUtils;
import app.locale.ProgressBarAnimator;
import app.locale.TimeFormatUtils;
import app.locale.TimePeriods;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.bellanix.freedom.R;

import java.util.ArrayList;

import org.joda.time.Interval;
import org.joda.time.Period;

import model.Goal;
import model.Milestone;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder> {

    private ArrayList<Milestone> achievements;
    private Goal goal;
    /**
     * One flag per milestone, in the same order as achievements; true means that row's bar has not
     * yet run its animation.
     */
    ArrayList<Boolean> checkedFlags = new ArrayList<>();
    private Context context;

    public AchievementAdapter(Goal goal, Context context){
        // Built once here; getItemCount and every binding read this list by adapter position, so
        // the row count never changes afterwards.
        achievements = TimePeriods.buildTimePeriods(context);
        this.goal = goal;
        this.context = context;
        for (int i = 0; i < achievements.size(); i++){
            checkedFlags.add(true);
        }
    }

    // Create same text views for each achievement
    public static class AchievementViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        ImageView imageView;
        NumberProgressBar progressBar;
        /**
         * Created with no Looper argument, so it uses the Looper of the thread that builds the
         * holder, and the ticker runs on that thread.
         */
        Handler handler = new Handler();
        public TextView statusView;

        public AchievementViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            statusView = itemView.findViewById(R.id.tvStatus);
            imageView = itemView.findViewById(R.id.ivAchieveImage);
            progressBar = itemView.findViewById(R.id.pbNumb);
        }
    }

    @Override
    public void onBindViewHolder(AchievementViewHolder holder, int index) {
        final Milestone milestone = achievements.get(holder.getAdapterPosition());
        holder.titleView.setText(milestone.getName());
        // Resets the icon and status colour because a recycled holder may still show the reached
        // state of the milestone it last displayed.
        holder.imageView.setImageResource(R.drawable.ic_trophy_award);
        holder.statusView.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
        // Clears the ticker left by a previous binding of this holder, so at most one loop updates
        // a row.
        holder.handler.removeCallbacksAndMessages(null);
        holder.handler.post(new Runnable() {
            @Override
            public void run() {
                if (goal.isRemoved()){
                    return;
                }
                // A negative position means the holder no longer maps to an item; returning here
                // also ends the loop.
                if (holder.getAdapterPosition() < 0){
                    return;
                }
                Interval interval = DateUtils.getIntervalSinceStart(goal);
                int value = 0;
                long time = 0;
                if (null != interval) {
                    time = interval.getEndMillis() - interval.getStartMillis();
                    // Multiplies before dividing so integer division keeps the percentage: 12
                    // hours (43,200,000 ms) against a one-day milestone (86,400,000 ms) gives 50.
                    // With no interval, time and value stay 0.
                    value = (int) ((100 * time) / milestone.getDuration());
                }
                if (time >= milestone.getDuration()) {
                    holder.statusView.setText(R.string.reached);
                    holder.imageView.setImageResource(R.drawable.ic_trophy_achived);
                    holder.statusView.setTextColor(context.getResources().getColor(R.color.green));
                    holder.imageView.setColorFilter(null);
                    // Clamps the bar, since elapsed time past the duration gives more than 100:
                    // two days against a one-day milestone computes 200.
                    value = 100;
                } else {
                    holder.imageView.setColorFilter(context.getResources().getColor(R.color.achievement_tint));
                    Interval remaining = DateUtils.getIntervalForPeriod(goal, milestone.getDuration());
                    // When no remaining interval comes back, the status text keeps whatever it
                    // showed before.
                    if (null != remaining) {
                        Period p = remaining.toPeriod();
                        holder.statusView.setText(context.getString(R.string.time_in) + " " +
                                TimeFormatUtils.formatPeriodSeconds(p));
                    }
                }
                // Flags are never set back to true, so only the first tick for a position
                // animates; later ticks and rebindings set the value directly.
                if (checkedFlags.get(holder.getAdapterPosition())) {
                    checkedFlags.set(holder.getAdapterPosition(), false);
                    ProgressBarAnimator.animateProgress(holder.progressBar, value);
                }
                holder.progressBar.setProgress(value);
                // Reposts every 1000 ms. Only the early returns or removeCallbacksAndMessages (a new
                // binding, or onViewRecycled) end the loop.
                holder.handler.postDelayed(this, 1000);
            }
        });
    }

    /**
     * A recycled row stops its ticker; so does every row when the list lets go of this adapter.
     */
    @Override
    public void onViewRecycled(AchievementViewHolder holder) {
        holder.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public AchievementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attachToRoot because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false);
        return new AchievementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }
}
