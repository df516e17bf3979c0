/*
 * Handles a choice from a goal row's popup menu. Edit forwards the goal id to the adapter's
 * listener. Remove takes the goal out of the adapter's list, then flags it removed inside a Realm
 * transaction, stops TimerService when no listed active goal is still unflagged, commits and
 * rebinds the list. It reads and changes the adapter's package-private fields directly.
 */
package app.goals.ui;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import app.data.RealmDataHelper;

import com.bellanix.freedom.R;
import com.bellanix.freedom.service.TimerService;

import java.util.ArrayList;

import model.Goal;

class GoalMenuItemListener implements MenuBuilder.Callback {
    final GoalAdapter adapter;
    final Goal goal;

    GoalMenuItemListener(GoalAdapter adapter, Goal goal) {
        this.adapter = adapter;
        this.goal = goal;
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {

    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuEdit:
                adapter.listener.onGoalEdit(goal.getId());
                return true;
            case R.id.menuRemove:
                // The goal leaves the adapter list first and is then flagged removed in a
                // transaction. The timer service stops only when no active goal remains
                // unflagged.
                adapter.removeGoalById(goal.getId());
                adapter.realm.beginTransaction();
                goal.setRemoved(true);
                // The loop checks each returned entry's own removed flag, so only entries still
                // unflagged keep the service running.
                ArrayList<Goal> goals = RealmDataHelper.getActiveGoals();
                boolean noActive = true;
                for (int iter = 0; iter < goals.size(); iter++){
                    if (!goals.get(iter).isRemoved()){
                        noActive = false;
                        break;
                    }
                }

                if (noActive)
                    adapter.context.stopService(new Intent(adapter.context, TimerService.class));
                adapter.realm.commitTransaction();
                adapter.notifyDataSetChanged();
        }

        // Reached after a removal and for items the switch does not handle; only edit returns
        // true.
        return false;
    }
}
