/*
 * Runs a two-step intro on one screen: the user first checks interest tiles in a three-column
 * grid, then language tiles in a two-column grid, before going on to SplashActivity. onCreate
 * returns straight to SplashActivity if the stored intro-done value is already "TRUE". The
 * interest and language grids each keep their own count and flag, updated from each tile's check
 * icon, and each drives its own continue button's background. The interest continue button moves
 * to step two by retitling the screen and swapping which list and button are visible. Skip, or the
 * language continue with a language chosen, stores "TRUE" and finishes.
 */
package com.bravalia.flipclip.Intro;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalia.flipclip.R;
import com.bravalia.flipclip.Splash.SplashActivity;

import java.util.ArrayList;

import unnamed.InterestAdapter;
import unnamed.InterestItem;
import unnamed.LanguageAdapter;
import unnamed.LanguageItem;
import unnamed.PreferenceHelper;

public class IntroActivity extends AppCompatActivity {

    public InterestAdapter interestAdapter;
    public ArrayList<InterestItem> interestItems = new ArrayList<>();
    public RecyclerView interestList;
    public ArrayList<LanguageItem> languageItems = new ArrayList<>();
    public LanguageAdapter languageAdapter;
    public RecyclerView languageList;
    /**
     * True while at least one interest tile is checked; it gates the move to the language step.
     */
    public boolean interestsSelected;
    /**
     * True while at least one language tile is checked; it gates leaving the intro.
     */
    public boolean languageSelected;
    /**
     * Counts of checked interest and language tiles; both start at 0 and change by one per tap.
     */
    public int interestsChecked, languagesChecked;
    public ImageView skipButton;
    public RelativeLayout backgroundLayout;
    public PreferenceHelper preferences;
    /**
     * Continue button for the interest step; it is hidden once the language step is shown.
     */
    public ImageView continueButton;
    /**
     * Continue button for the language step; the interest continue handler makes it visible.
     */
    public ImageView languageContinueButton;
    public TextView titleText;
    public TextView subtitleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        this.preferences = new PreferenceHelper(this);
        // Skip the intro once it has been completed
        if (this.preferences.getIntroDone().equalsIgnoreCase("TRUE")) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            // Returning keeps the views and listeners below from being set up on an activity that
            // is already finishing.
            return;
        }
        this.titleText = findViewById(R.id.tv_1);
        this.subtitleText = findViewById(R.id.tv_2);
        this.languageContinueButton = findViewById(R.id.img_continue1);
        this.languageList = findViewById(R.id.recyclist_lan);
        this.continueButton = findViewById(R.id.img_continue);
        this.skipButton = findViewById(R.id.img_skip);
        this.backgroundLayout = findViewById(R.id.img_bgmain);
        this.interestList = findViewById(R.id.recyclist);
        this.interestList.setHasFixedSize(true);
        // Three columns, so the fifteen interest tiles fill five rows.
        this.interestList.setLayoutManager(new GridLayoutManager(this, 3));
        this.languageList.setHasFixedSize(true);
        // Two columns, so the ten language tiles fill five rows.
        this.languageList.setLayoutManager(new GridLayoutManager(this, 2));
        this.interestItems.add(new InterestItem(R.drawable.btn_1));
        this.interestItems.add(new InterestItem(R.drawable.btn_2));
        this.interestItems.add(new InterestItem(R.drawable.btn_3));
        this.interestItems.add(new InterestItem(R.drawable.btn_4));
        this.interestItems.add(new InterestItem(R.drawable.btn_5));
        this.interestItems.add(new InterestItem(R.drawable.btn_6));
        this.interestItems.add(new InterestItem(R.drawable.btn_7));
        this.interestItems.add(new InterestItem(R.drawable.btn_8));
        this.interestItems.add(new InterestItem(R.drawable.btn_9));
        this.interestItems.add(new InterestItem(R.drawable.btn_10));
        this.interestItems.add(new InterestItem(R.drawable.btn_11));
        this.interestItems.add(new InterestItem(R.drawable.btn_12));
        this.interestItems.add(new InterestItem(R.drawable.btn_13));
        this.interestItems.add(new InterestItem(R.drawable.btn_14));
        this.interestItems.add(new InterestItem(R.drawable.btn_15));
        this.interestAdapter = new InterestAdapter(this, this.interestItems, new InterestAdapter.InterestClickListener() {
            @Override
            public void onItemClick(InterestItem interestItem, int position, View v) {
                ImageView checkIcon = v.findViewById(R.id.img_check);
                // checkChange is only logged: 1 when the tile becomes checked, -1 when it is unchecked.
                int checkChange = 1;
                Resources resources;
                // The tile's check icon holds the selection state.
                if (checkIcon.getVisibility() == View.VISIBLE) {
                    checkChange = -1;
                    checkIcon.setVisibility(View.GONE);
                    // The flag stays set, and continue dark, while another tile is still checked.
                    IntroActivity.this.interestsSelected = --IntroActivity.this.interestsChecked > 0;
                    resources = IntroActivity.this.getResources();
                    IntroActivity.this.continueButton.setBackground(resources.getDrawable(IntroActivity.this.interestsSelected ? R.drawable.intro_continue_dark : R.drawable.intro_continue_light));
                } else {
                    // Checking always sets the flag and darkens continue, whatever the count was
                    // before.
                    IntroActivity.this.interestsChecked++;
                    IntroActivity.this.interestsSelected = true;
                    checkIcon.setVisibility(View.VISIBLE);
                    resources = IntroActivity.this.getResources();
                    IntroActivity.this.continueButton.setBackground(resources.getDrawable(R.drawable.intro_continue_dark));
                }
                Log.e("DATA", String.valueOf(checkChange));
                // Logs the flag after it has been updated for this tap.
                Log.e("DATasdasaA", String.valueOf(IntroActivity.this.interestsSelected));
            }
        });
        this.interestList.setAdapter(this.interestAdapter);
        // The language list is filled here, before any tap can switch steps, and it is shown only
        // after the interest step is passed.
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
                if (checkIcon.getVisibility() == View.VISIBLE) {
                    checkIcon.setVisibility(View.GONE);
                    // Same count as for interests, but it updates the language continue button
                    // rather than the interest one.
                    IntroActivity.this.languageSelected = --IntroActivity.this.languagesChecked > 0;
                    IntroActivity.this.languageContinueButton.setBackground(IntroActivity.this.getResources().getDrawable(IntroActivity.this.languageSelected ? R.drawable.intro_continue_dark : R.drawable.intro_continue_light));
                } else {
                    // Checking a language always sets its flag and darkens the language continue
                    // button.
                    IntroActivity.this.languagesChecked++;
                    IntroActivity.this.languageSelected = true;
                    checkIcon.setVisibility(View.VISIBLE);
                    IntroActivity.this.languageContinueButton.setBackground(IntroActivity.this.getResources().getDrawable(R.drawable.intro_continue_dark));
                }
            }
        });
        this.languageList.setAdapter(this.languageAdapter);
        this.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip works from either step and needs no selection.
                IntroActivity.this.startActivity(new Intent(IntroActivity.this, SplashActivity.class));
                IntroActivity.this.preferences.setIntroDone("TRUE");
                IntroActivity.this.finish();
            }
        });
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch happens only when at least one interest is checked; the interest
                // count and flag keep their values afterwards.
                if (IntroActivity.this.interestsSelected) {
                    IntroActivity.this.titleText.setText("Select Video");
                    IntroActivity.this.subtitleText.setText("Languages");
                    // Hiding the interest list and its button while showing the language ones
                    // leaves a single active grid and continue button on screen.
                    IntroActivity.this.interestList.setVisibility(View.GONE);
                    IntroActivity.this.continueButton.setVisibility(View.GONE);
                    IntroActivity.this.languageList.setVisibility(View.VISIBLE);
                    IntroActivity.this.languageContinueButton.setVisibility(View.VISIBLE);
                    return;
                }
                // With no interest checked the screen stays on step one and only a toast is shown.
                Toast.makeText(IntroActivity.this, "Please select interests", Toast.LENGTH_SHORT).show();
            }
        });
        this.languageContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving needs at least one language checked; the interest choice was already
                // checked when step two opened.
                if (IntroActivity.this.languageSelected) {
                    IntroActivity.this.startActivity(new Intent(IntroActivity.this, SplashActivity.class));
                    IntroActivity.this.preferences.setIntroDone("TRUE");
                    IntroActivity.this.finish();
                    return;
                }
                // Without a language the user stays on step two and sees a short toast.
                Toast.makeText(IntroActivity.this, "Please select language", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
