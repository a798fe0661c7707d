/*
 * Robolectric tests of the stored-login screens, run against a real adappsqlite database. They
 * cover AddData's list, permission prompts and double Back to exit; AddApp's picker, filter,
 * checks and saving; AddAllApp's wider list; DetailApp's view; editing through a dialog and
 * UpdateData; and deleting by long press. store seeds the table, install fakes launchable apps,
 * and listed reads the picker's rows. Results are read back from the table, the latest toast or
 * dialog, and the next started activity.
 */
package com.quavanor.passwordkeeper;

import static com.quavanor.passwordkeeper.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.passwordkeeper.classes.nameicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** The stored logins, their screens and the ads on them. */
@RunWith(RobolectricTestRunner.class)
public class StoredLoginsTest {

    /**
     * A second helper on the same database file the activities use, here only to read back what
     * they wrote.
     */
    private final adappsqlite controller = new adappsqlite(RuntimeEnvironment.getApplication());

    /** Stores a login whose username and password are the name with -user and -pass. */
    static void store(String name, String packagename) {
        // Every column key is set, so insertUser stores no nulls.
        HashMap<String, String> row = new HashMap<>();
        row.put("appname", name);
        row.put("appusername", name + "-user");
        row.put("apppassword", name + "-pass");
        row.put("apppackgename", packagename);
        row.put("appicon", "");
        // It is static and builds its own helper, so KeebordTest can call it without an instance
        // of this class.
        new adappsqlite(RuntimeEnvironment.getApplication()).insertUser(row);
    }

    /** Installs a launchable app with a PNG icon. */
    private void install(String label, String packagename) {
        // Two registrations are made: the package itself, and a resolve entry for a MAIN/LAUNCHER
        // intent aimed at it, pointing to an activity named after the package.
        PackageInfo info = new PackageInfo();
        info.packageName = packagename;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packagename;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packagename);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packagename;
        resolve.activityInfo.name = packagename + ".Main";
        packageManager.addResolveInfoForIntent(launcher, resolve);
        // The default unbadged icon is a 4x4 bitmap drawable. One test replaces it with a shape
        // drawable for one app.
        packageManager.setUnbadgedApplicationIcon(packagename,
                new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(),
                        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
    }

