package com.bravalia.flipclip.Splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.flipclip.DemoActivity;

/**
 * Splash step between the intro and the main screen: it opens DemoActivity and closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, DemoActivity.class));
        // Finishing here keeps the splash off the back stack, so Back from DemoActivity does not
        // return to it.
        finish();
    }
}
