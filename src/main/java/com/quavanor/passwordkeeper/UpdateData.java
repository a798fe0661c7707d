/*
 * Edit screen for one stored login. It prefills the app name, username and password from the
 * intent extras. On save it checks that both fields are filled and writes them to the rows matched
 * by the package-name extra. Saving and Back both start AddData and finish this screen.
 */
package com.quavanor.passwordkeeper;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/** Edits the username and password stored for the package in the "apppackgename" extra. */
public class UpdateData extends AppCompatActivity {

    /**
     * The helper is built with the activity as context when the field is initialised; the database
     * itself is only opened inside its methods.
     */
    adappsqlite controller = new adappsqlite(this);
    String packgname;
    TextView appname;
    EditText username, password;
    Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_data);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the package name is kept in a field, because it is the key updateUser matches on;
        // the other extras only fill the views.
        packgname = getIntent().getStringExtra("apppackgename");
        appname = (TextView) findViewById(R.id.update_appname);
        username = (EditText) findViewById(R.id.update_username);
        password = (EditText) findViewById(R.id.update_password);
        save = (Button) findViewById(R.id.btn_update);
        appname.setText(getIntent().getStringExtra("appname"));
        username.setText(getIntent().getStringExtra("appusername"));
        password.setText(getIntent().getStringExtra("apppassword"));

        Typeface myFont = Typeface.createFromAsset(getAssets(), "rock.TTF");
        appname.setTypeface(myFont);
        username.setTypeface(myFont);
        password.setTypeface(myFont);
        save.setTypeface(myFont);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String preusername = username.getText().toString();
                String prepassword = password.getText().toString();
                // Username is checked first, so with both fields empty only the username toast
                // shows and nothing is written.
                if (preusername.equals("")) {
                    Toast.makeText(UpdateData.this, "please fill username", Toast.LENGTH_SHORT).show();
                } else if (prepassword.equals("")) {
                    Toast.makeText(UpdateData.this, "please fill password", Toast.LENGTH_SHORT).show();
                } else {
                    // Every row with this package name is updated; the app name and icon columns
                    // keep their values.
                    controller.updateUser(packgname, preusername, prepassword);
                    // Reuses the Back handling, so saving also starts a fresh AddData and finishes
                    // this screen.
                    onBackPressed();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AddData.class));
        finish();
    }
}
