/*
 * Collects a username and records a signed-in state. Pressing the login button trims the typed
 * text and refuses an empty entry with a toast. Otherwise it writes the "login" flag and the
 * username to the default shared preferences and closes the screen.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Stand-in for the sign-in service, which is not rebuilt: the user types a username, which is
 * stored with the "login" flag that DPApp reads.
 */
public class LoginMenuDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_menu_dialog);
        final EditText usernameInput = (EditText) findViewById(R.id.username);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameInput.getText().toString().trim();
                // Because the text is trimmed first, input made only of spaces also counts as
                // empty and is refused.
                if (username.equals("")) {
                    Toast.makeText(LoginMenuDialogActivity.this, "Enter a username", Toast.LENGTH_SHORT).show();
                    return;
                }
                // commit() writes synchronously, so both values are stored before finish() is
                // reached.
                PreferenceManager.getDefaultSharedPreferences(LoginMenuDialogActivity.this).edit()
                        .putBoolean("login", true).putString("username", username).commit();
                finish();
            }
        });
    }
}
