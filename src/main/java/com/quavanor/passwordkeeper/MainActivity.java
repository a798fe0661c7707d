/*
 * Guards the app with a single password. A saved session skips straight to AddData. Otherwise the
 * login button checks the typed text against the password in the "Login" preferences, and on first
 * use saves it. It then marks the session logged in before opening AddData.
 */
package com.quavanor.passwordkeeper;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavanor.passwordkeeper.classes.SessionManager;

/**
 * Login screen. On first use the password typed becomes the app password, kept under "password"
 * in the "Login" preferences, where the keyboard checks it too.
 */
public class MainActivity extends AppCompatActivity {

    private SessionManager session;
    EditText password;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new SessionManager(getApplicationContext());
        // The check runs before setContentView, so a logged-in user never sees the login layout.
        // The return keeps the rest of onCreate from touching views that were never inflated.
        if (session.isLoggedIn()) {
            startActivity(new Intent(this, AddData.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        password = (EditText) findViewById(R.id.edit_login_password);
        login = (Button) findViewById(R.id.btn_login);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "rock.TTF");
        password.setTypeface(myFont);
        login.setTypeface(myFont);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences("Login", MODE_PRIVATE);
                // Null means no password was ever saved, which is how first use is told apart from
                // later logins.
                String pass = prefs.getString("password", null);
                String typed = password.getText().toString();
                if (typed.equals("")) {
                    Toast.makeText(MainActivity.this, "please fill password", Toast.LENGTH_SHORT).show();
                } else if (pass == null || typed.equals(pass)) {
                    if (pass == null) {
                        // apply writes to disk in the background, but the in-memory preferences
                        // hold the new value at once.
                        prefs.edit().putString("password", typed).apply();
                    }
                    session.setLogin(true);
                    startActivity(new Intent(MainActivity.this, AddData.class));
                    // Finishing drops the login screen, so Back from AddData does not come back to
                    // it.
                    finish();
                } else {
                    password.setError("Password Wrong");
                }
            }
        });
    }
}
