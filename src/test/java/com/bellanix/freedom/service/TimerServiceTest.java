/*
 * Robolectric tests for TimerService: its wake lock, the milestone notifications built on the
 * Timer's ticks, the sound and title settings, and the restart after boot. Goals are saved with
 * start times set back by whole hours, and the service is created and started through a
 * ServiceController. Because ticks happen on the service's Timer, tests wait by counting
 * widget-update broadcasts, which each tick ends with. TimerService keeps static fields, and these
 * are put back after every test.
 */
package com.bellanix.freedom.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bellanix.freedom.R;

import app.data.RealmDataHelper;

import model.Goal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    /**
     * The Robolectric application, which receives the service's broadcasts and posts its
     * notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() {
        // The static fields survive a new service instance, so each test leaves the defaults for
        // the next one: sound on and no cached preferences, milestones or phrases.
        TimerService.soundEnabled = true;
        TimerService.preferences = null;
        TimerService.milestones = null;
        TimerService.motivationPhrases.clear();
    }

    private static Goal saveGoal(String name, long hoursAgo) {
        Goal goal = new Goal();
        goal.setName(name);
        // The start time is moved back by whole hours. For example, 25 hours is 90,000,000 ms
        // before now.
        goal.setStartTime(System.currentTimeMillis() - hoursAgo * 3600000L);
        RealmDataHelper.saveGoal(goal);
        return goal;
    }

    /** Idles the main looper until the Timer's ticks (each ends in a widget update) have run. */
    private void idleUntilTicks(int ticks) {
        // Polls for at most 10 seconds of wall-clock time and fails if fewer than the requested
        // number of update broadcasts have been sent. The count covers all broadcasts so far, so a
        // second wait asks for 2.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(i.getAction())).count() >= ticks) {
                return;
            }
        }
        fail("the Timer did not tick");
    }

    @Test
    public void wakeLockTakenOnAListedMakerIsReleasedWhenTheServiceStops() {
        // The manufacturer is set before create() so that the service's check at creation selects
        // the wake lock.
        org.robolectric.shadows.ShadowBuild.setManufacturer("Huawei");
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
        // Robolectric's record of the most recently created wake lock, which must be held after
        // create and released after destroy.
        android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        service.destroy();
        assertFalse(lock.isHeld());
    }

    @Test
    public void goalNotifiesOnceForTheMilestoneItReached() {
        // A goal 25 hours old has passed one day. The notification reads one_day, " - ",
        // the_goal_reached, then motivation phrase 1, and the goal's milestone id becomes "2".
        Goal goal = saveGoal("Smoking", 25);
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        idleUntilTicks(1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals(app.getString(R.string.name_of_app), notification.extras.getString(Notification.EXTRA_TITLE));
        String phrase = app.getResources().getStringArray(R.array.motivation_phrases)[1];
        assertEquals(app.getString(R.string.one_day) + " - " + app.getString(R.string.the_goal_reached) + "\n" + phrase,
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("2", RealmDataHelper.findGoalById(goal.getId()).getMilestoneId());

        // started again (as START_STICKY restarts it): its Timer ticks at once
        service.startCommand(0, 2);
        idleUntilTicks(2);
        // Still the same Notification object under id 1, so the milestone already stored was not
        // notified a second time.
        assertSame(notification, shadowOf(manager).getNotification(1));
    }

    @Test
    public void settingsChooseSoundAndTitleOfTheNotifications() {
        // Sound is off and notification_title is on before the service is created, so creation
        // already reads both.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sound_status", false)
                .putBoolean("notification_title", true).commit();
        saveGoal("Smoking", 2);
        ServiceController<TimerService> service = Robolectric.buildService(TimerService.class).create();
        // The foreground notification from create() carries no sound when sound_status is false.
        assertNull(shadowOf(service.get()).getLastForegroundNotification().sound);
        service.startCommand(0, 1);
        idleUntilTicks(1);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        // With notification_title on, the text starts with the elapsed label and the goal's name.
        // For a goal two hours old, that is one_hour, " - Smoking", then a line break.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
                .startsWith(app.getString(R.string.one_hour) + " - Smoking\n"));
        assertNull(notification.sound);
    }

    @Test
    public void bootStartsTheServiceOnlyWithAnOpenGoal() {
        // With no goals saved, the boot broadcast starts no service.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // past the last milestone: achieved at the service's tick, so no restart for it
        saveGoal("Cola", 8500 * 24);
        // The goal is 204,000 hours (8500 days) old. One tick marks it achieved, after which a
        // boot does not restart the service for it.
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        idleUntilTicks(1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        // A goal one hour old is still open, so the next boot starts TimerService.
        saveGoal("Smoking", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
    }
}
