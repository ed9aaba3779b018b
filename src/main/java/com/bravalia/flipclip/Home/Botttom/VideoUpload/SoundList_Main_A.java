/*
 * Shows a two-tab sound list screen, titled Discover and My Favorites, in a paged view whose two
 * pages are both empty Fragment instances. onCreate builds the TabAdapter, attaches it to the
 * pager and binds the tab strip to the pager, so choosing a tab changes the page. The back button
 * runs the normal back handling.
 */
package com.bravalia.flipclip.Home.Botttom.VideoUpload;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.bravalia.flipclip.R;
import com.bravalia.flipclip.Util.Custom_ViewPager;

public class SoundList_Main_A extends AppCompatActivity implements View.OnClickListener {

    public TabLayout tabLayout;
    public Custom_ViewPager viewPager;
    public TabAdapter tabAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list__main_);
        tabLayout = findViewById(R.id.groups_tab);
        viewPager = findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments loaded the whole time the screen
        // is open.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPagingEnabled(false);
        tabAdapter = new TabAdapter(getResources(), getSupportFragmentManager());
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.Goback).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.Goback){
            onBackPressed();
        }
    }

    public class TabAdapter extends FragmentPagerAdapter {

        /**
         * Tracks the currently attached fragments, keyed by position: filled in instantiateItem
         * and cleared in destroyItem.
         */
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public TabAdapter(Resources resources, FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Fragment();
                case 1:
                    return new Fragment();
            }
            // Not reached through the pager, since getCount limits positions to 0 and 1.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Discover";

                case 1:
                    return "My Favorites";
            }
            return null;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass may return a fragment the FragmentManager already holds, such as one
            // restored after recreation. The map therefore records the instance actually shown
            // rather than one fresh from getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

    }
}
