/*
 * Home screen listing the saved app logins. onCreate asks for usage access and the accessibility
 * service when they seem missing, loads every saved row into appnameadapters, wires add, open and
 * long-press delete, asks for overlay permission on M and later, and starts MyService. Positions
 * in the list map to the same positions in appname because the adapter is built from that list.
 * Deleting goes through a dialog keyed by package name and then relaunches this screen to refresh
 * it. The menu clears the session's login flag to log out.
 */
package com.quavanor.passwordkeeper;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavanor.passwordkeeper.classes.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddData extends AppCompatActivity {
    ListView listappdetail;

    adappsqlite controller = new adappsqlite(this);
    /**
     * Rows from getAllUsers; list positions index straight into it for both click handlers.
     */
    ArrayList<HashMap<String, String>>appname=new ArrayList<>();
    ArrayList<String>appname1=new ArrayList<>();
    ArrayAdapter<String> adapter;
    ImageButton add;
    private SessionManager session;
    /**
     * Counts back presses; the first shows a toast, any later one finishes.
     */
    int backPresses=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        session = new SessionManager(getApplicationContext());
        listappdetail = (ListView) findViewById(R.id.list_appnamedetail);
        listappdetail.setLongClickable(true);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
           UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // Queries the last ten seconds with a daily interval; an empty or null result is taken
            // as usage access not being granted, and the settings screen is opened.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 10 * 1000, time);
            if (stats == null || stats.isEmpty()) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivity(intent);
            }

        }

        // Opens accessibility settings whenever this app's MyService1 is not in the enabled
        // services list.
        if (!isAccessibilitySettingsOn(getApplicationContext())) {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        }

        if((controller.getAllUsers().equals(null))){

        }else {
            appname = controller.getAllUsers();
            // Built from the same appname list that the click handlers index into, which keeps
            // positions and rows in step.
            adapter = new appnameadapters(this, R.layout.list_item,  appname);
            adapter.notifyDataSetChanged();
            listappdetail.setAdapter(adapter);
        }
        add= (ImageButton) findViewById(R.id.img_add_data);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes after starting AddApp; AddApp starts a new AddData when it saves or
                // goes back.
                Intent add=new Intent(AddData.this,AddApp.class);
                startActivity(add);
                finish();

            }
        });

        listappdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int pos,
                                    long l) {
                Intent i = new Intent(AddData.this, DetailApp.class);
                // Passes the package name and label to DetailApp, which receives the row through
                // these two extras.
                i.putExtra("apppackgename",appname.get(pos).get("apppackgename"));
                i.putExtra("appname",appname.get(pos).get("appname"));
                startActivity(i);
              finish();
                // sends data to the NextScreen
            }
        });


        listappdetail.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long l) {

                showDeleteDialog(appname.get(pos).get("apppackgename"));

                // Returning true consumes the long press so it does not also trigger the item
                // click.
                return true;
            }

        });

if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

    // Without overlay permission, opens the settings page for this package with request code 1.
    if (!Settings.canDrawOverlays(getApplicationContext())) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1);

    }
}
// Started on every onCreate, whether or not the permissions above were granted.
startService(new Intent(getApplication(), MyService.class));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.addapp, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_submit) {
            // Clears the session's login flag before returning to MainActivity.
            session.setLogin(false);

            Intent log = new Intent(this, MainActivity.class);

            startActivity(log);
            finish();

            return true;
        }else  if(id== R.id.howtouse){
            // This branch does not return, so it falls through to the superclass result.
            Intent htu = new Intent(this, Howtouse.class);

            startActivity(htu);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    //show dialog
    private void showDeleteDialog(final String packgename) {


        LayoutInflater inflater = getLayoutInflater();
        // Inflated without attaching, using the focused view only as a layout parent.
        View dialoglayout = inflater.inflate(R.layout.customdialog_2, (ViewGroup) getCurrentFocus(),false);

        // Initiate builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        final AlertDialog dialog=builder.create();
        dialog.show();

        Button btn=(Button)dialoglayout.findViewById(R.id.btn_AlertDialog_ok_2);
        //Sets the positive button
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes by package name, so every stored row with that package is targeted, then
                // restarts this screen so the list reloads from the database.
                controller.deleteUser(packgename);

                Toast.makeText(AddData.this, "Your Data Is Delete Succesfully", Toast.LENGTH_LONG).show();
                Intent redrict=new Intent(AddData.this,AddData.class);
                startActivity(redrict);
                dialog.dismiss();
                finish();


            }
        });

        String fontPath = "rock.TTF";

        //Setting custom font/typeface provided within asset folder
        Typeface myFont = Typeface.createFromAsset(getAssets(), fontPath);
        btn.setTypeface(myFont);
        final  TextView tv=(TextView)dialoglayout.findViewById(R.id.text_alert_update_2);
        TextView tv1=(TextView)dialoglayout.findViewById(R.id.text_alert_are_2);
        tv.setTypeface(myFont);
        tv1.setTypeface(myFont);
        Button btn1=(Button)dialoglayout.findViewById(R.id.btn_AlertDialog_cancel_2);
        // Cancel only closes the dialog and leaves the data and list unchanged.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        btn1.setTypeface(myFont);

    }



    /**
     * Returns true only if accessibility is enabled globally and this app's MyService1 appears in
     * the enabled services setting.
     */
    private boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // Expected entry format is "<package>/<class>", built from this app's package and
        // MyService1's canonical name.
        final String service = getPackageName() + "/" + MyService1.class.getCanonicalName();

        try {
            // If the setting is missing, the value stays 0 and the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            Log.v("mainactivity", "accessibilityEnabled = " + accessibilityEnabled);

        } catch (Settings.SettingNotFoundException e) {
            Log.e("mainactivity", "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        // The enabled services setting is a colon-separated list, e.g. "a/b.C:pkg/pkg.MyService1"
        // yields two entries and the second matches.
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v("mainactivity", "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v("mainactivity", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    // Compared ignoring case; the first match returns true without reading the
                    // rest.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v("mainactivity", "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v("mainactivity", "***ACCESSIBILITY IS DISABLED***");
        }

        return false;
    }

    @Override
    public void onBackPressed() {


        // backPresses is never reset, so after the first press every later back press finishes at
        // once.
        if(backPresses==0){
            Toast.makeText(AddData.this, "Press Again To Exit", Toast.LENGTH_LONG).show();
            backPresses++;
        }else{
            finish();
        }



    }
}
