/*
 * Runs a long-lived service that, every 30 minutes, compares each active goal's elapsed time with
 * a list of milestones. When a goal reaches a new milestone, the service records it in Realm,
 * posts a notification, and then asks the home-screen widgets to refresh. A java.util.Timer fires
 * TickTask on its own thread, and TickTask only posts a message to TickHandler, so the checks run
 * on the thread that constructed the service. onStartCommand fills the static milestones,
 * motivationPhrases and preferences that the static helpers read.
 */
package com.bellanix.freedom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import androidx.core.app.NotificationCompat;

import com.bellanix.freedom.App;
import com.bellanix.freedom.R;
import com.bellanix.freedom.activity.MainActivity;
import com.bellanix.freedom.widget.SimpleWidgetProvider;

import app.data.RealmDataHelper;
import app.locale.CategoryIcons;
import app.locale.DateUtils;
import app.locale.TimePeriods;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Interval;

import model.Goal;
import model.Milestone;

public class TimerService extends Service {

    private static final String logTag = TimerService.class.getSimpleName();

    public static boolean soundEnabled = true;

    /**
     * Static state set in onStartCommand and read by the static tick helpers. Reaching the last
     * milestone marks a goal as achieved.
     */
    static ArrayList<Milestone> milestones;
    static List<String> motivationPhrases = new ArrayList<>();
    static SharedPreferences preferences;
    /**
     * Held from onCreate on the listed manufacturers, released in onDestroy.
     */
    private PowerManager.WakeLock wakeLock;

