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

/**
 * On boot, restarts the timer service only if at least one active goal is not yet achieved. With
 * no active goals, nothing starts.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Realm.getDefaultInstance();
        ArrayList<Goal> activeRewards = RealmDataHelper.getActiveRewards();

        boolean hasIncompleteRewards = false;
        for (int i = 0; i < activeRewards.size(); i++) {
            if (!activeRewards.get(i).isAchieved()) {
                hasIncompleteRewards = true;
                break;
            }
        }

        if (hasIncompleteRewards) {
            // From API 26, a service started from the background must be a foreground service.
            // TimerService calls startForeground in onCreate on those versions.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(context, new Intent(context, TimerService.class));
            } else {
                context.startService(new Intent(context, TimerService.class));
            }
        }
    }
}
