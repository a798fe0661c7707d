/*
 * Robolectric tests of logging in and out. MainActivity is driven by typing into its password
 * field and clicking login. The outcome is read from the "Login" preferences, the SessionManager
 * flag and the next started activity. Robolectric resets app state between tests, so each one
 * starts with no saved password and no session.
 */
package com.quavanor.passwordkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.quavanor.passwordkeeper.classes.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, log out, how to use. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The same preference file and key that MainActivity reads, so tests can seed or inspect the
     * stored password directly.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE);
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    private MainActivity login(String typed) {
        // setupActivity runs create, start and resume, so the click lands on a fully built screen.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((EditText) activity.findViewById(R.id.edit_login_password)).setText(typed);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** The class of the activity that was started last, or null. */
    static String started() {
        // getNextStartedActivity takes from a queue: each call returns the next unread start, and
        // null once none are left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component, such as a settings action, also gives null.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstUseKeepsThePasswordAndOpensAddData() {
        MainActivity activity = login("secret");
        assertEquals("secret", prefs.getString("password", null));
        assertTrue(session.isLoggedIn());
        assertEquals(AddData.class.getName(), started());
        // The activity is finishing after it starts AddData, so the login screen is not left on
        // the back stack.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterOnlyTheKeptPasswordLogsIn() {
        prefs.edit().putString("password", "secret").commit();

        // A wrong guess sets an error on the field, and the empty attempt after it only toasts.
        // Neither starts an activity, logs in or changes the kept password.
        MainActivity wrong = login("guess");
        assertEquals("Password Wrong", ((EditText) wrong.findViewById(R.id.edit_login_password)).getError().toString());
        login("");
        assertEquals("please fill password", ShadowToast.getTextOfLatestToast());
        // Null here confirms that neither failed attempt queued a start.
        assertNull(started());
        assertFalse(session.isLoggedIn());
        assertEquals("secret", prefs.getString("password", null));

        login("secret");
        assertTrue(session.isLoggedIn());
        assertEquals(AddData.class.getName(), started());
    }

    @Test
    public void loggedInGoesStraightToAddData() {
        session.setLogin(true);
        // With the flag already set, onCreate redirects before it inflates any layout.
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(AddData.class.getName(), started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndOpensMainActivity() {
        session.setLogin(true);
        AddData activity = Robolectric.setupActivity(AddData.class);
        // The action_submit menu item is the one that logs out.
        shadowOf(activity).clickMenuItem(R.id.action_submit);
        assertFalse(session.isLoggedIn());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void howToUseOpensItsScreen() {
        AddData activity = Robolectric.setupActivity(AddData.class);
        shadowOf(activity).clickMenuItem(R.id.howtouse);
        assertEquals(Howtouse.class.getName(), started());
        Howtouse howtouse = Robolectric.setupActivity(Howtouse.class);
        // Back from how-to-use is expected to start AddData, not just close the screen.
        howtouse.onBackPressed();
        assertEquals(AddData.class.getName(), started());
    }
}