    private Timer timer = null;
    /**
     * Draws the drawable resource at its intrinsic width and height into a new ARGB_8888 bitmap,
     * so that a vector drawable can serve as the notification's large icon.
     */
    public static Bitmap drawableToBitmap(Context context, int drawable) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, drawable);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Created together with the service instance, so it handles messages on the thread that built
     * the service rather than on the Timer thread.
     */
    private final Handler handler = new TickHandler();
    private final IBinder binder = new LocalBinder();

    /**
     * Builds a high-importance notification that opens MainActivity when tapped. A positive icon
     * id is used as the small icon and is also drawn as the large icon. Zero or -1 falls back to
     * the ic_eagle small icon and the launcher large icon.
     */
    static Notification buildNotification(String title, String text, int icon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_012343242342343";

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    "My Notifications", NotificationManager.IMPORTANCE_HIGH);

            NotificationManager notificationManager = (NotificationManager)
                    App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 300, 300, 300});
            notificationChannel.enableVibration(true);

            if (notificationManager != null) {
                // On O and later the channel's sound controls playback, and the builder's setSound
                // below applies to earlier versions.
                if (soundEnabled) {
                    notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                                    .build());
                } else {
                    notificationChannel.setSound(null, null);
                }
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        Bitmap largeIcon = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.mipmap.ic_launcher);

        if (icon > 0) {
            Bitmap bitmap = drawableToBitmap(App.getAppContext(), icon);
            if (bitmap != null) {
                largeIcon = bitmap;
            }
        } else {
            icon = R.drawable.ic_eagle;
        }

        // This id has to match the channel created above so that, on O and later, the notification
        // is posted to that channel.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.getAppContext(), "my_channel_012343242342343")
                .setLargeIcon(largeIcon)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setAutoCancel(true);
        if (soundEnabled) {
            mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else {
            mBuilder.setSound(null);
        }

        if (text != null) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentText(text);
        }

        Intent resultIntent = new Intent(App.getAppContext(), MainActivity.class);

        // The back stack is built from MainActivity's declared parent, which gives the tapped
        // notification a Back path. FLAG_UPDATE_CURRENT with request code 0 reuses one
        // PendingIntent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(App.getAppContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        return mBuilder.build();
    }

    /**
     * Returns the current phrase and moves the stored index forward by one when now minus the
     * stored date is greater than TimePeriods.day. For example, with 5 phrases and a stored index
     * of 4, the next step gives 5, which wraps to 0. On the first call the stored date is -1, so
     * the index goes from 0 to 1 before any phrase is returned.
     */
    static String getMotivationPhrase() {
        int newPhraseNumber = preferences.getInt("prev_motivation_number", 0);
        long now = System.currentTimeMillis();
        // Move on to the next phrase once a day, wrapping around at the end of the list
        if (now - preferences.getLong("prev_motivation_date", -1) > TimePeriods.day) {
            newPhraseNumber++;
            if (newPhraseNumber >= motivationPhrases.size())
                newPhraseNumber = 0;
            preferences.edit().putLong("prev_motivation_date", now).apply();
            preferences.edit().putInt("prev_motivation_number", newPhraseNumber).apply();
        }

        return motivationPhrases.get(newPhraseNumber);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Log.isLoggable(logTag, Log.VERBOSE)) {
            Log.v(logTag, "Binding service");
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(TimerService.this.getBaseContext());
        soundEnabled = preferences.getBoolean("sound_status", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer.equals("Huawei") || manufacturer.equals("OPPO")) {
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationManagerService");
                wakeLock.acquire();
            }
            // BootReceiver starts this service with startForegroundService on O and later, and
            // that requires this startForeground call; showGoalNotification reuses id 1.
            startForeground(1, buildNotification(getString(R.string.name_of_app),
                    getString(R.string.intro_3), -1));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Log.isLoggable(logTag, Log.VERBOSE)) {
            Log.v(logTag, "Starting service");
        }

        // The first run has no delay, and later runs come every 1,800,000 ms, which is 30 minutes.
        // The tick only posts a message, and that message cannot be handled until this method
        // returns on the same thread, so the milestones, phrases and preferences below are loaded
        // before the first check.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TickTask(), 0, 1800000L);

        milestones = TimePeriods.buildTimePeriods(TimerService.this);

        Realm.getDefaultInstance();

        String[] phrases = getResources().getStringArray(R.array.motivation_phrases);
        // The list is static and this method runs on every start request, so clearing it first
        // keeps the phrases from piling up.
        motivationPhrases.clear();
        Collections.addAll(motivationPhrases, phrases);
        preferences = PreferenceManager.getDefaultSharedPreferences(TimerService.this.getBaseContext());

        return Service.START_STICKY;
    }

    static void onTick() {
        updateWidgets();
    }

    private static class TickHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            onTick();
        }
    }

    /**
     * Checks milestones for every active goal, then broadcasts ACTION_APPWIDGET_UPDATE carrying
     * every SimpleWidgetProvider id so each placed widget redraws.
     */
    private static void updateWidgets() {
        ArrayList<Goal> activeGoals = RealmDataHelper.getActiveGoals();

        for (int i = 0; i < activeGoals.size(); i++) {
            checkGoalMilestone(activeGoals.get(i));
        }

        Intent intent = new Intent(App.getAppContext(), SimpleWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(App.getAppContext())
                .getAppWidgetIds(new ComponentName(App.getAppContext(), SimpleWidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        App.getAppContext().sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
    }

    private class TickTask extends TimerTask {
        @Override
        public void run() {
            // Posting a message instead of calling onTick directly keeps the Realm reads and
            // writes on the handler's thread, because Realm instances are tied to the thread that
            // opened them.
            handler.sendEmptyMessage(0);
        }
    }

    static void showGoalNotification(String text, String goalName, String category) {
        NotificationManager notificationManager = (NotificationManager)
                App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // When "notification_title" is false, the text shows the generic reached string instead of
        // the goal name, and the icon becomes -1, so buildNotification uses its default icons.
        boolean showText = TimerService.preferences.getBoolean("notification_title", false);

        String postfix = " - " +
                (showText ? goalName : App.getAppContext().getString(R.string.the_goal_reached));
        postfix += "\n" + getMotivationPhrase();
        Notification notification = buildNotification(
                App.getAppContext().getString(R.string.name_of_app),
                text + postfix,
                showText ? CategoryIcons.findCategory(category).getIcon() : -1);

        if (notificationManager != null) {
            // Id 1 is also the foreground notification's id from onCreate, so this notification
            // replaces that one instead of adding a second.
            notificationManager.notify(1, notification);
        }
    }

    /**
     * Example: milestones of 1 day, 1 week and 1 month, with a goal running for 10 days. The loop
     * ends at index 1. If the goal's stored id differs from that milestone's id, the id is
     * updated, achieved stays false because 1 is not the last index, and one notification is
     * shown. Later ticks find the same id and do nothing.
     */
    static void checkGoalMilestone(Goal goal) {
        if (goal.isAchieved()) {
            return;
        }

        Interval goalInterval = DateUtils.getIntervalSinceStart(goal);
        if (goalInterval == null) {
            return;
        }
        long duration = goalInterval.getEndMillis() - goalInterval.getStartMillis();

        // Pick the last milestone whose duration has already been reached
        int doneMilestone = -1;
        for (int i = 0; i < milestones.size(); i++) {
            if (duration >= milestones.get(i).getDuration()) {
                doneMilestone = i;
            }
        }

        if (doneMilestone != -1 && !goal.getMilestoneId().equals(milestones.get(doneMilestone).getId())) {
            // The stored milestone id, and the achieved flag at the last milestone, are changed
            // inside this transaction before the notification is shown.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            goal.setMilestoneId(milestones.get(doneMilestone).getId());
            goal.setAchieved(doneMilestone == milestones.size() - 1);
            realm.commitTransaction();
            showGoalNotification(milestones.get(doneMilestone).getText(), goal.getName(), goal.getCategory());
        }
    }
}
