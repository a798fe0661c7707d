/*
 * Shows one stored credential entry for the package named in the launching intent, and lets the
 * user go on to edit it. onCreate reads the package and title extras, loads the matching rows
 * through adappsqlite, and fills three text views with them. It also applies a font from the app's
 * assets and loads an ad. The change button opens a confirmation dialog; confirming passes the
 * shown values and the package to UpdateData and closes this screen. Back opens AddData instead of
 * returning to the previous screen.
 */
package com.quavanor.passwordkeeper;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailApp extends AppCompatActivity {

    /**
     * packgname holds the "apppackgename" extra; it is the lookup key for getUsers and is passed
     * on unchanged to UpdateData.
     */
    String packgname, title;
    /**
     * Rows returned by controller.getUsers, each read with the keys "appname", "appusername" and
     * "apppassword".
     */
    ArrayList<HashMap<String, String>> appname = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> appname1 = new ArrayList<HashMap<String, String>>();
    /**
     * Created during field initialisation, with this activity as its context, before onCreate
     * runs.
     */
    adappsqlite controller = new adappsqlite(this);
    TextView appname_text, username, password;
    TextView appname_text_lin, username_lin, password_lin;
    Button change;
    AdRequest ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_app);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        packgname = getIntent().getStringExtra("apppackgename");
        title = getIntent().getStringExtra("appname");
        // The extra is passed straight to the lookup, whatever value arrives.
        appname = controller.getUsers(packgname);

        appname_text = (TextView) findViewById(R.id.appname_detail);
        username = (TextView) findViewById(R.id.username_detail);
        password = (TextView) findViewById(R.id.password_detail);
        appname_text_lin = (TextView) findViewById(R.id.appname_detail_lin);
        username_lin = (TextView) findViewById(R.id.username_detail_lin);
        password_lin = (TextView) findViewById(R.id.password_detail_lin);
        change = (Button) findViewById(R.id.btn_chnage);

        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "rock.TTF");
        appname_text.setTypeface(myFont);
        username.setTypeface(myFont);
        password.setTypeface(myFont);
        appname_text_lin.setTypeface(myFont);
        username_lin.setTypeface(myFont);
        password_lin.setTypeface(myFont);
        change.setTypeface(myFont);

        getSupportActionBar().setTitle(title);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Each row overwrites the same three views, so when several rows match, the last one is
        // what shows. With no rows, the views keep their layout text.
        for (int i = 0; i < appname.size(); i++) {
            appname_text.setText(appname.get(i).get("appname"));
            username.setText(appname.get(i).get("appusername"));
            password.setText(appname.get(i).get("apppassword"));
        }
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUpdateDialog();
            }
        });


    }

    // Asks whether to edit the entry; confirming opens UpdateData
    private void showUpdateDialog() {
        // this is custom dialog
        LayoutInflater inflater = getLayoutInflater();
        // The false flag keeps the inflated layout from being attached to the focused view;
        // builder.setView attaches it to the dialog instead.
        View dialoglayout = inflater.inflate(R.layout.customdialog, (ViewGroup) getCurrentFocus(), false);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialoglayout);
        final AlertDialog dialog = builder.create();


        Button btn = (Button) dialoglayout.findViewById(R.id.btn_AlertDialog_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailApp.this, UpdateData.class);
                // The values are read back from the text views, so UpdateData receives exactly
                // what is displayed, which is the last matching row.
                i.putExtra("appname", appname_text.getText().toString());
                i.putExtra("appusername", username.getText().toString());
                i.putExtra("apppassword", password.getText().toString());
                i.putExtra("apppackgename", packgname);
                startActivity(i);
                // finish removes this screen from the stack, so leaving UpdateData does not come
                // back to it.
                finish();
            }
        });
        //text font change code
        Typeface myFont = Typeface.createFromAsset(this.getAssets(), "rock.TTF");
        btn.setTypeface(myFont);
        TextView tv = (TextView) dialoglayout.findViewById(R.id.text_alert_update);
        TextView tv1 = (TextView) dialoglayout.findViewById(R.id.text_alert_are);
        tv.setTypeface(myFont);
        tv1.setTypeface(myFont);

        Button btn1 = (Button) dialoglayout.findViewById(R.id.btn_AlertDialog_cancel);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and stays on this screen.
                dialog.dismiss();
            }
        });
        btn1.setTypeface(myFont);
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // Back is replaced: AddData is opened and this screen is finished.
        Intent i = new Intent(this, AddData.class);
        startActivity(i);
        finish();
    }
}
