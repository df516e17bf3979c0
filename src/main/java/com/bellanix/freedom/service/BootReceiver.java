/*
 * Starts TimerService when a broadcast arrives, but only if at least one active goal is not yet
 * achieved. An empty goal list, or one where every goal is achieved, leaves the service unstarted.
 * On Android O and later it is started as a foreground service, so TimerService must call
 * startForeground.
 */
package com.bellanix.freedom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import io.realm.Realm;

import java.util.ArrayList;

import app.data.RealmDataHelper;

import model.Goal;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Realm.getDefaultInstance();
        ArrayList<Goal> activeGoals = RealmDataHelper.getActiveGoals();

        boolean hasUnachievedGoal = false;
        for (int i = 0; i < activeGoals.size(); i++) {
            if (!activeGoals.get(i).isAchieved()) {
                hasUnachievedGoal = true;
                break;
            }
        }

        if (hasUnachievedGoal) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, new Intent(context, TimerService.class));
            } else {
                context.startService(new Intent(context, TimerService.class));
            }
        }
    }
}
