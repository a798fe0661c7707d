/*
 * Robolectric tests for the Keebord input method. Each test brings the keyboard up against a plain
 * EditText through a wrapped input connection. Setup records the shop package as just used and
 * stores an app password of "pw". The tests cover unlocking a stored login with that password and
 * writing its username and password into the field, a wrong password, and, with no stored login,
 * typing, shift, delete and layout switching.
 */
package com.quavanor.passwordkeeper;

import static com.quavanor.passwordkeeper.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import com.quavanor.passwordkeeper.classes.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** The keyboard fills a stored login, and types. */
@RunWith(RobolectricTestRunner.class)
public class KeebordTest {

    private static final String SHOP = "com.example.shop";

    private final Context context = RuntimeEnvironment.getApplication();
    private final EditText field = new EditText(context);
    private Keebord keebord;
    /**
     * When false, the wrapped connection returns null for extracted text, so the keyboard cannot
     * read the field's contents back.
     */
    private boolean extracts = true;

    @Before
    public void shopIsInFront() {
        // Records SHOP as used within the last second in the daily interval. The tests store their
        // login under this same package, and the keyboard finds it.
        long now = System.currentTimeMillis();
        shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName(SHOP).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
        // commit writes synchronously, so the password is in place before any test body runs.
        context.getSharedPreferences("Login", Context.MODE_PRIVATE).edit().putString("password", "pw").commit();
    }

    /** The keyboard as the system shows it, typing into the app's field. */
    private View show() {
        // Each call builds a fresh service. It is kept in the field so type and the tests can send
        // keys to it.
        keebord = Robolectric.setupService(Keebord.class);
        View view = keebord.onCreateInputView();
        EditorInfo info = new EditorInfo();
        // Key events reach the focused field, as the system delivers them.
        InputConnection ic = new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            @Override
            public boolean sendKeyEvent(KeyEvent event) {
                return field.dispatchKeyEvent(event);
            }

            @Override
            public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
                // Delegates to the real field unless a test has switched extraction off.
                return extracts ? super.getExtractedText(request, flags) : null;
            }
        };
        // Binds the connection through the service's own input method interface, as the system
        // does when a field takes focus.
        keebord.onCreateInputMethodInterface().startInput(ic, info);
        return view;
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            // Each character's value is passed as the key code, with no key-code array.
            keebord.onKey(c, null);
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void unlockedKeyboardFillsTheStoredLogin() {
        StoredLoginsTest.store("Shop", SHOP);
        new SessionManager(context).setLogin(true);
        View view = show();

        // Typing "px", then delete, then "w" leaves "pw" in the keyboard's own password box. The
        // app's field stays empty, so both typing and delete act on the box while it is locked.
        type("px");
        keebord.onKey(Keyboard.KEYCODE_DELETE, null);
        type("w");
        assertEquals("pw", text(view, R.id.ed_sub_password));
        assertEquals("", field.getText().toString());
        // The right password swaps the key panel for the login panel, which shows the stored app
        // name.
        view.findViewById(R.id.button_submit_sub).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.linear_main_normal).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_main_keyboard).getVisibility());
        assertEquals("Shop", text(view, R.id.appname_text));

        // The field's existing text is replaced, not appended to: after the username button it
        // holds only "Shop-user".
        field.setText("old");
        view.findViewById(R.id.button_submit).performClick();
        assertEquals("Shop-user", field.getText().toString());
        // The second button writes the password over the username in the same way.
        view.findViewById(R.id.button_submit1).performClick();
        assertEquals("Shop-pass", field.getText().toString());
    }

    @Test
    public void withNoRunningTaskListedAndNoExtractedTextTheLoginIsStillWritten() {
        StoredLoginsTest.store("Shop", SHOP);
        new SessionManager(context).setLogin(true);
        extracts = false;
        show();
        // Restarts the input view; the clicks that follow go to the view the service holds in its
        // field.
        keebord.onStartInputView(new EditorInfo(), false);
        View view = keebord.view;

        // Even with extracted text unavailable, the username is written in full.
        type("pw");
        view.findViewById(R.id.button_submit_sub).performClick();
        view.findViewById(R.id.button_submit).performClick();
        assertEquals("Shop-user", field.getText().toString());
    }

    @Test
    public void wrongPasswordKeepsThePanelHidden() {
        StoredLoginsTest.store("Shop", SHOP);
        new SessionManager(context).setLogin(true);
        View view = show();

        // One letter off from "pw".
        type("pq");
        view.findViewById(R.id.button_submit_sub).performClick();
        // The error is shown on the keyboard's password box, and the login panel stays hidden.
        assertEquals("Password Wrong", ((EditText) view.findViewById(R.id.ed_sub_password)).getError().toString());
        assertEquals(View.GONE, view.findViewById(R.id.linear_main_normal).getVisibility());
    }

    @Test
    public void withNoStoredLoginKeysGoToTheAppAndSwitchLayouts() {
        View view = show();
        KeyboardView keys = view.findViewById(R.id.keyboard);

        // With no login stored, keys go straight to the app's field. Shift upper-cases the next
        // letter, so "ab", shift, "c" gives "abC", and delete then removes the "C".
        type("ab");
        keebord.onKey(Keyboard.KEYCODE_SHIFT, null);
        type("c");
        assertEquals("abC", field.getText().toString());
        keebord.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("ab", field.getText().toString());

        // Each of these codes changes layout, and the first key's label shows which layout is now
        // up.
        keebord.onKey(47, null);
        assertEquals("1", keys.getKeyboard().getKeys().get(0).label);
        keebord.onKey(462, null);
        assertEquals("~", keys.getKeyboard().getKeys().get(0).label);
        keebord.onKey(66, null);
        assertEquals("q", keys.getKeyboard().getKeys().get(0).label);

        // The go-to-app button starts MainActivity, which started() reads from the next queued
        // start.
        view.findViewById(R.id.keyboard_goapp_btn).performClick();
        assertEquals(MainActivity.class.getName(), started());
        view.findViewById(R.id.button_close).performClick();
        // Close and cancel are only run to check that they throw nothing, since no assertion
        // follows.
        keebord.onKey(Keyboard.KEYCODE_CANCEL, null);
    }
}
