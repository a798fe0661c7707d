/*
 * Lets the user pick an installed, launchable app from a fixed allow-list of package names, enter
 * a username and password for it, and save them as one row through adappsqlite before returning to
 * AddData. onCreate fills the allow-list and then starts LoadInstalledApps. The task scans
 * installed apps into four parallel lists (label, package, drawable, bitmap) that share each
 * index, and drops apps whose label matches an already stored "appname". onPostExecute then builds
 * the nameicon list and the adapter that the text filter and item clicks depend on. Cancel starts
 * an interstitial ad load and goes back to AddData.
 */
package com.quavanor.passwordkeeper;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quavanor.passwordkeeper.classes.ListViewAdapter;
import com.quavanor.passwordkeeper.classes.nameicon;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AddApp extends AppCompatActivity {

    /**
     * Database helper: getAllUsers supplies the rows already saved and insertUser stores the new
     * one.
     */
    adappsqlite controller = new adappsqlite(this);

    /**
     * prepackgename and preicon are set only by a list click; appname_prefinal holds the picked
     * label and stays empty until one is clicked, which the save check relies on.
     */
    String prepackgename,preicon,appname_prefinal;
    ListViewAdapter adapter;
    /**
     * name, packageNames, icon and iconBitmaps are parallel lists, so index k in each refers to
     * the same app; any removal must hit all four at that index.
     */
    ArrayList<String> name=new ArrayList<>();
    ArrayList<String>packageNames=new ArrayList<>();
    ArrayList<String> Loginvaidname=new ArrayList<>();

    ArrayList<Drawable>icon=new ArrayList<>();
    ArrayList<Bitmap>iconBitmaps=new ArrayList<>();
    ArrayList<HashMap<String, String>>storedApps=new ArrayList<>();
    ArrayList<HashMap<String, String>> appList = new ArrayList<>();
    EditText appname,appuserid,apppassword;
    ListView applist;
    Button savebtn,canclebtn,btn_add_app;
    private ProgressDialog pDialog;
    HashMap<String, String> queryValues;
    String prepassword,preusername;
    InterstitialAd interstitial;
AdRequest ad;
    /**
     * Display entries built from name and iconBitmaps in the same order; item clicks index into
     * this list by list position.
     */
    ArrayList<nameicon> arraylist = new ArrayList<nameicon>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_app);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Starts from an empty label list so the scan is the only source of entries.
        name.clear();
        appname_prefinal="";
        // Must run before LoadInstalledApps starts, because the background scan keeps only
        // packages in this list.
        addLoginValidNames();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appname=(EditText)findViewById(R.id.edit_app_name);
        appuserid=(EditText)findViewById(R.id.edit_user_name);
        apppassword=(EditText)findViewById(R.id.edit_password);
        applist=(ListView)findViewById(R.id.list_appname);
        savebtn=(Button)findViewById(R.id.btn_addapp_adddata);
        canclebtn=(Button)findViewById(R.id.btn_addapp_cancle);
        btn_add_app=(Button)findViewById(R.id.btn_add_app);
        String fontPath = "rock.TTF";

            Typeface myFont = Typeface.createFromAsset(getAssets(), fontPath);

appname.setTypeface(myFont);
        appuserid.setTypeface(myFont);
        apppassword.setTypeface(myFont);
        savebtn.setTypeface(myFont);
        canclebtn.setTypeface(myFont);
        btn_add_app.setTypeface(myFont);

        pDialog = new ProgressDialog(this);

        // Non-cancelable, so the modal dialog stays up until onPostExecute hides it, keeping the
        // user from typing or clicking before adapter exists.
        pDialog.setCancelable(false);
        new LoadInstalledApps().execute();

        appname.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
            }

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            // Each edit shows the list again and filters it by the lowercased text, so typing
            // after a pick brings the choices back.
            public void afterTextChanged(Editable arg0) {
applist.setVisibility(View.VISIBLE);
                String text = appname.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
        applist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i,
                                    long l) {

// The loop matches the clicked label against the scanned labels and does not break, so if two apps
// share a label the last match supplies the package and icon.
adapter.notifyDataSetChanged();
                for(int j1=0;j1<name.size();j1++){
                    if(name.get(j1).equals(arraylist.get(i).getName())) {
                        prepackgename = packageNames.get(j1);
                        preicon = BitMapToString(iconBitmaps.get(j1));
                    }

                }
                // Setting this makes the save check pass; typing in the box alone never sets it.
                appname_prefinal = arraylist.get(i).getName();
                // setText fires afterTextChanged, which makes the list visible again and filters
                // it; the next line must come after this to leave it hidden.
                appname.setText(arraylist.get(i).getName());
applist.setVisibility(View.GONE);
            }
        });
        btn_add_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
