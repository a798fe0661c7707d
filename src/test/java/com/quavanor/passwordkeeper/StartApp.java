/*
 * Runs the app inside Robolectric as one test and prints view trees. It asks the package manager
 * for the launch intent, builds that activity and prints its window, then creates the keyboard
 * service's input view and prints that too. print walks each tree depth first, one line per
 * visible view with its id name, text and hint, indenting two spaces per level.
 */
package com.quavanor.passwordkeeper;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: runs the app under Robolectric, its host. It opens the activity of the
 * manifest's launcher intent and the keyboard's input view, and prints what each shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The launch intent is resolved from the manifest's launcher entry, so the screen printed
        // follows the manifest rather than a fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        System.out.println("Keyboard " + Keebord.class.getSimpleName() + ":");
        // A fresh service is set up here, and its input view is printed without any input
        // connection.
        print(Robolectric.setupService(Keebord.class).onCreateInputView(), "  ");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id has NO_ID, which is -1, so the > 0 test leaves the name out.
        String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
        // For views that are not text views, text is empty, and the length check below then prints
        // no quoted part.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        CharSequence hint = view instanceof TextView ? ((TextView) view).getHint() : null;
        System.out.println(indent + view.getClass().getSimpleName() + id
                + (text.length() > 0 ? " \"" + text + "\"" : "") + (hint != null ? " [" + hint + "]" : ""));
        if (view instanceof KeyboardView) {
            StringBuilder keys = new StringBuilder();
            // Key labels are joined with spaces; a key with no label appends "null".
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) {
                keys.append(key.label).append(' ');
            }
            System.out.println(indent + "  keys: " + keys);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed in child order, each two spaces further in.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
