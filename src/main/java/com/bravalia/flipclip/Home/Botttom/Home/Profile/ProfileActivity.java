/*
 * Shows a profile screen that keeps the display awake and routes taps to the account screens. The
 * sign-up text opens SignInActivity, and the login button opens LogInActivity. Views are looked up
 * once in onCreate, and the listeners start activities through the stored context, so context must
 * be set before any tap can fire.
 */
package com.bravalia.flipclip.Home.Botttom.Home.Profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;
import com.bravalia.flipclip.Home.Botttom.Login.LogInActivity;
import com.bravalia.flipclip.Home.Botttom.Login.SignInActivity;
import com.bravalia.flipclip.R;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Holds this activity, assigned in onCreate, so the anonymous listeners below can build
     * intents without reaching for the outer this.
     */
    public Context context;

    public TextView signUpText;
    public SignInButton googleButton;
    public LoginButton facebookButton;
    public Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        signUpText = findViewById(R.id.tv_sign_up);
        googleButton = findViewById(R.id.btnGoogle);
        facebookButton = findViewById(R.id.btnFacebook);
        loginButton = findViewById(R.id.btnLogin);

        // Tapping sign up opens SignInActivity on top of this screen; this one stays in the back
        // stack because it is never finished here.
        signUpText.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent signIn = new Intent(context, SignInActivity.class);
                startActivity(signIn);
            }
        });

        loginButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent login = new Intent(context, LogInActivity.class);
                startActivity(login);
            }
        });
    }
}
