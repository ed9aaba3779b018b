/*
 * Runs a one-screen intro where the user picks one or more language tiles in a two-column grid,
 * then goes on to SplashActivity or skips. onCreate first checks the stored intro-done value; if
 * it is already "TRUE" it opens SplashActivity at once and sets up no views. Each tile tap flips
 * that tile's check icon and moves languagesChecked up or down, and that count sets both
 * languageSelected and the continue button's dark or light background. Skip and an accepted
 * continue both open SplashActivity, store "TRUE" and finish, so later launches bypass this
 * screen.
 */
package com.bravalia.flipclip.Intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.Splash.SplashActivity;

import java.util.ArrayList;

import unnamed.LanguageAdapter;
import unnamed.LanguageItem;
import unnamed.PreferenceHelper;

public class Intro2Activity extends AppCompatActivity {
    public ArrayList<LanguageItem> languageItems = new ArrayList<>();
    public LanguageAdapter languageAdapter;
    public RecyclerView languageList;
    public ImageView skipButton;
    /**
     * True while at least one tile is checked; the continue button acts only when this is set.
     */
    public boolean languageSelected;
    /**
     * Count of tiles whose check icon is showing; it starts at 0 and each tap changes it by
     * exactly one.
     */
    public int languagesChecked;
    public RelativeLayout backgroundLayout;
    public PreferenceHelper preferences;
    public ImageView continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro2);
        this.preferences = new PreferenceHelper(this);
        // Skip the intro once it has been completed
        if (this.preferences.getIntroDone().equalsIgnoreCase("TRUE")) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            // Returning keeps the view lookups and listeners below from being set up on an
            // activity that is already finishing.
            return;
        }
        this.continueButton = findViewById(R.id.img_continue1);
        this.languageList = findViewById(R.id.recyclist_lan);
        this.skipButton = findViewById(R.id.img_skip);
        this.backgroundLayout = findViewById(R.id.img_bgmain);
        this.languageList.setHasFixedSize(true);
        // Two columns, so the ten tiles below fill five rows in the order they are added.
        this.languageList.setLayoutManager(new GridLayoutManager(this, 2));
        this.languageItems.add(new LanguageItem(R.drawable.l_1));
        this.languageItems.add(new LanguageItem(R.drawable.l_2));
        this.languageItems.add(new LanguageItem(R.drawable.l_3));
        this.languageItems.add(new LanguageItem(R.drawable.l_4));
        this.languageItems.add(new LanguageItem(R.drawable.l_5));
        this.languageItems.add(new LanguageItem(R.drawable.l_6));
        this.languageItems.add(new LanguageItem(R.drawable.l_7));
        this.languageItems.add(new LanguageItem(R.drawable.l_8));
        // The grid shows tiles in list order, so l_11 sits at position 8, before l_10.
        this.languageItems.add(new LanguageItem(R.drawable.l_11));
        this.languageItems.add(new LanguageItem(R.drawable.l_10));
        this.languageAdapter = new LanguageAdapter(this, this.languageItems, new LanguageAdapter.LanguageClickListener() {
            @Override
            public void onItemClick(LanguageItem languageItem, int position, View v) {
                ImageView checkIcon = v.findViewById(R.id.img_check);
                // The check icon on the tapped tile is the only record of its state.
                if (checkIcon.getVisibility() == View.VISIBLE) {
                    checkIcon.setVisibility(View.GONE);
                    // The flag stays set, and continue dark, while another tile is still checked.
                    Intro2Activity.this.languageSelected = --Intro2Activity.this.languagesChecked > 0;
                    Intro2Activity.this.continueButton.setBackground(Intro2Activity.this.getResources().getDrawable(Intro2Activity.this.languageSelected ? R.drawable.intro_continue_dark : R.drawable.intro_continue_light));
                } else {
                    // Checking always sets the flag and darkens continue, whatever the count was
                    // before.
                    Intro2Activity.this.languagesChecked++;
                    Intro2Activity.this.languageSelected = true;
                    checkIcon.setVisibility(View.VISIBLE);
                    Intro2Activity.this.continueButton.setBackground(Intro2Activity.this.getResources().getDrawable(R.drawable.intro_continue_dark));
                }
            }
        });
        this.languageList.setAdapter(this.languageAdapter);
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip needs no selection and ends the intro the same way continue does.
                Intro2Activity.this.startActivity(new Intent(Intro2Activity.this, SplashActivity.class));
                Intro2Activity.this.preferences.setIntroDone("TRUE");
                Intro2Activity.this.finish();
            }
        });
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked the screen stays open and only a short toast is shown.
                if (Intro2Activity.this.languageSelected) {
                    Intro2Activity.this.startActivity(new Intent(Intro2Activity.this, SplashActivity.class));
                    Intro2Activity.this.preferences.setIntroDone("TRUE");
                    Intro2Activity.this.finish();
                    return;
                }
                Toast.makeText(Intro2Activity.this, "Please select language", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
