/*
 * Robolectric test for SimpleWidgetProvider: after an update broadcast, the widget shows the saved
 * goal, and it shows the app's name again once that goal is removed. The widget is created through
 * ShadowAppWidgetManager, and the same update intent is broadcast before and after the change.
 */
package com.bellanix.freedom.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bellanix.freedom.R;

import app.data.RealmDataHelper;

import io.realm.Realm;

import model.Goal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class SimpleWidgetProviderTest {

    @Test
    public void widgetShowsTheGoalsAfterAnUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget of this provider with the simple layout, and returns its id for reading
        // its views later.
        int id = widgets.createWidget(SimpleWidgetProvider.class, R.layout.widget_simple);
        Goal goal = new Goal();
        goal.setName("Smoking");
        // The goal is two hours old, so the text begins "Smoking: " and ends with the short_h
        // unit.
        goal.setStartTime(System.currentTimeMillis() - 2 * 3600000L);
        RealmDataHelper.saveGoal(goal);

        // sent as MainActivity and TimerService send it
        Intent intent = new Intent(app, SimpleWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The ids come from the widget manager for this provider, so they include the widget
        // created above.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(app)
                .getAppWidgetIds(new ComponentName(app, SimpleWidgetProvider.class)));
        app.sendBroadcast(intent);
        // Idles so that the receiver runs and the widget views are updated before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // This TextView is read again after the second update, and it shows the new text there.
        TextView view = widgets.getViewFor(id).findViewById(R.id.widget_text);
        String text = view.getText().toString();
        assertTrue(text, text.startsWith("Smoking: ") && text.endsWith(" " + app.getString(R.string.short_h)));

        // with the goal removed, the app's name again
        Realm.getDefaultInstance().executeTransaction(r -> r.where(Goal.class).findFirst().setRemoved(true));
        // The first goal is now marked removed, and the same update puts name_of_app back on the
        // widget.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.name_of_app), view.getText().toString());
    }
}
