/*
 * Shows the how-to-use layout under its toolbar. Back starts AddData and finishes this screen, so
 * leaving it always lands on the stored-login list.
 */
package com.quavanor.passwordkeeper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/** The steps of using the app. */
public class Howtouse extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_howtouse);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AddData.class));
        finish();
    }
}