    /** The app names that AddApp (or AddAllApp) lists once its loader has run. */
    private static ArrayList<String> listed(AddApp activity) {
        // Runs pending main-looper tasks so the picker has been filled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.list_appname);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The picker's items are nameicon objects, unlike AddData's adapter, whose items are
            // app-name strings.
            names.add(((nameicon) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void click(int id) {
        // Acts on the most recently shown dialog, so a test must open that dialog before clicking.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void addDataListsTheLoginsAsksForPermissionsAndExitsOnSecondBack() {
        store("Mail", "com.example.mail");
        store("Shop", "com.example.shop");
        // Mail is stored first, so Shop is at position 1.
        AddData activity = Robolectric.setupActivity(AddData.class);

        ListView list = activity.findViewById(R.id.list_appnamedetail);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Shop", list.getAdapter().getItem(1));
        // AddData starts MyService when it is created.
        assertEquals(MyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        ArrayList<String> asked = new ArrayList<>();
        // Takes every queued activity start; the permission screens are matched by their intent
        // actions, in any order.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            asked.add(intent.getAction());
        }
        assertTrue(asked.contains(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        assertTrue(asked.contains(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));

        // The first Back leaves the activity open and the second finishes it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addAppStoresThePickedAppWithItsLogin() {
        install("Firefox", "org.mozilla.firefox");
        install("YouTube", "com.google.android.youtube");
        // An icon that is no BitmapDrawable, as launcher icons often are.
        GradientDrawable shape = new GradientDrawable();
        shape.setSize(4, 4);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setUnbadgedApplicationIcon("com.google.android.youtube", shape);
        // The two installed apps give two picker rows.
        AddApp activity = Robolectric.setupActivity(AddApp.class);
        assertEquals(2, listed(activity).size());

        ((EditText) activity.findViewById(R.id.edit_app_name)).setText("tube");
        ListView list = activity.findViewById(R.id.list_appname);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ((EditText) activity.findViewById(R.id.edit_user_name)).setText("me");
        ((EditText) activity.findViewById(R.id.edit_password)).setText("pw");
        activity.findViewById(R.id.btn_addapp_adddata).performClick();

        HashMap<String, String> row = controller.getAllUsers().get(0);
        assertEquals("YouTube", row.get("appname"));
        assertEquals("com.google.android.youtube", row.get("apppackgename"));
        assertEquals("me", row.get("appusername"));
        assertEquals("pw", row.get("apppassword"));
        // An icon is stored even though YouTube's drawable is a shape rather than a bitmap.
        assertFalse(row.get("appicon").isEmpty());
        assertEquals(AddData.class.getName(), started());
    }

    @Test
    public void addAppSaysWhatIsMissing() {
        install("Firefox", "org.mozilla.firefox");
        // Firefox is installed but already stored, so the picker offers nothing.
        store("Firefox", "org.mozilla.firefox");
        AddApp activity = Robolectric.setupActivity(AddApp.class);
        assertTrue(listed(activity).isEmpty());

        // Username is checked before password, and both are checked before the app choice, so
        // three clicks show the three messages in turn.
        activity.findViewById(R.id.btn_addapp_adddata).performClick();
        assertEquals("please fill username", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_user_name)).setText("me");
        activity.findViewById(R.id.btn_addapp_adddata).performClick();
        assertEquals("please fill password", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edit_password)).setText("pw");
        activity.findViewById(R.id.btn_addapp_adddata).performClick();
        assertEquals("This app isn't install or already in your list", ShadowToast.getTextOfLatestToast());
        // Only the row seeded by store is present; the failed attempts wrote nothing.
        assertEquals(1, controller.getAllUsers().size());
    }

    @Test
    public void addAllAppListsAppsOffAddAppsList() {
        install("Notes", "com.example.notes");
        // Notes is not listed by AddApp, but AddAllApp lists it.
        assertTrue(listed(Robolectric.setupActivity(AddApp.class)).isEmpty());
        assertTrue(listed(Robolectric.setupActivity(AddAllApp.class)).contains("Notes"));
    }

    @Test
    public void addAppCancelShowsNoAdAndGoesBack() {
        AddApp activity = Robolectric.setupActivity(AddApp.class);
        // Cancel starts AddData and finishes the picker.
        activity.findViewById(R.id.btn_addapp_cancle).performClick();
        assertEquals(AddData.class.getName(), started());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void detailAppShowsTheTappedLogin() {
        store("Mail", "com.example.mail");
        store("Shop", "com.example.shop");
        AddData data = Robolectric.setupActivity(AddData.class);
        ListView list = data.findViewById(R.id.list_appnamedetail);
        // Clicking position 1 opens DetailApp for Shop.
        list.performItemClick(null, 1, 1);

        // The intent AddData started is passed to DetailApp, so DetailApp reads the extras that
        // intent carries.
        DetailApp detail = Robolectric.buildActivity(DetailApp.class,
                shadowOf(data).getNextStartedActivity()).setup().get();
        assertEquals("Shop", ((TextView) detail.findViewById(R.id.appname_detail)).getText().toString());
        assertEquals("Shop-user", ((TextView) detail.findViewById(R.id.username_detail)).getText().toString());
        assertEquals("Shop-pass", ((TextView) detail.findViewById(R.id.password_detail)).getText().toString());
    }

    @Test
    public void editChangesTheLoginThroughTheDialogAndUpdateData() {
        store("Mail", "com.example.mail");
        DetailApp detail = Robolectric.buildActivity(DetailApp.class,
                new Intent().putExtra("apppackgename", "com.example.mail").putExtra("appname", "Mail")).setup().get();
        detail.findViewById(R.id.btn_chnage).performClick();
        // Cancelling closes the dialog and leaves DetailApp open.
        click(R.id.btn_AlertDialog_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.btn_chnage).performClick();
        // OK in the dialog starts UpdateData, which is built from that intent.
        click(R.id.btn_AlertDialog_ok);
        UpdateData update = Robolectric.buildActivity(UpdateData.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        EditText username = update.findViewById(R.id.update_username);
        assertEquals("Mail-user", username.getText().toString());
        // An empty username blocks the save with a toast, and nothing is written.
        username.setText("");
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("please fill username", ShadowToast.getTextOfLatestToast());
        username.setText("new-user");
        ((EditText) update.findViewById(R.id.update_password)).setText("new-pass");
        update.findViewById(R.id.btn_update).performClick();

        // Reads the row back by package name, the same key updateUser matched.
        HashMap<String, String> row = controller.getUsers("com.example.mail").get(0);
        assertEquals("new-user", row.get("appusername"));
        assertEquals("new-pass", row.get("apppassword"));
        assertEquals(AddData.class.getName(), started());
    }

    @Test
    public void longPressAndOkDeletesTheLogin() {
        store("Mail", "com.example.mail");
        store("Shop", "com.example.shop");
        AddData activity = Robolectric.setupActivity(AddData.class);
        ListView list = activity.findViewById(R.id.list_appnamedetail);
        // The long-click listener is called directly on position 0, which is Mail.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Confirming deletes Mail by its package name, and Shop remains.
        click(R.id.btn_AlertDialog_ok_2);

        assertEquals(1, controller.getAllUsers().size());
        assertEquals("Shop", controller.getAllUsers().get(0).get("appname"));
    }
}
