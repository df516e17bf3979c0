/*
 * Robolectric tests for SettingsActivity, row by row: language, theme, currency, switches, PIN,
 * rating, contact, sharing, intro, translation, and Firebase backup and restore. Shared helpers
 * open a fresh screen into a, click and idle, read texts, pick dialog items, and check activities
 * started for a result. PIN and sign-in screens are built from the intents settings started,
 * filled through fill, and their result codes fed back with receiveResult. Backups are written
 * under a temporary folder passed through the "firebase.storage.dir" property, and each test signs
 * out and puts back its global changes.
 */
package com.bellanix.freedom.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.amirarcane.lockscreen.activity.EnterPinActivity;
import com.bellanix.freedom.App;
import com.bellanix.freedom.R;
import com.bellanix.freedom.TestPurchases;
import com.bellanix.freedom.activity.MainActivity;
import com.bellanix.freedom.activity.PremiumActivity;
import com.bellanix.freedom.intro.IntroActivity;
import com.bellanix.freedom.service.TimerService;
import com.bellanix.freedom.translation.TranslationHelpActivity;
import com.firebase.ui.auth.SignInStandInActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Collection;

import io.realm.Realm;
import model.Goal;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * The backup tests look for files in this folder, under users/<uid>/database/default.realm.
     */
    @Rule public TemporaryFolder storage = new TemporaryFolder();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    /**
     * The same FirebaseAuth the screen uses, so tests can sign in and out around it.
     */
    private FirebaseAuth auth = FirebaseAuth.getInstance();
    /**
     * The screen most recently built by open(), on which every helper below acts.
     */
    private SettingsActivity a;

    @Before public void setUp() {
        // Set before any screen is built, so the storage used by settings writes into this test's
        // folder.
        System.setProperty("firebase.storage.dir", storage.getRoot().getPath());
    }

    @After public void tearDown() {
        TestPurchases.forget();
        auth.signOut();
        TimerService.soundEnabled = true;
        // Sound, night mode and the storage property are global, so each one is put back for later
        // tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        System.clearProperty("firebase.storage.dir");
    }

    private SettingsActivity open() {
        // Stores the new screen in a and also returns it. Calling open() again replaces a, so that
        // the next screen reads back what the last one stored.
        return a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        // Idles after the click, so dialogs, toasts and started activities that were posted to the
        // main looper exist before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int item) {
        // A list click with no view, at position item and with id item, as a user tap on that row
        // would be.
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void yes() {
        // Presses the positive button of the latest alert, which is the confirmation for restore
        // and for data removal.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private IntentForResult next(Class<?> screen, int request) {
        // Checks both the target screen and the request code, then returns the record so that its
        // intent can be used to deliver a result.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        return started;
    }

    /** Fills the one field of a stand-in's form (the PIN or sign-in screen) and presses its button. */
    private static <T extends Activity> T fill(Class<T> screen, Intent intent, String value) {
        // The form is the first child of the content view; its child 1 is the single field and its
        // child 2 is the button. The caller reads the resulting result code from the returned
        // screen.
        T s = Robolectric.buildActivity(screen, intent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(value);
        form.getChildAt(2).performClick();
        return s;
    }

    @Test public void languageIsStoredTheAppRestartsAndEveryScreenShowsIt() {
        open();
        // Before any choice is made, the language row shows English.
        assertEquals("English", text(R.id.languageText));
        click(R.id.languageRow);
        AlertDialog dialog = dialog();
        // The dialog lists one entry for every code in languages_code.
        assertEquals(a.getResources().getStringArray(R.array.languages_code).length, dialog.getListView().getCount());
        // restartApp ends the process: the exit is refused so the test's JVM lives on.
        SecurityManager system = System.getSecurityManager();
        // checkPermission accepts everything, so only checkExit refuses, and installing the
        // manager does not itself fail.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission p) {}
            @Override public void checkExit(int status) { throw new SecurityException(); }
        });
        try {
            // Picking entry 1 stores the language and then reaches the process exit, which throws
            // here.
            assertThrows(SecurityException.class, () -> dialog.getListView().performItemClick(null, 1, 1));
        } finally {
            // The earlier manager is restored even if the assertion fails, so later tests can exit
            // normally.
            System.setSecurityManager(system);
        }
        Intent restart = started();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent targets MainActivity with FLAG_ACTIVITY_CLEAR_TASK set.
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The stored choice is read back: a new settings screen shows Deutsch and a new main
        // screen has the "de" locale.
        assertEquals("Deutsch", ((TextView) open().findViewById(R.id.languageText)).getText());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("de", main.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test public void themeWithoutPremiumOpensPremium() {
        open();
        click(R.id.themeRow);
        pick(dialog(), 1);
        // Without premium, picking the dark theme opens PremiumActivity with request 25 and writes
        // no theme preference.
        next(PremiumActivity.class, 25);
        assertFalse(prefs.contains("app_theme_dark"));
    }

    @Test public void darkThemeIsStoredAppliedAndAppliedAgainAtStart() throws Exception {
        // AppCompat keeps the screens of earlier tests (never destroyed) and would recreate them
        // on their gone loopers when the night mode changes.
        Field screens = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The static set of delegates is emptied, so changing the night mode below cannot recreate
        // screens from earlier tests.
        screens.setAccessible(true);
        ((Collection<?>) screens.get(null)).clear();
        // Premium is bought before the screen opens, so the theme pick is applied and does not
        // lead to premium.
        TestPurchases.buyPremium();
        open();
        click(R.id.themeRow);
        pick(dialog(), 1);
        assertTrue(prefs.getBoolean("app_theme_dark", false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The mode is reset and App.onCreate run again, and it must read "app_theme_dark" and set
        // MODE_NIGHT_YES again.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test public void currencyPickIsStoredAndShown() {
        open();
        click(R.id.currencyRow);
        // The currency dialog belongs to a DialogFragment tagged "dlg1". Entry 1 stores "EUR", and
        // the row text ends with ", €".
        pick((AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dlg1")).getDialog(), 1);
        assertEquals("EUR", prefs.getString("currency_pref", null));
        assertTrue(text(R.id.currencyText).endsWith(", €"));
    }

    @Test public void notificationAndSoundSwitchesAreStoredAndTheTimerServiceReadsTheSoundBack() {
        open();
        // Each switch is clicked once, turning the title on and the sound off.
        click(R.id.notificationSwitch);
        click(R.id.soundSwitch);
        assertTrue(prefs.getBoolean("notification_title", false));
        assertFalse(prefs.getBoolean("sound_status", true));
        // The sound switch also updates TimerService's static field right away.
        assertFalse(TimerService.soundEnabled);
        assertEquals(a.getString(R.string.sound_is_off), text(R.id.soundStatusText));
        // Set back to true so that the check below proves creating the service reads the stored
        // false again.
        TimerService.soundEnabled = true;
        Robolectric.buildService(TimerService.class).create();
        assertFalse(TimerService.soundEnabled);
    }

    @Test public void pinIsSetOnThePinScreenAndChangedAfterTheOldOneIsChecked() {
        // Without the fingerprint feature the PIN section is hidden. The feature is enabled before
        // the next screen is built.
        assertEquals(View.GONE, open().findViewById(R.id.pinLayout).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        Switch pin = open().findViewById(R.id.pinSwitch);
        click(R.id.pinSwitch);
        // A result of 1 for request 44 leaves the switch unchecked.
        shadowOf(a).receiveResult(next(EnterPinActivity.class, 44).intent, 1, null);
        assertFalse(pin.isChecked());
        click(R.id.pinSwitch);
        Intent set = next(EnterPinActivity.class, 44).intent;
        // The PIN screen gets "1234", and its own result code is handed back; that checks the
        // switch and stores "pin_code_enabled".
        shadowOf(a).receiveResult(set, shadowOf(fill(EnterPinActivity.class, set, "1234")).getResultCode(), null);
        assertTrue(pin.isChecked());
        assertTrue(prefs.getBoolean("pin_code_enabled", false));
        // Setting the first PIN starts nothing further.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Changing the PIN first opens request 45 to check the old one. A result of 1 stops there.
        click(R.id.pinSettingsText);
        Intent check = next(EnterPinActivity.class, 45).intent;
        shadowOf(a).receiveResult(check, 1, null);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Only the result returned by the PIN screen after "1234" continues to request 44 for the
        // new PIN.
        shadowOf(a).receiveResult(check, shadowOf(fill(EnterPinActivity.class, check, "1234")).getResultCode(), null);
        next(EnterPinActivity.class, 44);
        // Clicking the checked switch turns the PIN off and stores false.
        click(R.id.pinSwitch);
        assertFalse(prefs.getBoolean("pin_code_enabled", true));
    }

    @Test public void ratingLikeItOpensTheStore() {
        open();
        click(R.id.ratingRow);
        // The positive button of the rating dialog opens the app's store page.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.bellanix.freedom", started().getDataString());
    }

    @Test public void contactMailsSupport() {
        open();
        click(R.id.contactRow);
        // The started intent carries the mail in EXTRA_INTENT, and the mail's subject is
        // name_of_app, followed by an empty-prefixed body.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getDataString().contains("?subject=" + a.getString(R.string.name_of_app) + "&body="));
    }

    @Test public void otherAppsShareIntroAndTranslationOpenTheirScreens() {
        open();
        click(R.id.otherAppsRow);
        // "Other apps" opens the developer page on the Play Store, and the shared text ends with
        // the app's "?id=" reference.
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/dev"));
        click(R.id.shareRow);
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.bellanix.freedom"));
        shadowOf(a).clickMenuItem(R.id.action_info);
        Intent intro = started();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        // The intro opened from settings carries fromSettingsExtra as true, which makes it close
        // after the last slide.
        assertTrue(intro.getBooleanExtra(IntroActivity.fromSettingsExtra, false));
        click(R.id.translationRow);
        assertEquals(TranslationHelpActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test public void backupRestoreAndSignInNeedPremiumFirst() {
        open();
        // Without premium, the backup, restore and sign-in rows each open PremiumActivity with
        // request 25.
        for (int row : new int[] {R.id.backupRow, R.id.restoreRow, R.id.signInRow}) {
            click(row);
            next(PremiumActivity.class, 25);
        }
    }

    @Test public void withPremiumTheyNeedSignInOnTheSignInScreen() {
        TestPurchases.buyPremium();
        open();
        // With premium, premiumRow is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.premiumRow).getVisibility());
        click(R.id.restoreRow);
        // Signed out, both restore and backup open the sign-in screen with request 123.
        next(SignInStandInActivity.class, 123);
        click(R.id.backupRow);
        Intent signIn = next(SignInStandInActivity.class, 123).intent;
        Activity screen = fill(SignInStandInActivity.class, signIn, "Ann");
        // The sign-in screen's own result and data are passed back, and the rows switch to
        // sign_out, the entered name, and a visible removal row.
        shadowOf(a).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(a.getString(R.string.sign_out), text(R.id.signButtonText));
        assertEquals("Ann", text(R.id.accountText));
        assertEquals(View.VISIBLE, a.findViewById(R.id.removeDataRow).getVisibility());
    }

    @Test public void anAccountWithoutANameSignsInAndBacksUp() {
        TestPurchases.buyPremium();
        open();
        click(R.id.backupRow);
        Intent signIn = next(SignInStandInActivity.class, 123).intent;
        // The account is signed in with a null name before the result arrives, so the screen must
        // handle a user without a name.
        String uid = auth.signIn(null).getUid();
        shadowOf(a).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        click(R.id.backupRow);
        // The second backup click, now signed in, writes the Realm file under that user's id.
        assertTrue(new File(storage.getRoot(), "users/" + uid + "/database/default.realm").isFile());
    }

    @Test public void signedInBackupUploadsTheDataAndRestoreBringsItBack() throws Exception {
        TestPurchases.buyPremium();
        String uid = auth.signIn("Ann").getUid();
        Realm realm = Realm.getDefaultInstance();
        // One goal is saved before the backup, so the uploaded file can be checked for its name.
        realm.executeTransaction(r -> r.createObject(Goal.class).setName("Smoking"));
        open();
        click(R.id.backupRow);
        File stored = new File(storage.getRoot(), "users/" + uid + "/database/default.realm");
        assertTrue(Files.readString(stored.toPath()).contains("Smoking"));
        assertTrue(text(R.id.lastSyncText).startsWith(a.getString(R.string.db_synchronized)));
        // A backup stores a non-empty "syncronized_time" and shows db_synchronized in the sync
        // row.
        assertFalse(prefs.getString("syncronized_time", "").isEmpty());
        // This goal is added only after the backup. After restore and its confirmation, a single
        // goal is left, so the download replaced the local data.
        realm.executeTransaction(r -> r.createObject(Goal.class).setName("Coffee"));
        click(R.id.restoreRow);
        yes();
        assertEquals(a.getString(R.string.data_downloaded), ShadowToast.getTextOfLatestToast());
        assertEquals(1, realm.where(Goal.class).findAll().size());
        realm.close();
    }

    @Test public void signOutAndRemoveResetTheRows() {
        TestPurchases.buyPremium();
        auth.signIn("Ann");
        // A stored sync time, so the signed-out check can see it cleared to "".
        prefs.edit().putString("syncronized_time", "01.01.2024 10.00.00").commit();
        open();
        // While signed in, the sign-in row signs out.
        click(R.id.signInRow);
        assertSignedOut();
        auth.signIn("Ann");
        open();
        // Confirmed removal shows removed_successfully and also signs out. After it, backup asks
        // to sign in again.
        click(R.id.removeDataRow);
        yes();
        assertEquals(a.getString(R.string.removed_successfully), ShadowToast.getTextOfLatestToast());
        assertSignedOut();
        click(R.id.backupRow);
        next(SignInStandInActivity.class, 123);
    }

    private void assertSignedOut() {
        // The signed-out state: no current user, the sign_in label, the removal row GONE,
        // you_can_backup shown, and an empty stored sync time.
        assertNull(auth.getCurrentUser());
        assertEquals(a.getString(R.string.sign_in), text(R.id.signButtonText));
        assertEquals(View.GONE, a.findViewById(R.id.removeDataRow).getVisibility());
        assertEquals(a.getString(R.string.you_can_backup), text(R.id.lastSyncText));
        assertEquals("", prefs.getString("syncronized_time", null));
    }
}