Intent allapp=new Intent(AddApp.this,AddAllApp.class);
                startActivity(allapp);
            }
        });
        // Checks run in order username, password, then picked app, and only the first failing one
        // shows a toast.
        savebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preusername=appuserid.getText().toString();
                prepassword=apppassword.getText().toString();
if(preusername.equals("")){
    Toast.makeText(AddApp.this, "please fill username", Toast.LENGTH_SHORT).show();
}else if(prepassword.equals("")){
    Toast.makeText(AddApp.this, "please fill password", Toast.LENGTH_SHORT).show();
}
                else if(appname_prefinal.equals("")){
    Toast.makeText(AddApp.this, "This app isn't install or already in your list", Toast.LENGTH_SHORT).show();
                } else {
                    // Row keys match those AddData reads back ("appname", "apppackgename"); the
                    // icon goes in as a Base64 PNG string.
                    queryValues = new HashMap<>();
                    queryValues.put("appname", appname_prefinal);
                    queryValues.put("apppassword", prepassword);
                    queryValues.put("appusername", preusername);
                    queryValues.put("apppackgename", prepackgename);
                    queryValues.put("appicon", preicon);
                    controller.insertUser(queryValues);


                    // Starts a fresh AddData and finishes this screen so the new row shows in its
                    // list.
                    Intent back = new Intent(AddApp.this, AddData.class);

                    startActivity(back);
                    finish();

                }
            }
        });
        canclebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ad() only starts an asynchronous load; showing happens later in onAdLoaded.
                Ad();
                onBackPressed();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = true;
        int itemId = item.getItemId();
        switch (itemId) {
            // Up just finishes, unlike the back key, which starts AddData explicitly.
            case android.R.id.home:
                // to get back
                finish();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }
    /**
     * Encodes the bitmap losslessly as PNG (the quality value has no effect for PNG), then as
     * Base64; the DEFAULT flag wraps lines, so the string contains newlines.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new  ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
    /**
     * Both helpers check isShowing first, so calling show or hide twice does nothing extra.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Package names whose apps may be added; an installed app appears only if its package is
     * listed here and it has a launch intent.
     */
    public void addLoginValidNames(){
  Loginvaidname.add("in.amazon.mShop.android.shopping");
        Loginvaidname.add("com.ebay.mobile");
        Loginvaidname.add("com.myntra.android");

        Loginvaidname.add("com.mi.global.shop");
        Loginvaidname.add("com.homeshop18.activity");
        Loginvaidname.add("com.naaptol.NaaptolMobileApp");
        Loginvaidname.add("com.amazon.kindle");
        Loginvaidname.add("com.freecharge.android");
        Loginvaidname.add("com.idea.ideamoney");
        Loginvaidname.add("net.one97.paytm");
        Loginvaidname.add("com.enstage.wibmo.hdfc");
        Loginvaidname.add("com.sbi.erupee");
        Loginvaidname.add("com.vodafone.vmpl.mpesa");
        Loginvaidname.add("com.airtel.money");
        Loginvaidname.add("com.oxigen.oxigenwallet");
        Loginvaidname.add("com.mobikwik_new");
        Loginvaidname.add("com.instagram.android");
        Loginvaidname.add("com.truecaller");
        Loginvaidname.add("com.olx.southasia");
        Loginvaidname.add("com.facebook.lite");
        Loginvaidname.add("com.imo.android.imoim");
        Loginvaidname.add("com.facebook.katana");
        Loginvaidname.add("com.myairtelapp");
        Loginvaidname.add("com.domobile.applock");
        Loginvaidname.add("com.jio.myjio");

        Loginvaidname.add("com.axis.mobile");
        Loginvaidname.add("com.icicibank.isafe");


        Loginvaidname.add("com.axis.easyinvest");

        Loginvaidname.add("com.atomyes");


        Loginvaidname.add("com.joycity.GunshipBattleW");
        Loginvaidname.add("com.example.swachhbharat");

        Loginvaidname.add("com.google.android.gm");

        Loginvaidname.add("com.google.android.youtube");


        Loginvaidname.add("com.google.android.apps.docs");

        Loginvaidname.add("org.mozilla.firefox");
        Loginvaidname.add("com.google.android.talk");



        Loginvaidname.add("com.net.pvr");

        Loginvaidname.add("com.callpod.android_apps.keeper");

        Loginvaidname.add("com.skype.raider");

        Loginvaidname.add("naukriApp.appModules.login");
        Loginvaidname.add("com.microsoft.skydrive");

        Loginvaidname.add("com.yahoo.mobile.client.android.mail");

        Loginvaidname.add("com.yepme");
        Loginvaidname.add("com.infosys.android.ui");
        Loginvaidname.add("com.freelancer.android.messenger");

        Loginvaidname.add("com.linkedin.android");

        Loginvaidname.add("com.indeed.android.jobsearch");

        Loginvaidname.add("com.global.foodpanda.android");
        Loginvaidname.add("com.application.zomato");
        Loginvaidname.add("com.done.faasos");
        Loginvaidname.add("com.mventus.selfcare.activity");
    }


    /**
     * Creates a new interstitial each time, registers the emulator and this device's ANDROID_ID as
     * test devices, and loads; the listener shows the ad as soon as it loads.
     */
    public void Ad() {
       interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.app_ID_google));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Call displayInterstitial() function
                displayInterstitial();
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

        });
        // ANDROID_ID is passed as a test device id so requests from this device are treated as
        // test requests.
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        ad = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(android_id)
                .build();
        interstitial.loadAd(ad);
    }

    /**
     * Shows only if loading finished; otherwise does nothing.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
    /**
     * Back always goes to a fresh AddData and finishes this screen, whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, AddData.class);
        startActivity(i);
        finish();
    }


    /**
     * Runs the package scan off the UI thread, showing the progress dialog before the scan and
     * building the list UI after it.
     */
    private class LoadInstalledApps extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... voids) {
            PackageManager pm = getPackageManager();
            // Flag 0 asks for all installed applications without extra metadata; the launch-intent
            // check below drops those without a launcher entry.
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            // Loaded here so apps already saved can be removed from the choices after the scan.
            storedApps = controller.getAllUsers();
            try {

                // All four parallel lists are appended together for each kept package so their
                // indexes stay aligned; any exception ends the scan and keeps the entries added so
                // far.
                for (int packagecount = 0; packagecount < packages.size(); packagecount++) {
                    if ((getPackageManager().getLaunchIntentForPackage(packages.get(packagecount).packageName) != null) && (Loginvaidname.contains(packages.get(packagecount).packageName))) {
                        Log.d("mainactivity12345", "isss?????" + packages.get(packagecount).packageName);


                        Drawable appicon = packages.get(packagecount).loadIcon(pm);
                        packageNames.add(packages.get(packagecount).packageName);
                        name.add(packages.get(packagecount).loadLabel(pm).toString());
                        icon.add(appicon);
                        Log.d("mainactivityAppname", "issss>>>" + packages.get(packagecount).loadLabel(pm).toString());
                        // Drawn, as a launcher icon is often no BitmapDrawable.
                        Bitmap bitmap = Bitmap.createBitmap(appicon.getIntrinsicWidth(), appicon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        // Bounds must match the bitmap size, or the drawable draws at its own
                        // bounds and may be clipped or left blank.
                        appicon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        appicon.draw(new Canvas(bitmap));
                        iconBitmaps.add(bitmap);
                    }
                }



                        // Removes each scanned app whose label equals a stored "appname", from all
                        // four lists at the same index.
                        if(storedApps.size()>=1) {
                            for (int appcount = 0; appcount < storedApps.size(); appcount++) {
                                for (int nameSize = 0; nameSize < name.size(); nameSize++) {

                                    if (name.get(nameSize).equals(storedApps.get(appcount).get("appname"))) {
                                        name.remove(nameSize);

                                        iconBitmaps.remove(nameSize);
                                        icon.remove(nameSize);
                                        packageNames.remove(nameSize);
                                        // Steps back after a removal so the element that shifted
                                        // into this slot is still checked: with labels [A, B, C]
                                        // and B stored, B is removed at 1, the index goes back to
                                        // 0 and then to 1, where C now sits.
                                        nameSize--;
                                    }
                                }
                            }
                        }


            }catch (Exception ex){
                Log.e("mainactivity123", "errorinpackgeicon");
            }


            Log.d("mainactivity123", "iconisss" + icon);

            return "";
        }
        /**
         * Pairs each remaining label with its bitmap by index, then creates the adapter and binds
         * it; until this runs, adapter is null.
         */
        @Override
        protected void onPostExecute(String result) {
            hideDialog();
            runOnUiThread(new Runnable() {
                public void run() {


                    for (int i=0; i<name.size(); i++) {

                        nameicon wp = new nameicon(name.get(i), iconBitmaps.get(i));

                        arraylist.add(wp);
                    }

                    Log.d("mainlist","is>>>" +arraylist);
                    adapter = new ListViewAdapter(AddApp.this, arraylist);

                    // Binds the Adapter to the ListView
                    applist.setAdapter(adapter);

                        }


            });
        }


        /**
         * Shows the dialog before doInBackground starts, so the scan always runs behind it.
         */
        @Override
        protected void onPreExecute() {
            pDialog.setMessage("Please Wait ...");
            showDialog();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }
}
