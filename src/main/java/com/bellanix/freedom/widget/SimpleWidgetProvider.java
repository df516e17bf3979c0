/*
 * Builds one text block from the active goals, one line per goal, and writes it into every widget
 * instance being updated. Each update replaces the whole text.
 */
package com.bellanix.freedom.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.bellanix.freedom.R;

import app.data.RealmDataHelper;
import app.locale.DateUtils;
import app.locale.TimeFormatUtils;

import org.joda.time.Interval;

import model.Goal;

/**
 * Home-screen widget listing each active goal's name and the time since its start. MainActivity
 * and TimerService broadcast APPWIDGET_UPDATE to redraw it.
 */
public class SimpleWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Built once and reused for all widget ids, so every instance shows the same text.
        StringBuilder text = new StringBuilder();
        for (Goal goal : RealmDataHelper.getActiveGoals()) {
            text.append(goal.getName());
            Interval interval = DateUtils.getIntervalSinceStart(goal);
            // A goal with no interval gets its name alone, with no period after it.
            if (interval != null) {
                // trim drops any whitespace around the formatted period.
                text.append(": ").append(TimeFormatUtils.formatPeriod(interval.toPeriod()).trim());
            }
            text.append('\n');
        }

        for (int appWidgetId : appWidgetIds) {
            // A new RemoteViews for each id carries the full text. The final trim removes the
            // newline after the last goal.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_simple);
            // With no goal the layout's own text (the app's name), set so that a view the host
            // keeps loses the removed goals.
            views.setTextViewText(R.id.widget_text, text.length() > 0
                    ? text.toString().trim() : context.getString(R.string.name_of_app));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }
}
