/*
 * Screen that only inflates the activity_video_login_show layout when created; it keeps no state
 * and handles no input of its own.
 */
package com.bravalia.flipclip.Home.Botttom.Login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bravalia.flipclip.R;

public class VideoLoginShowActivity extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_login_show);
    }
}
